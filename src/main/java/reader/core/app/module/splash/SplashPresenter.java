package reader.core.app.module.splash;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.PullActBean;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.Gender;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.zenvorio.ad.conf.AdConfig;

import java.util.HashMap;
import java.util.Map;

import app.base.reader.util.config.TaskRepository;
import app.bi.AppPrefs;
import app.core.ad.user.VipState;
import app.config2.AppInfo;
import app.reader.user.model.UserInfo;

/**
 * The splash screen's presenter: the device login (action 7), then the account, the app info and
 * the pull-activity award. Answers reach the screen on the main thread.
 */
public class SplashPresenter implements CloudyShelfManager.ReadPageListener {
    private static final String TAG = "SplashPresenter";
    /** loginBiCode of an automatic (device) login. */
    private static final int LOGIN_AUTO = 0;

    private final CloudyShelfManager.ListenTtsCallback view;

    public SplashPresenter(CloudyShelfManager.ListenTtsCallback view) {
        this.view = view;
        view.setPresenter(this);
    }

    private static Context context() {
        return EvveZaApplication.getContext();
    }

    /**
     * Signs the device in (the server keeps one account per device and token) and stores the account.
     * Offline, a stored account is kept and the start goes on with it; with none, the screen waits
     * for its own time limit.
     */
    @Override
    public void login() {
        Map<String, String> params = new HashMap<>();
        params.put("token", AppPrefs.getToken());
        params.put("sex", String.valueOf(sexCode()));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context(), 7, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                UserInfo user = null;
                try {
                    user = AppInfo.fromJson(response.getData(), UserInfo.class);
                } catch (RuntimeException e) {
                    YYLog.logD(TAG, "login answer unreadable: " + e.getMessage());
                }
                if (user == null || TextUtils.isEmpty(user.userId)) {
                    onFailure(ApiResponse.CODE_PARSE_ERROR, "no user");
                    return;
                }
                AppPrefs.saveUserInfo(user, LOGIN_AUTO);
                view.authLoginSuccess();
            }

            @Override
            public void onFailure(int code, String message) {
                YYLog.logD(TAG, "login failed " + code + " " + message);
                if (!TextUtils.isEmpty(AppPrefs.getUserId())) {
                    view.authLoginSuccess();
                }
            }
        });
    }

    /** The sex the user chose before signing in: 1 girl, 2 boy, 0 none. */
    private static int sexCode() {
        String sex = AppPrefs.getSexTypeName();
        if (Gender.GIRL.getName().equals(sex)) return 1;
        if (Gender.BOY.getName().equals(sex)) return 2;
        return 0;
    }

    /** The account (coins); UserApi stores the balance. */
    @Override
    public void loadUserData() {
        UserApi.instance().getUserAccountInfo(context(), null, 0);
    }

    /**
     * Action 107; its answer is kept as the reader keeps it (the main screen's pull-activity dialog
     * reads the stored config; an ad-free prize starts at once). The screen hears the end either way.
     */
    @Override
    public void getPullActAward() {
        Map<String, String> params = new HashMap<>();
        params.put("ua", AppInfo.getUserAgent(context()));
        params.put("oaid", AppInfo.getOaid());
        params.put("aid", AppInfo.getAndroidId());
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context(), 107, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                PullActBean bean = AppInfo.fromJson(response.getData(), PullActBean.class);
                if (response.getData() != null) {
                    DefaultKV.getInstance(context()).putValue("key_pull_act_config", Util.Gson.toJson(bean));
                }
                if (bean != null && bean.getPrizeType() == 2 && bean.getAmount() != 0) {
                    VipState.setActVipEndTime(bean.getAmount() * 60 * 60 * 1000L + System.currentTimeMillis());
                }
                view.onGetPullActAwardFinish();
            }

            @Override
            public void onFailure(int code, String message) {
                view.onGetPullActAwardFinish();
            }
        });
    }

    /** Stores the app info; offline the stored one counts as the answer. */
    @Override
    public void getAppInfo() {
        AppApi.instance().getAppInfo(context(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                AppBasicInfo info = null;
                try {
                    info = AppInfo.fromJson(response.getData(), AppBasicInfo.class);
                } catch (RuntimeException e) {
                    YYLog.logD(TAG, "app info unreadable: " + e.getMessage());
                }
                TaskRepository.getInstance().updateAppInfo(info);
                if (info != null) {
                    view.getAppInfoSuccess();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (TaskRepository.getInstance().getAppBasicInfo() != null) {
                    view.getAppInfoSuccess();
                }
            }
        });
    }

    /** Reloads the stored ad site config, so the ads of this run use the newest one kept. */
    @Override
    public void loadConfig() {
        AdConfig.init(context());
    }
}
