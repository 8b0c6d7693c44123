/*
 * Lets a signed-in user see and manage linked login methods: a masked phone number, a WeChat
 * binding, logout and account cancellation. onCreate wires a LoginPresenter to this activity as
 * its callback, reads two URLs from the intent and fills the views from UserManager's current
 * user. Binding and login results come back through the presenter callbacks and through string and
 * boolean bus events; these refresh the phone and WeChat rows and the account-manager group. Both
 * rows decide whether a tap starts a binding by comparing their displayed text with the not-bound
 * string, so the setters must keep writing exactly that string for empty values.
 */
package com.evveza.adreader.ui.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import app.bi.BiStoreEngine;
import app.main.reader.data.setting.ReadSettingManager;
import lib.app.core.module.user.login.presenter.LoginPresenter;
import app.config2.AppInfo;
import app.core.reader.ui.scheme.SchemeHandler;
import app.config2.AppInstallChecker;
import app.main.service.UserManager;
import app.reader.user.model.UserInfo;

public class AccountManagerActivity extends BaseActivity implements LoginPresenter.LoginCallback {
    private TextView phoneStateView;
    private TextView wechatStateView;
    public static final String KEY_CANCEL_ACCOUNT_URL = "account_cancel_url";
    public static final String KEY_BIND_PHONE_URL = "bind_phone_url";
    public String cancelAccountUrl;
    public String bindPhoneUrl;
    /**
     * One presenter per screen; onCreate registers this activity as its callback and onDestroy
     * releases it before the activity is torn down.
     */
    private final LoginPresenter presenter = new LoginPresenter();

    public static void start(Context context, String accountCancelUrl, String bindPhoneUrl) {
        Intent intent = new Intent(context, AccountManagerActivity.class);
        intent.putExtra(KEY_CANCEL_ACCOUNT_URL, accountCancelUrl);
        intent.putExtra(KEY_BIND_PHONE_URL, bindPhoneUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        presenter.setCallback(this);
        // With no signed-in user the activity is asked to finish, and refreshAccountInfo below
        // then returns early for the same reason.
        if (UserManager.INSTANCE.getUser() == null) {
            finish();
        }
        applyNightMode();
        phoneStateView = findViewById(R.id.tv_phone_state);
        wechatStateView = findViewById(R.id.tv_wechat_state);
        cancelAccountUrl = getIntent().getStringExtra(KEY_CANCEL_ACCOUNT_URL);
        bindPhoneUrl = getIntent().getStringExtra(KEY_BIND_PHONE_URL);
        refreshAccountInfo();
    }

    /**
     * Reads the stored user each time, so it reflects whatever UserManager holds after a bind or
     * login completes.
     */
    private void refreshAccountInfo() {
        UserInfo userInfo = UserManager.INSTANCE.getUser();
        if (userInfo == null) {
            return;
        }
        setPhoneAccount(userInfo.mobile);
        setWechatAccount(userInfo.wechatId);
        // The account-manager group is shown only when accountState is exactly 1 and hidden for
        // every other value.
        findViewById(R.id.g_account_manager).setVisibility(userInfo.accountState == 1 ? View.VISIBLE : View.GONE);
    }

    private void setWechatAccount(String weixin) {
        if (!TextUtils.isEmpty(weixin)) {
            wechatStateView.setTextColor(getResources().getColor(R.color.black222));
        } else {
            wechatStateView.setTextColor(getResources().getColor(R.color.black999));
        }
        wechatStateView.setText(TextUtils.isEmpty(weixin) ? getString(R.string.no_binding) : weixin);
    }

    private void setPhoneAccount(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            // Masks the middle four digits of each run of eleven digits; for example 12345678901
            // splits into 123, 4567 and 8901 and is shown as 123****8901.
            mobile = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phoneStateView.setTextColor(getResources().getColor(R.color.black222));
        } else {
            phoneStateView.setTextColor(getResources().getColor(R.color.black999));
        }
        phoneStateView.setText(TextUtils.isEmpty(mobile) ? getString(R.string.no_binding) : mobile);
    }

    //设置夜间模式
    private void applyNightMode() {
        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            findViewById(R.id.night_mask).setVisibility(View.VISIBLE);
            AppInfo.setStatusBarColor(R.color.readMenu, this);
        } else {
            findViewById(R.id.night_mask).setVisibility(View.GONE);
            AppInfo.setStatusBarColor(R.color.color_white, this);
        }

        // Null settings count as day mode, so the bar styling below still runs.
        boolean night = readSettingInfo != null && readSettingInfo.isNight();
        ImmersionBar.with(this).statusBarDarkFont(!night).navigationBarDarkIcon(!night).navigationBarColor(!night ? R.color.color_white : R.color.readMenu).autoDarkModeEnable(true).init();
    }

    /**
     * The failure path re-enables the WeChat row, hides the progress dialog and toasts the
     * message, all posted through YYHandler's runOnUi.
     */
    @Override
    public void loginFail(boolean isSwitchAccount, int runId, int errCode, String msg) {
        YYHandler.getInstance().runOnUi(() -> this.showLoginFailure(msg));
    }

    private void showLoginFailure(String msg) {
        findViewById(R.id.tv_wechat).setEnabled(true);
        dismissProgress();
        showToast(msg);
    }

    /**
     * The view updates are posted through runOnUi, while the progress dialog is dismissed straight
     * away on the calling thread.
     */
    @Override
    public void loginResult(UserInfo userSaveInfo, int runId) {
        dismissProgress();
        YYHandler.getInstance().runOnUi(() -> this.updateFromUserInfo(userSaveInfo));
    }

    /**
     * Unlike refreshAccountInfo, empty fields in the result leave the current text in place
     * instead of showing the not-bound string.
     */
    private void updateFromUserInfo(UserInfo info) {
        if (!TextUtils.isEmpty(info.wechatId)) {
            setWechatAccount(info.wechatId);
        }
        if (!TextUtils.isEmpty(info.mobile)) {
            setPhoneAccount(info.mobile);
        }
        findViewById(R.id.g_account_manager).setVisibility(info.accountState == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Code 107 carries a phone number to show, 201 carries a WeChat code to exchange through the
     * presenter, and 200 starts WeChat authorisation; only 200 is cancelled, so other subscribers
     * still see 107 and 201.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.POSTING)
    public void onBusStringEvent(BusStringEvent busEvent) {
        if (busEvent.code == 107) {
            setPhoneAccount(busEvent.event);
        } else if (busEvent.code == 201) {
            showProgressDialog();
            presenter.loginWithWeChatCode(busEvent.event);
        } else if (busEvent.code == 200) {
            //打开微信登录页
            EventBus.getDefault().cancelEventDelivery(busEvent);
            presenter.requestWeChatAuth(false);
        }
    }

    /**
     * Delivered on the main thread, so each branch may touch views directly.
     */
    @Subscribe(priority = 99, threadMode = ThreadMode.MAIN)
    @Override
    public void onEventResult(BusBooleanEvent busBooleanEvent) {
        if (busBooleanEvent.code == 101) {
            if (!busBooleanEvent.success) {
                findViewById(R.id.tv_wechat).setEnabled(true);
            }
        } else if (busBooleanEvent.code == 1002) {
            // Posts code 106 with TRUE before closing this screen.
            EventBus.getDefault().post(new BusBooleanEvent(106, Boolean.TRUE));
            finish();
        } else if (busBooleanEvent.code == 102 || busBooleanEvent.code == 100 || busBooleanEvent.code == 104) {
            // Codes 102, 100 and 104 reload the whole account only on success, while 1001 below
            // reloads whatever its result.
            if (busBooleanEvent.success) {
                refreshAccountInfo();
            }
        } else if (busBooleanEvent.code == 103) {
            if (busBooleanEvent.success) {
                UserInfo info = UserManager.INSTANCE.getUser();
                if (info != null && !TextUtils.isEmpty(info.mobile)) {
                    setPhoneAccount(info.mobile);
                }
            }
        } else if (busBooleanEvent.code == 1001) {
            refreshAccountInfo();
        }
    }

    public void onClick(View v) {
        if (ClickUtil.isFastDoubleClick()) return;
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_phone) {
            // The bound state is inferred from the label text, so this works only while
            // setPhoneAccount writes the not-bound string for an empty number.
            if (phoneStateView.getText().toString().equals(getString(R.string.no_binding))) {
                BiStoreEngine.getInstance().logEvent("2-4-5", "click", new HashMap<>());
                userLoginEvent("2-4-5");
            } else {
                showToast("当前账号已绑定手机号");
            }
        } else if (id == R.id.tv_wechat) {//加微信功能
            // Checks that the package named here is installed before any binding attempt; without
            // it the tap only shows a toast.
            if (!AppInstallChecker.isAppInstalled(v.getContext(), "com.tencent.mm")) {
                showToast("请先安装微信");
                return;
            }
            if (wechatStateView.getText().toString().equals(getString(R.string.no_binding))) {
                showProgressDialog();
                BiStoreEngine.getInstance().logEvent("2-4-2", "click", new HashMap<>());
                presenter.bindWeChat(false);
            } else {
                showToast("当前账号已绑定微信");
            }
        } else if (id == R.id.tv_logout_account) {//退出登录
            BiStoreEngine.getInstance().logEvent("2-4-4", "click", new HashMap<>());
            showProgressDialog();
            presenter.logout();
        } else if (id == R.id.tv_cancel_account) {//注销账号
            if (!TextUtils.isEmpty(cancelAccountUrl)) {
                BiStoreEngine.getInstance().logEvent("2-4-3", "click", new HashMap<>());
                SchemeHandler.open(this, cancelAccountUrl, "注销账户", "2-4-3");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the presenter before the base class finishes destruction.
        presenter.onDestroy();
        super.onDestroy();
    }
}
