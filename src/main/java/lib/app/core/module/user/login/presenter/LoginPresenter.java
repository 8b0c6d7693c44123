package lib.app.core.module.user.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.wxapi.WechatApi;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.tencent.connect.auth.QQAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import app.bi.AppPrefs;
import app.config2.AppInfo;
import app.core.main.widget.ToastUtil;
import app.main.service.UserManager;
import app.reader.user.model.UserInfo;
import lib.app.common.ui.mvp.BasePresenter;
import lib.app.common.ui.mvp.IBaseView;

/**
 * The account requests of the login screens: the phone code, phone login or binding, QQ and
 * WeChat sign-in or binding, and logout. A successful sign-in is saved (AppPrefs.saveUserInfo:
 * the account, the shelf reload, the login reports) and announced on the EventBus as a
 * BusBooleanEvent that the listening screens refresh on: 100 phone login, 102 WeChat login,
 * 104 QQ login, 103 phone bound (with BusStringEvent 107 carrying the number), 101 WeChat bound,
 * 1002 logged out; a failed one as the same code with success false.
 * <p>
 * The screen hears the answers through {@link LoginCallback} ({@link #setCallback}); the phone
 * login screen, which builds this presenter from its type argument, is a {@link PhoneView}: its
 * countdown starts when the code is sent, its progress bar (pb_loading) shows while a request runs,
 * answers are toasted and a sign-in closes it.
 */
public class LoginPresenter extends BasePresenter<IBaseView> {

    public static final int EVENT_PHONE_LOGIN = 100;
    public static final int EVENT_WECHAT_BIND = 101;
    public static final int EVENT_WECHAT_LOGIN = 102;
    public static final int EVENT_PHONE_BIND = 103;
    public static final int EVENT_QQ_LOGIN = 104;
    public static final int EVENT_LOGOUT = 1002;
    /** BusStringEvent code of a newly bound phone number. */
    public static final int EVENT_PHONE_NUMBER = 107;

    /** Seconds before another code may be asked for. */
    public static final int CODE_INTERVAL = 60;

    /** The answers of the account requests, on the main thread. */
    public interface LoginCallback {
        /** The phone code was sent (success) or refused; seconds until the next may be asked. */
        default void phoneCode(boolean success, int seconds, String msg) {
        }

        /** A request started (true) or ended (false). */
        default void loading(boolean show) {
        }

        /** Signed in or bound; runId is the request's event code. */
        default void loginResult(UserInfo userInfo, int runId) {
        }

        default void loginFail(boolean isSwitchAccount, int runId, int errCode, String msg) {
        }
    }

    /** The phone login screen. */
    public interface PhoneView extends IBaseView {
        /** Starts the 60 s wait before another code may be asked for. */
        void startCountdown();
    }

    /** 0 login, 1 bind a phone to the signed-in account. */
    private int loginType;
    private String trace = "";
    private LoginCallback callback;
    /** A WeChat code asked for: 0 none, else the event code (login or bind) it is for. */
    private int pendingWeChat;
    private final WeChatAnswer weChatAnswer = new WeChatAnswer(this);

    /** Hears WeChat's answer (BusStringEvent 201, the code) while a code is asked for. */
    public static final class WeChatAnswer {
        private final LoginPresenter presenter;

        WeChatAnswer(LoginPresenter presenter) {
            this.presenter = presenter;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onBusStringEvent(BusStringEvent event) {
            if (event.code == WechatApi.CODE_AUTH) {
                presenter.loginWithWeChatCode(event.event);
            }
        }
    }

    public LoginPresenter() {
    }

    @Override
    public void initArguments(Bundle arguments, Bundle savedInstanceState) {
        if (arguments != null) {
            loginType = arguments.getInt("login_type", 0);
            trace = arguments.getString("login_trace", "");
        }
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getTrace() {
        return trace;
    }

    /** Asks the server to send a login code to phone. */
    public void sendCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        loading(true);
        post(63, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                loading(false);
                if (getView() instanceof PhoneView) {
                    ((PhoneView) getView()).startCountdown();
                }
                phoneCode(true, "验证码已发送");
            }

            @Override
            public void onFailure(int code, String message) {
                loading(false);
                phoneCode(false, message);
            }
        });
    }

    /** Signs in with phone and the code sent to it; on the bind screen (type 1) binds it instead. */
    public void login(String phone, String code) {
        if (loginType == 1) {
            bindPhone(code, phone);
            return;
        }
        phoneRequest(64, code, phone, EVENT_PHONE_LOGIN);
    }

    /** Binds phone (checked with code) to the signed-in account. */
    public void bindPhone(String code, String phone) {
        phoneRequest(65, code, phone, EVENT_PHONE_BIND);
    }

    private void phoneRequest(int action, String code, String phone, int event) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        signIn(action, params, event, 1);
    }

    /** Signs in with QQ (isBind: bind QQ to the signed-in account; the server binds by the same call). */
    public void loginByQQ(Activity activity, boolean isBind) {
        loading(true);
        QQAuth.login(activity, "login", new QQAuth.Listener() {
            @Override
            public void onComplete(String openId) {
                Map<String, String> params = new HashMap<>();
                params.put("openId", openId);
                signIn(66, params, EVENT_QQ_LOGIN, 3);
            }

            @Override
            public void onError(int code, String message) {
                fail(EVENT_QQ_LOGIN, code, message);
            }
        });
    }

    /** Asks WeChat for a code to sign in with (isBind: to bind WeChat to the account instead). */
    public void requestWeChatAuth(boolean isBind) {
        askWeChat(isBind ? EVENT_WECHAT_BIND : EVENT_WECHAT_LOGIN, isBind ? "account_manager_wechat_bind" : "login");
    }

    /** Asks WeChat for a code to bind WeChat to the signed-in account. */
    public void bindWeChat(boolean isLogin) {
        askWeChat(isLogin ? EVENT_WECHAT_LOGIN : EVENT_WECHAT_BIND, "account_manager_wechat_bind");
    }

    private void askWeChat(int event, String state) {
        pendingWeChat = event;
        if (!EventBus.getDefault().isRegistered(weChatAnswer)) {
            EventBus.getDefault().register(weChatAnswer);
        }
        loading(true);
        WechatApi.getInstance().requestWechatCode(state);
    }

    /** WeChat's code arrived: signs in or binds, as asked for; a code nobody asked for is ignored. */
    public void loginWithWeChatCode(String code) {
        int event = pendingWeChat;
        pendingWeChat = 0;
        if (EventBus.getDefault().isRegistered(weChatAnswer)) {
            EventBus.getDefault().unregister(weChatAnswer);
        }
        if (event == 0) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            fail(event, -1, "微信授权失败");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        signIn(event == EVENT_WECHAT_BIND ? 17 : 9, params, event, 2);
    }

    /** Logs the account out: the device forgets it here and on the server. */
    public void logout() {
        loading(true);
        post(60, new HashMap<>(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                loading(false);
                UserManager.INSTANCE.saveUser(null);
                EventBus.getDefault().post(new BusBooleanEvent(EVENT_LOGOUT, true));
            }

            @Override
            public void onFailure(int code, String message) {
                fail(EVENT_LOGOUT, code, message);
            }
        });
    }

    private void signIn(int action, Map<String, String> params, int event, int biCode) {
        loading(true);
        post(action, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                UserInfo user = AppInfo.fromJson(response.getData(), UserInfo.class);
                if (user == null || TextUtils.isEmpty(user.userId)) {
                    fail(event, ApiResponse.CODE_PARSE_ERROR, "登录失败");
                    return;
                }
                loading(false);
                AppPrefs.saveUserInfo(user, biCode);
                if (event == EVENT_PHONE_BIND && !TextUtils.isEmpty(user.mobile)) {
                    EventBus.getDefault().post(new BusStringEvent(EVENT_PHONE_NUMBER, user.mobile));
                }
                EventBus.getDefault().post(new BusBooleanEvent(event, true));
                if (callback != null) {
                    callback.loginResult(user, event);
                } else if (getView() instanceof Activity) {
                    ((Activity) getView()).finish();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                fail(event, code, message);
            }
        });
    }

    private void fail(int event, int code, String message) {
        loading(false);
        EventBus.getDefault().post(new BusBooleanEvent(event, false));
        String msg = TextUtils.isEmpty(message) ? "请求失败，请稍后再试" : message;
        if (callback != null) {
            callback.loginFail(false, event, code, msg);
        } else {
            toast(msg);
        }
    }

    private void phoneCode(boolean success, String msg) {
        if (callback != null) {
            callback.phoneCode(success, success ? CODE_INTERVAL : 0, msg);
        } else {
            toast(msg);
        }
    }

    private void loading(boolean show) {
        if (callback != null) {
            callback.loading(show);
        } else if (getView() instanceof Activity) {
            View bar = ((Activity) getView()).findViewById(R.id.pb_loading);
            if (bar != null) {
                bar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void toast(String msg) {
        ToastUtil.show(context(), msg, 0);
    }

    private Context context() {
        return getView() != null ? getView().getContext() : EvveZaApplication.getContext();
    }

    private void post(int action, Map<String, String> params, ApiListener listener) {
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(context(), action, params), params, listener);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(weChatAnswer)) {
            EventBus.getDefault().unregister(weChatAnswer);
        }
        callback = null;
        super.onDestroy();
    }
}
