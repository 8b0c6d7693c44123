package app.reader.core.ui.main.personal;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import app.config2.AppInfo;
import app.reader.core.ui.main.personal.model.PersonalData;

/**
 * Loads the personal page (action 58) and today's reading time (the account, action 98) for its
 * view; the view sets itself as this presenter's view when it is built.
 */
public class PersonalPresenter implements PersonalContract.Presenter {

    private PersonalContract.View view;
    private PersonalData data;

    public PersonalPresenter(PersonalContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void refreshData() {
        Map<String, String> params = new HashMap<>();
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context(), 58, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                PersonalData loaded = AppInfo.fromJson(response.getData(), PersonalData.class);
                if (view == null) {
                    return;
                }
                if (loaded == null) {
                    view.loadError(ApiResponse.CODE_PARSE_ERROR, "");
                    return;
                }
                data = loaded;
                view.onDataLoaded(loaded);
            }

            @Override
            public void onFailure(int code, String message) {
                if (view != null) {
                    view.loadError(code, message);
                }
            }
        });
    }

    @Override
    public void refreshReadTime() {
        UserApi.instance().getUserAccountInfo(context(), (code, account) -> {
            Object minutes = account instanceof Map ? ((Map<?, ?>) account).get("todayReadTime") : null;
            PersonalData shown = data;
            if (view == null || shown == null || shown.userBlock == null || !(minutes instanceof Number)) {
                return;
            }
            shown.userBlock.readTime = ((Number) minutes).intValue() + "分钟";
            view.onDataLoaded(shown);
        }, 2);
    }

    @Override
    public void cancel() {
        view = null;
    }

    private static Context context() {
        return EvveZaApplication.getContext();
    }
}
