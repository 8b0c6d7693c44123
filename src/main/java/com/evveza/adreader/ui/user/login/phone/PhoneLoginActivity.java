/*
 * Runs the phone-number login and phone-binding screen, which collects a phone number and an SMS
 * code and passes them to LoginPresenter. Text watchers on both inputs call updateButtonStates,
 * which enables the code and login buttons only for a valid number. The code button is also held
 * disabled while countdownTask is non-null. Sending a code or logging in without the agree box
 * ticked opens PrivacyDialog first, and resumes the action only if the dialog is dismissed with
 * true. onGlobalLayout watches the visible window height and slides the form up 100dp when the
 * keyboard would cover the login button. startCountdown runs a one-second ticker on the main
 * dispatcher until the resend label returns.
 */
package com.evveza.adreader.ui.user.login.phone;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.lrz.coroutine.Dispatcher;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.ui.user.login.PrivacyDialog;
import com.evveza.adreader.view.nightview.NightConstraintLayout;
import com.evveza.common.ClickUtil;
import com.evveza.common.inter.SimpleTextWatcher;
import com.zenvorio.common.ui.mvp.YLBaseActivity;
import com.evveza.common.util.KeyboardUtil;
import com.evveza.common.util.Util;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.bi.BiStoreEngine;
import app.main.reader.data.setting.ReadSettingManager;
import lib.app.core.module.user.login.presenter.LoginPresenter;
import app.coroutine.core.task.Task;
import app.base.task.run.TaskHandle;
import app.lib.common.executor.TaskExecutor;

public class PhoneLoginActivity extends YLBaseActivity<LoginPresenter> implements ViewTreeObserver.OnGlobalLayoutListener, LoginPresenter.PhoneView {

    /**
     * Seconds left before a code can be requested again. It is reset to 60 by startCountdown and
     * decremented once per tick.
     */
    public int countdownSeconds = 60;

    public TextView loginButton;
    public TextView tipText;
    public CheckBox agreeCheckBox;
    public TextView codeButton;
    public ImageView clearButton;
    public TextView titleText;
    public EditText phoneInput;
    public EditText codeInput;
    public View loadingBar;
    /**
     * True after the form was slid up for the keyboard; the next layout pass uses it to decide
     * whether to slide back down.
     */
    public boolean keyboardVisible;
    /**
     * The last keypad height seen, so repeated layout passes with an unchanged height do nothing.
     */
    private int lastKeyboardHeight;
    public ImageView backgroundImage;
    public View topLine;
    public View bottomLine;
    /**
     * Non-null only while a countdown is running. updateButtonStates treats non-null as "keep the
     * code button disabled".
     */
    public TaskHandle<String> countdownTask;


    public static void start(Context context, String loginTrace, int loginType) {
        Intent starter = new Intent(context, PhoneLoginActivity.class);
        starter.putExtra("login_type", loginType);
        starter.putExtra("login_trace", loginTrace);
        context.startActivity(starter);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_phone_login,null);
    }

    @Override
    public void initView(View viewRoot) {
        ImmersionBar.with(this).reset().navigationBarColor(R.color.color_white).statusBarColor(R.color.color_theme).init();
        // Registers this activity for every layout pass of the decor view, which is how keyboard
        // show and hide are detected.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        viewRoot.findViewById(R.id.image_back).setOnClickListener(this::onBackClick);
        codeButton = (TextView) viewRoot.findViewById(R.id.tv_code);
        titleText = (TextView) viewRoot.findViewById(R.id.text_title);
        clearButton = (ImageView) viewRoot.findViewById(R.id.image_clear);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_check);

        phoneInput = (EditText) viewRoot.findViewById(R.id.ed_phone);
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateButtonStates();
            }
        });
        codeInput = (EditText) viewRoot.findViewById(R.id.ed_code);
        codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateButtonStates();
            }
        });
        loginButton = (TextView) findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this::onLoginClick);
        tipText = (TextView) findViewById(R.id.tv_tip1);
        // This string ends with a trailing space, so the last link span stops at length-1 and the
        // space stays unclickable. The spans follow the same 7–13, 14–20 and 20 ranges as in
        // PrivacyDialog.
        SpannableString spannableString = new SpannableString("我已阅读并同意《用户协议》和《登录政策》 《隐私政策》 ");
        // 设置文本颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 7, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ProtocolSpan(presenter.getLoginType(),"35-1-6","2-7-5","https://h5.reader.example/appProtocol.html?protocolType=2&YYFullScreen=1",this), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ProtocolSpan(presenter.getLoginType(),"35-1-12","2-7-6","https://h5.reader.example/appProtocol.html?protocolType=7&YYFullScreen=1",this), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ProtocolSpan(presenter.getLoginType(),"35-1-5","2-7-4","https://h5.reader.example/appProtocol.html?protocolType=1&YYFullScreen=1",this), 20, spannableString.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setHighlightColor(Color.TRANSPARENT);
        tipText.setText(spannableString);
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeCheckBox.setOnCheckedChangeListener(this::onAgreeCheckedChanged);
        // Login type 1 is the binding flow, so the title changes. The same value selects the
        // bind-phone event keys in the spans and the agree-checkbox event.
        if(presenter.getLoginType()==1){
            titleText.setText("绑定手机号");
        }
        codeButton.setOnClickListener(this::onSendCodeClick);
        clearButton.setOnClickListener(this::onClearPhoneClick);
        backgroundImage = (ImageView) viewRoot.findViewById(R.id.image_background);
        topLine = viewRoot.findViewById(R.id.line1);
        bottomLine = viewRoot.findViewById(R.id.line2);
        loadingBar = viewRoot.findViewById(R.id.pb_loading);

        BiStoreEngine.getInstance().logEvent("35-1-1", "show",new HashMap<>());

        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            NightConstraintLayout view_root = (NightConstraintLayout)viewRoot.findViewById(R.id.view_root);
            view_root.applyNightTheme();
            ImmersionBar.with(this).reset().navigationBarColor(R.color.color_808080).statusBarColor(R.color.color_theme_night).init();
        }

        // The 500 ms delay gives the window time to be laid out before the soft keyboard is
        // requested for the phone field.
        phoneInput.postDelayed(() -> showKeyboard(),500);
    }



    /**
     * Called after every edit of either input and when a countdown ends. It derives all button
     * states from the current trimmed text, so it can be called any number of times.
     */
    public void updateButtonStates() {

        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        clearButton.setVisibility(TextUtils.isEmpty(phone)?View.GONE:View.VISIBLE);
        // 更新验证码按钮状态
        if (TextUtils.isEmpty(phone) || !isValidPhone(phone)||countdownTask!=null) {
            codeButton.setEnabled(false);
            codeButton.setTextColor(ContextCompat.getColor(this,R.color.black666));
        } else {
            codeButton.setEnabled(true);
            codeButton.setTextColor(ContextCompat.getColor(this,R.color.color_theme));
        }
        // Login needs a valid phone and a non-empty code. The agree checkbox is not checked here;
        // the click handlers handle it.
        if (TextUtils.isEmpty(phone) || !isValidPhone(phone) || TextUtils.isEmpty(code)) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    /**
     * Accepts any 11-character string beginning with "1". For example, "13800000000" passes, while
     * "1380000000" (10 characters) fails.
     */
    public boolean isValidPhone(String phone) {
        return phone.startsWith("1") && phone.length() == 11;
    }
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Without consent, the login is deferred. PrivacyDialog is shown with page 2, and its dismiss
     * result decides whether loginAfterPrivacy proceeds.
     */
    private void onLoginClick(View view) {
        if (agreeCheckBox.isChecked()) {
            presenter.login(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim());
        } else {
            PrivacyDialog.showDialog(getSupportFragmentManager(),presenter.getLoginType(),2).setOnDismissListener(loginAccept->{
                loginAfterPrivacy(loginAccept);
            });
        }
    }
    /**
     * Ticking the checkbox first records consent for later clicks, and it also fires
     * onAgreeCheckedChanged and its analytics event. The login then uses the inputs as they are at
     * dismiss time.
     */
    private void loginAfterPrivacy(boolean loginAfterPrivacy) {
        if(loginAfterPrivacy){
            agreeCheckBox.setChecked(true);
            presenter.login(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim());
        }
    }

    /**
     * Only the transition to checked is logged, with the event key chosen by login type 0 versus
     * any other value.
     */
    private void onAgreeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            if(presenter.getLoginType()==0){
                BiStoreEngine.getInstance().logEvent("35-1-4", "click", new HashMap<>());
            }else{
                BiStoreEngine.getInstance().logEvent("2-7-3", "click", new HashMap<>());
            }
        }

    }

    /**
     * Same consent gate as onLoginClick, but the deferred action is sendCode on the trimmed phone
     * number.
     */
    private void onSendCodeClick(View v) {
        if (agreeCheckBox.isChecked()) {
            presenter.sendCode(phoneInput.getText().toString().trim());
        } else {
            PrivacyDialog.showDialog(getSupportFragmentManager(),presenter.getLoginType(),2).setOnDismissListener(sendCodeAccept->{
                sendCodeAfterPrivacy(sendCodeAccept);
            });
        }
    }

    private void sendCodeAfterPrivacy(boolean sendCodeAfterPrivacy) {
        if(sendCodeAfterPrivacy){
            agreeCheckBox.setChecked(true);
            presenter.sendCode(phoneInput.getText().toString().trim());
        }
    }

    private void onClearPhoneClick(View v) {

        // Clearing the text triggers the watcher, which hides this button and disables both
        // actions.
        phoneInput.setText("");
    }

    private void showKeyboard() {
        KeyboardUtil.Companion.showKeyBoard(phoneInput);
    }

    /**
     * The keypad height is the root view height minus the bottom of the visible frame. For
     * example, a 2400px root with the visible frame ending at 1500 gives 900.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();  
        phoneInput.getWindowVisibleDisplayFrame(r);
        int screenHeight = phoneInput.getRootView().getHeight();  
        int keypadHeight = screenHeight - r.bottom;


        // Layout passes fire often; returning early when the height is unchanged keeps the
        // animation from restarting.
        if (lastKeyboardHeight == keypadHeight) {
            return;
        }

        lastKeyboardHeight = keypadHeight;
        // 如果高度差超过某个值，认为键盘是显示的  
        if (keypadHeight > 200 && screenHeight - loginButton.getBottom() <= keypadHeight) {
            keyboardVisible = true;
            lastKeyboardHeight = keypadHeight;
            ValueAnimator yAnimator = ValueAnimator.ofInt(0, 100);
            yAnimator.setDuration(100);
            // 为动画添加更新监听器  
            yAnimator.addUpdateListener(this::onShowAnimationUpdate);
            yAnimator.start();
        } else if (keyboardVisible) {
            keyboardVisible = false;
            ValueAnimator keyboardHide = ValueAnimator.ofInt(100, 0);
            keyboardHide.setDuration(100);
            keyboardHide.addUpdateListener(this::onHideAnimationUpdate);
            keyboardHide.start();
        }
    }

    private void onHideAnimationUpdate(ValueAnimator animation) {

        // The animator yields 100 down to 0, which is mapped to a 1.0 to 0.0 fraction of the slide
        // distance.
        setContentTranslation(((Integer)animation.getAnimatedValue()).intValue()/100f);
    }

    private void onShowAnimationUpdate(ValueAnimator animation) {

        setContentTranslation(((Integer)animation.getAnimatedValue()).intValue()/100f);
        }

    /**
     * Shifts only the listed form views and the background image, by the same amount, so they keep
     * their relative positions. Views not listed here do not move.
     */
    private void setContentTranslation(float flag) {
        // A fraction of 1.0 moves up a full 100dp converted to pixels; 0.5 moves half that.
        float height= -Util.Size.dp2px(100.0F)*flag;
        backgroundImage.setTranslationY(height);

        phoneInput.setTranslationY(height);
        codeInput.setTranslationY(height);
        clearButton.setTranslationY(height);
        codeButton.setTranslationY(height);
        loginButton.setTranslationY(height);
        agreeCheckBox.setTranslationY(height);
        tipText.setTranslationY(height);

        bottomLine.setTranslationY(height);
        topLine.setTranslationY(height);
    }
    /**
     * The button shows "60s" at once. Each one-second tick then decrements the counter and
     * delivers the new label to onCountdownTick on the main dispatcher.
     */
    public void startCountdown() {

        codeButton.setEnabled(false);

        countdownSeconds = 60;
        codeButton.setText(countdownSeconds + "s");
        codeButton.setTextColor(ContextCompat.getColor(this,R.color.black666));
        countdownTask = TaskExecutor.create(new Task<String>() {
            @Override
            public String submit() {
                // The pre-decrement means the first tick after 60 yields "59s", and the sixtieth
                // yields "0s" with the counter at 0.
                return (--countdownSeconds) + "s";
            }
        }).subscribe(this::onCountdownTick).thread(Dispatcher.MAIN).interval(1000).execute();

    }

    /**
     * At 0, the counter's value rather than the label is checked. The task is cancelled and nulled
     * before updateButtonStates runs, so the code button can be re-enabled if the phone is still
     * valid.
     */
    private void onCountdownTick(String cs) {
        if (countdownSeconds == 0) {
            if(countdownTask!=null){

                countdownTask.cancel();
                countdownTask=null;
            }

            codeButton.setText("获取验证码");
            updateButtonStates();
        }else{

            codeButton.setText(cs);
        }
    }

    /**
     * A clickable protocol link, used both here and in PrivacyDialog, that logs a click event and
     * opens its URL in WebViewActivity.
     */
    public static class ProtocolSpan extends ClickableSpan {

        private int loginType;

        private String loginKey;

        private String bindPhoneKey;

        private String url;

        /**
         * Held weakly so that a span kept in a TextView's text does not keep the context alive. If
         * the context has been collected, a click only logs.
         */
        private WeakReference<Context> mWeakReference;

        public ProtocolSpan(int loginType, String loginKey ,String bindPhoneKey, String url, Context context) {
            this.loginType = loginType;
            this.loginKey = loginKey;
            this.bindPhoneKey = bindPhoneKey;
            this.url = url;
            mWeakReference = new WeakReference<>(context);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Rapid repeat taps are ignored before any logging or navigation happens.
            if (ClickUtil.isFastDoubleClick()) return;
            String key= loginKey;
            // Type 0 uses the login event key; every other type uses the bind-phone key. The
            // chosen key is also passed to the web page as its trace.
            if (loginType==0){
                key= loginKey;
            }else{
                key= bindPhoneKey;
            }
            BiStoreEngine.getInstance().logEvent(key, "click", new HashMap<>());
            if (mWeakReference.get() != null) {
                WebViewActivity.showWithTrace(mWeakReference.get(), url, "unknown", "",key);
            }
        }

        /**
         * Skipping the superclass call keeps the link from taking the TextView's link colour. Only
         * the underline is applied, and colour comes from any ForegroundColorSpan on the same
         * text.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(true);
        }
    }

    /**
     * Cancelling here stops the interval task from touching the button after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(countdownTask!=null){
            countdownTask.cancel();
            countdownTask=null;
        }
    }
}
