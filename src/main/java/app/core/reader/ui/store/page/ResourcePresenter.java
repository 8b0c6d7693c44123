/*
 * Both channel loads go through request(), which posts a form request, turns the answer into
 * channels with pages() and reports to the view. An answer with no usable channel is reported as a
 * parse failure, not as a loaded list. One volatile cancelled flag serves every callback: cancel()
 * sets it, each new channel request clears it, and signHistory only reads it. Cancelling stops
 * only the view calls; the requests themselves still run.
 */
package app.core.reader.ui.store.page;

import android.text.TextUtils;

import com.evveza.ad.bean.sign.SignData;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.eventbus.SignSuccessEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config2.AppInfo;
import app.core.reader.ui.store.page.bean.ListenTtsCallback;
import app.core.reader.ui.store.page.bean.PageBean;
import app.core.welfare.sign.SignConfig;

/**
 * Loads the store's channel list (getMain, action 38; filter mode getSecondMain, action 90) and
 * signs the history card's offer (action 115) for a PageView. It registers itself with the view
 * on construction.
 */
public class ResourcePresenter implements ResourceLoader.ReadPageListener {

    /** The channel list answer: pages under "pages" (or "list"); a single page answers as itself. */
    static class PageList {
        List<PageBean> pages;
        List<PageBean> list;
        int id;
        int type;
        String name;
        List<ListenTtsCallback> sections;
    }

    private final ResourceLoader.PageView view;
    /**
     * Volatile so that a cancel() is seen by callbacks running on another thread. It is not kept
     * per request, so once it is cleared, a late answer to an older request also reaches the view.
     */
    private volatile boolean cancelled;

    public ResourcePresenter(ResourceLoader.PageView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadPages() {
        request(38, new HashMap<>());
    }

    @Override
    public void loadFilteredPages(String channelIds, String choiceId, String blockPrefer) {
        Map<String, String> params = new HashMap<>();
        // A null argument is sent as an empty string, so all three filter keys are always in the
        // URL and the form body.
        params.put("channelIds", channelIds == null ? "" : channelIds);
        params.put("choiceId", choiceId == null ? "" : choiceId);
        params.put("blockPrefer", blockPrefer == null ? "" : blockPrefer);
        request(90, params);
    }

    private void request(int action, Map<String, String> params) {
        // Clears any earlier cancel so this load reports again.
        cancelled = false;
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(EvveZaApplication.getContext(), action, params), params,
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (cancelled) return;
                        List<PageBean> pages = pages(AppInfo.fromJson(response.getData(), PageList.class));
                        // Empty covers a missing answer as well as a list whose every entry is
                        // null or nameless.
                        if (pages.isEmpty()) {
                            view.onLoadFailed(ApiResponse.CODE_PARSE_ERROR, "no channels");
                        } else {
                            view.onPageListLoaded(pages);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (!cancelled) view.onLoadFailed(code, message);
                    }
                });
    }

    /** The channels of an answer; a single page (filter mode) becomes one channel with its sections. */
    static List<PageBean> pages(PageList answer) {
        List<PageBean> result = new ArrayList<>();
        if (answer == null) return result;
        // "pages" is used first, and "list" only when there are neither pages nor sections. With
        // sections and no pages the result is null, so the single-page branch below runs. Example:
        // an answer with name A and some sections becomes one channel named A.
        List<PageBean> pages = answer.pages != null ? answer.pages : answer.sections == null ? answer.list : null;
        if (pages != null) {
            for (PageBean page : pages) {
                // Null and nameless entries are dropped, so each tab has a title.
                if (page != null && !TextUtils.isEmpty(page.name)) result.add(page);
            }
        } else if (!TextUtils.isEmpty(answer.name)) {
            PageBean page = new PageBean();
            page.id = answer.id;
            page.type = answer.type;
            page.name = answer.name;
            // The only channel is the one shown first.
            page.defaultSelect = 1;
            page.items = answer.sections;
            result.add(page);
        }
        return result;
    }

    @Override
    public void signHistory(SignConfig.SignRewardStage stage) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(stage.getType()));
        params.put("from", "history");
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(EvveZaApplication.getContext(), 115, params), params,
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // Posted for each answer, before the cancel and null checks, so other
                        // listeners learn of the sign even when no dialog is shown.
                        EventBus.getDefault().post(new SignSuccessEvent());
                        SignData signData = AppInfo.fromJson(response.getData(), SignData.class);
                        if (!cancelled && signData != null) view.showWelfareDialog(signData);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
