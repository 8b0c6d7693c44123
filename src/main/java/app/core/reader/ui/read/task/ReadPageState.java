package app.core.reader.ui.read.task;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import core.app.reader.util.AppUtils;
import core.app.reader.util.CommonUtil;
import core.app.settings.store.ExitBookExposureStore;
import core.app.settings.store.ExposeBidsHelper;
import core.base.kv.KVStore;

/**
 * The reading page's leave offer: the exit-recommendation config (POST action 49, position 1,
 * the reading page) and, for the time read in this session, the books offered instead of
 * leaving. The offered books' style picks the exit UI (3: the book dialog, else the sheet); their
 * type and source go to the dialog or sheet. refresh asks the server again (e.g. after a book was
 * put on the shelf, so it is not offered any more).
 */
public class ReadPageState {
    /** The exit UI of a book dialog (NewUserExitBookDialog); other modes use the quit sheet. */
    public static final int MODE_BOOK_DIALOG = 3;

    private volatile NewUserExitCfg config;
    private List<NewUserExitCfg.ListBeanX.ListBean> lastList = new ArrayList<>();

    public ReadPageState() {
        refresh();
    }

    /** Loads the config again (shelf ids and the books shown too often go with it). */
    public void refresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("position", "1");
        params.put("shelfBookIds", AppUtils.getShelfBookIds());
        params.put("ignoreExposeBids", ExposeBidsHelper.getIgnoreBids());
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 49, params);
        ApiEngine.postFormASyncWithTag(String.valueOf(this), url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response == null || response.getCode() != 0) return;
                NewUserExitCfg cfg = CommonUtil.fromJsonType(response.getData(),
                        new TypeToken<NewUserExitCfg>() {
                        }.getType());
                if (cfg != null) {
                    setConfig(cfg);
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    void setConfig(NewUserExitCfg cfg) {
        config = cfg;
        KVStore.instance.get(ExitBookExposureStore.class).setMaxExposeCount(cfg.getManExposeCnt());
    }

    /**
     * The books to offer for readSeconds read (the group whose startMin..endMin minutes hold it),
     * at most the config's manExposeCnt, taken in turn; empty without a config or a group.
     */
    public synchronized List<NewUserExitCfg.ListBeanX.ListBean> getExitList(int readSeconds) {
        List<NewUserExitCfg.ListBeanX.ListBean> picked = new ArrayList<>();
        NewUserExitCfg cfg = config;
        if (cfg != null && cfg.getList() != null) {
            for (NewUserExitCfg.ListBeanX group : cfg.getList()) {
                if (group == null || group.getList() == null || group.getList().isEmpty()) continue;
                if (readSeconds < group.getStartMin() * 60L || readSeconds > group.getEndMin() * 60L) continue;
                int max = cfg.getManExposeCnt() > 0 ? cfg.getManExposeCnt() : group.getList().size();
                int size = group.getList().size();
                for (int i = 0; i < size && picked.size() < max; i++) {
                    NewUserExitCfg.ListBeanX.ListBean bean = group.getList().get((group.lastIndex + i) % size);
                    if (bean != null) picked.add(bean);
                }
                group.lastIndex = (group.lastIndex + picked.size()) % size;
                break;
            }
        }
        lastList = picked;
        return picked;
    }

    private NewUserExitCfg.ListBeanX.ListBean first() {
        List<NewUserExitCfg.ListBeanX.ListBean> list = lastList;
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The exit UI for the books last offered: their style (3: book dialog). */
    public int getMode() {
        NewUserExitCfg.ListBeanX.ListBean bean = first();
        return bean == null ? 0 : bean.getStyle();
    }

    /** The kind of the books last offered (2: books, 1: an activity link). */
    public int getBookType() {
        NewUserExitCfg.ListBeanX.ListBean bean = first();
        return bean == null ? 0 : bean.getType();
    }

    /** Who chose the books last offered (1: an editor, else the recommender). */
    public int getSourceType() {
        NewUserExitCfg.ListBeanX.ListBean bean = first();
        return bean == null ? 0 : bean.getSource();
    }
}
