/*
 * Runs the phone-number login screen and, when started with login_type 1, the bind-phone screen.
 * init reads the launch extras, wires the views and builds the agreement text, whose links are
 * AgreementSpan instances. Typing in either field goes through updateGetCodeState, which enables
 * the get-code view, the clear icon and the submit button. Taps lead to sendCode, doLogin or the
 * QQ/WeChat calls on the presenter, which report back through phoneCode, loading and the EventBus
 * subscriber. loginType, read once in init, picks both the button labels and which analytics key
 * each action logs.
 */
package com.evveza.adreader.ui.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;

import app.bi.BiStoreEngine;
import app.config2.AppInstallChecker;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends YYBaseActivity {
    private TextView tipView;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeView;
    private View okButton;
    private ProgressBar loadingBar;
    /**
     * 0 means login; any other value is treated as bind mode by every branch in this class.
     */
    public int loginType;
    private boolean showChangeBtn;
    private View phoneCleanView;
    /**
     * Mirrors the agreement checkbox; doLogin and the QQ and WeChat handlers refuse to proceed
     * while it is false.
     */
    public boolean agreed;
    /**
     * Set only from the timer callbacks, so it becomes true at the first tick rather than when
     * start() is called.
     */
    public boolean codeCounting;

    /**
     * One shared watcher is attached to both inputs, so an edit to either field re-evaluates both
     * the get-code state and the submit button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateGetCodeState();
        }
    };

    // 60 second cooldown before another verification code can be requested
    private CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            codeCounting = true;
            // Integer seconds, e.g. 42500 ms remaining shows "42s".
            getCodeView.setText(millisUntilFinished / 1000L + "s");
        }

        @Override
        public void onFinish() {
            codeCounting = false;
            getCodeView.setText("获取验证码");
        }
    };

    @Override
    public int getContentResId() {
        return R.layout.activity_login;
    }

    /**
     * Depends on init having run first, because okButton is only assigned there and is null before
     * that.
     */
    @Override
    public String getTitleName() {

        if (loginType == 0) {
            ((TextView) okButton).setText("登录");
            BiStoreEngine.getInstance().logEvent("35-1-1", "show", new HashMap<>());
        } else {
            ((TextView) okButton).setText("绑定");
            BiStoreEngine.getInstance().logEvent("2-7-1", "show", new HashMap<>());
        }
        return loginType == 0 ? "登录" : "绑定手机号";
    }

    @Override
    public void init() {
        // Missing extra defaults to 0, so a plain launch opens in login mode.
        loginType = getIntent().getIntExtra("login_type", 0);
        bindKey = getIntent().getStringExtra("login_trace");
        // startForBind puts no login_trace extra, so bind mode always ends up with an empty key
        // here.
        if (bindKey == null) {
            bindKey = "";
        }
        if (loginType == 0) {
            // The switch link only exists in login mode; in bind mode the extra is never read.
            showChangeBtn = getIntent().getBooleanExtra("show_change_btn", false);
            View change = findViewById(R.id.tv_change);
            if (showChangeBtn) {
                change.setVisibility(View.VISIBLE);
                change.setOnClickListener(this::onBackClick);
            }
        }
        getCodeView = findViewById(R.id.tv_get_code);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        okButton = findViewById(R.id.tv_ok);
        loadingBar = findViewById(R.id.pb_loading);
        tipView = findViewById(R.id.tv_tip1);
        // The text is 27 characters long: indices 7-12 are the first bracketed title, 14-19 the
        // second, and 20 to the end is a space plus the third, so the span offsets below must
        // change whenever this string does.
        SpannableString span = new SpannableString("我已阅读并同意《用户协议》 《登录政策》 《隐私政策》");
        // Colors everything from the first bracket to the end, including the separating spaces,
        // with the theme color.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_theme)), 7, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AgreementSpan(loginType, "35-1-6", "2-7-5", "https://h5.reader.example/appProtocol.html?protocolType=2&YYFullScreen=1", this), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AgreementSpan(loginType, "35-1-12", "2-7-6", "https://h5.reader.example/appProtocol.html?protocolType=7&YYFullScreen=1", this), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AgreementSpan(loginType, "35-1-5", "2-7-4", "https://h5.reader.example/appProtocol.html?protocolType=1&YYFullScreen=1", this), 20, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Hides the background flash LinkMovementMethod draws on a tapped span.
        tipView.setHighlightColor(Color.TRANSPARENT);
        tipView.setText(span);
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        ImageView ivAppIcon = (ImageView) findViewById(R.id.iv_app_icon);
        ivAppIcon.setImageResource(R.drawable.icon_login_app_day);
        CheckBox agreeCb = (CheckBox) findViewById(R.id.cb_check);
        agreeCb.setOnCheckedChangeListener(this::onAgreeChanged);
        // Read the initial checked state because the listener only fires on later changes.
        agreed = agreeCb.isChecked();
        codeInput.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);
        getCodeView.setOnClickListener(this::onGetCodeClick);
        okButton.setOnClickListener(this::onLoginClick);
        // QQ and WeChat buttons are only shown and wired in login mode.
        if (loginType != 0) {
            findViewById(R.id.g_qq_wx_login).setVisibility(View.GONE);
        } else {
            findViewById(R.id.g_qq_wx_login).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_qq_login).setOnClickListener(this::onQqLoginClick);
            findViewById(R.id.tv_wx_login).setOnClickListener(this::onWxLoginClick);
        }
        phoneCleanView = findViewById(R.id.phone_clean);
        phoneCleanView.setOnClickListener(this::onPhoneCleanClick);
    }

    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        agreed = isChecked;
        if (isChecked) {
            if (loginType == 0) {
                BiStoreEngine.getInstance().logEvent("35-1-4", "click", new HashMap<>());
            } else {
                BiStoreEngine.getInstance().logEvent("2-7-3", "click", new HashMap<>());
            }
        }
    }

    private void onGetCodeClick(View v) {
        startCodeCountdown();
    }

    private void onLoginClick(View v) {
        doLogin();
    }

    private void onQqLoginClick(View v) {
        if (!agreed) {
            showToast("请先阅读并同意用户协议");
            return;
        }
        beforeRequest();
        // Requires agreement first, like the phone path, before calling beforeRequest and the
        // presenter.
        presenter.loginByQQ(this ,false);
    }

    private void onWxLoginClick(View v) {
        if (!agreed) {
            showToast("请先阅读并同意用户协议");
            return;
        }
        beforeRequest();
        presenter.requestWeChatAuth(false);
    }

    private void onPhoneCleanClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        phoneInput.setText("");
    }

    private void showLoading(boolean b) {
        loadingBar.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void showMessage(String msg) {
        showToast(msg);
    }

    private void onBackClick(View v) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        finish();
    }

    /**
     * Order matters: double-tap guard, install check, agreement check, then the click is logged
     * even if a field turns out empty, and only filled fields reach the presenter.
     */
    private void doLogin() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        AppInstallChecker.check(this);
        if (!agreed) {
            showToast("请先阅读并同意用户协议");
            return;
        }
        if (loginType == 0) {
            BiStoreEngine.getInstance().logEvent("35-1-2", "click", new HashMap<>());
        } else {
            BiStoreEngine.getInstance().logEvent("2-7-2", "click", new HashMap<>());
        }
        String code = codeInput.getText().toString();
        // The phone number is trimmed but the code is sent as typed.
        String phoneNo = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phoneNo)) {
            return;
        }
        beforeRequest();
        if (loginType == 0) {
            presenter.login(phoneNo, code);
        } else {
            // Argument order differs from login: bindPhone takes the code first, then the phone
            // number.
            presenter.bindPhone(code, phoneNo);
        }
    }

    /**
     * Returns quietly on an empty number; the get-code view is only enabled for numbers that pass
     * isValidPhone.
     */
    private void sendCode() {
        String phoneNo = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNo)) {
            return;
        }
        AppInstallChecker.check(this);
        beforeRequest();
        presenter.sendCode(phoneNo);
    }

    /**
     * Only a shape check: "13800000000" passes, while a 10-digit number or one starting with 2
     * fails.
     */
    public boolean isValidPhone(String phoneNo) {
        if (phoneNo.startsWith("1") && phoneNo.length() == 11) {
            return true;
        } else {
            return false;
        }
    }

    private boolean canSubmit() {
        // Checks the untrimmed text, so a number with a trailing space has 12 characters and keeps
        // submit disabled.
        return !TextUtils.isEmpty(phoneInput.getText().toString()) && !TextUtils.isEmpty(codeInput.getText().toString()) && isValidPhone(phoneInput.getText().toString());
    }

    private void updateGetCodeState() {
        // The clear icon uses INVISIBLE rather than GONE, so it keeps its layout space while
        // hidden.
        if (!TextUtils.isEmpty(phoneInput.getText().toString()) && isValidPhone(phoneInput.getText().toString())) {
            getCodeView.setTextColor(ContextCompat.getColor(this, R.color.color_theme));
            getCodeView.setEnabled(true);
            phoneCleanView.setVisibility(View.VISIBLE);
        } else {
            getCodeView.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            getCodeView.setEnabled(false);
            phoneCleanView.setVisibility(View.INVISIBLE);
        }
        updateLoginButton();
    }

    private void updateLoginButton() {
        okButton.setEnabled(canSubmit());
    }

    @Override
    public void phoneCode(boolean b, int num, String msg) {
        // Only the message is used; the flag and number are ignored.
        YYHandler.getInstance().runOnUi(() -> showMessage(msg));
    }

    @Override
    public void loading(boolean b) {
        // The presenter may call this before init has assigned the bar; such calls are dropped.
        if (loadingBar == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> showLoading(b));
    }

    @Override
    public void onBackPressed() {
        // Posts the boolean event before closing, so back differs from the switch link, which only
        // calls finish.
        EventBus.getDefault().post(new BusBooleanEvent(1001, true));
        finish();
    }

    /**
     * A second tap during the countdown is ignored; the timer starts even when sendCode returns
     * early for an empty number.
     */
    private void startCodeCountdown() {
        if (codeCounting) {
            return;
        }
        sendCode();
        countDownTimer.start();
    }

    /**
     * cancelEventDelivery is only allowed from a POSTING subscriber in EventBus, which is why the
     * thread mode is fixed here; priority 99 lets this activity see the event before most
     * subscribers.
     */
    @Subscribe(priority = 99, threadMode = ThreadMode.POSTING)
    public void onBusStringEvent(BusStringEvent ev) {
        if (ev.code == 200) {
            // consume the event so lower-priority subscribers don't receive it
            EventBus.getDefault().cancelEventDelivery(ev);
            loginByWeChat(ev.code, ev.event);
        }
    }

    public static void startWithTrace(Context c, String bindKey) {
        Intent i = new Intent(c, LoginActivity.class);
        i.putExtra("login_type", 0);
        i.putExtra("show_change_btn", false);
        i.putExtra("login_trace", bindKey);
        // With SINGLE_TOP an existing top instance is reused, and onNewIntent below does not
        // re-run init, so the new extras are not applied.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        c.startActivity(i);
    }

    public static void startWithTraceAndChangeBtn(Context c, String bindKey) {
        Intent i = new Intent(c, LoginActivity.class);
        i.putExtra("login_type", 0);
        i.putExtra("show_change_btn", true);
        i.putExtra("login_trace", bindKey);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        c.startActivity(i);
    }

    public static void startForBind(Context c) {
        Intent i = new Intent(c, LoginActivity.class);
        i.putExtra("login_type", 1);
        i.putExtra("show_change_btn", false);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        c.startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks so the timer no longer writes to this activity's view after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Clickable link for one agreement document; it picks the login or bind analytics key from
     * type, logs it, then opens the url in WebViewActivity.
     */
    public static class AgreementSpan extends ClickableSpan {
        private String url;
        private WeakReference<Activity> activityRef;
        private int type;
        private String loginKey;
        private String bindPhoneKey;

        public AgreementSpan(int type, String loginKey, String bindPhoneKey, String url, Activity activity) {
            this.type = type;
            this.loginKey = loginKey;
            this.bindPhoneKey = bindPhoneKey;
            this.url = url;
            // Holds the activity weakly so the span kept by the TextView does not keep it
            // reachable; if it is gone, a click only logs.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            final String key;
            if (type == 0) {
                key = loginKey;
            } else {
                key = bindPhoneKey;
            }
            BiStoreEngine.getInstance().logEvent(key, "click", new HashMap<>());
            if (activityRef.get() != null) {
                WebViewActivity.showWithTrace(activityRef.get(), url, "unknown", "", key);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Does not call super, so ClickableSpan's default link color and underline are not
            // applied; the color comes from the ForegroundColorSpan set in init.
            ds.setUnderlineText(false);
        }
    }
}
