/*
 * Requests the seven-day sign-in configuration on each load call and hands the parsed SignData to
 * an optional view. It then posts a sticky SignConfEvent, so subscribers that register later still
 * receive it.
 */
package core.app.reader.ui.sign;

import com.evveza.ad.bean.sign.SignData;
import com.evveza.adreader.service.api.MainApi;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import org.greenrobot.eventbus.EventBus;

import app.config2.AppInfo;
import core.app.reader.service.event.SignConfEvent;

/**
 * Loads the seven-day sign-in configuration (MainApi.getSevenSignConf); tells the view and posts
 * the sticky SignConfEvent so the main screen may offer the sign-in.
 */
public class SignConfigPresenter {
    public interface View {
        void onSignConfig(SignData data);
    }

    private final View view;

    public SignConfigPresenter(View view) {
        this.view = view;
    }

    public void load() {
        new MainApi().getSevenSignConf(new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // A non-zero code, a parse failure or a null result ends here silently, so no
                // event is posted; network failures are ignored as well.
                if (response.getCode() != 0) return;
                SignData data = null;
                try {
                    data = AppInfo.fromJson(response.getData(), SignData.class);
                } catch (Exception ignored) {
                }
                if (data == null) return;
                // The view may be null, as when LaunchInitHelper passes null, and then only the
                // event is posted.
                if (view != null) view.onSignConfig(data);
                EventBus.getDefault().postSticky(new SignConfEvent());
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }
}
