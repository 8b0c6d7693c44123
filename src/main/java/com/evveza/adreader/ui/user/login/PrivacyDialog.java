/*
 * Shows the privacy consent dialog that the login screen opens before it will send a code or log
 * in without the agree box ticked. showDialog packs the login type and source page into the
 * fragment arguments. initIntentData reads them back, and initView uses them for the button
 * wording, the protocol links and the analytics "page" value. Agreeing or cancelling logs a click
 * event and dismisses with true or false. That Boolean is what the caller's dismiss listener
 * receives.
 */
package com.evveza.adreader.ui.user.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.ui.user.login.phone.PhoneLoginActivity;
import com.evveza.common.ui.base.BaseDialogFragment;

import java.util.HashMap;

import app.bi.BiStoreEngine;
import app.main.reader.data.setting.ReadSettingManager;

/**
 * The Boolean type argument is the dismiss result: true after agreeing, false after cancelling.
 */
public class PrivacyDialog extends BaseDialogFragment<Boolean> {

    private TextView privacyText;

    private Button agreeButton;

    private Button cancelButton;

    /**
     * Read from the "login_type" argument, defaulting to 0. A value of 1 switches the agree button
     * to the binding wording, and each protocol link to its bind-phone event key.
     */
    public int loginType;


    /**
     * Sent as the "page" parameter of the show and click events. It stays 2 when no arguments
     * bundle is set.
     */
    public int privacyFrom = 2;

    public PrivacyDialog() {}

    /**
     * The dialog is tagged with the class name. The returned instance lets the caller attach a
     * dismiss listener after show() has been called.
     */
    public static PrivacyDialog showDialog(FragmentManager fragmentManager, int loginType,int privacyFrom) {
        Bundle arguments = new Bundle();
        arguments.putInt("login_type", loginType);
        arguments.putInt("key_privacy_from", privacyFrom);
        PrivacyDialog dialog = new PrivacyDialog();
        dialog.setArguments(arguments);
        dialog.show(fragmentManager, PrivacyDialog.class.getName());
        return dialog;
    }

    @Override
    public void initIntentData() {
        Bundle args = getArguments();
        if (args != null) {
            loginType = args.getInt("login_type",0);
            privacyFrom = args.getInt("key_privacy_from",2);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_login_privacy, null);
    }

    @Override
    public void initView(View viewRoot) {
        // This one map is built once and captured by both button lambdas, so the show event and
        // either click event report the same page value.
        HashMap map = new HashMap();
        map.put("page",""+ privacyFrom);
        BiStoreEngine.getInstance().logEvent("35-1-16", "show", BiStoreEngine.getInstance().buildParams(0, "", map));

        privacyText = viewRoot.findViewById(R.id.tv_privacy);
        agreeButton = viewRoot.findViewById(R.id.bt_agree);
        cancelButton = viewRoot.findViewById(R.id.bt_cancel);
        agreeButton.setOnClickListener(v -> onAgreeClick(map,v));
        cancelButton.setOnClickListener(v -> onCancelClick(map,v));
        if(loginType==1){
            agreeButton.setText("同意并绑定");
        }

        // Index trace: the seven leading characters occupy 0–6, and the first bracketed title
        // occupies 7–12. Index 13 is the joining character, the second title spans 14–19, index 20
        // is a space, and the third title follows to the end.
        SpannableString spannableString = new SpannableString("我已阅读并同意《用户协议》和《登录政策》 《隐私政策》");
        // 设置文本颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 7, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Each ProtocolSpan gets two event keys and chooses one by loginType at click time. It
        // then opens its URL.
        spannableString.setSpan(new PhoneLoginActivity.ProtocolSpan(loginType,"35-1-6","2-7-5","https://h5.reader.example/appProtocol.html?protocolType=2&YYFullScreen=1",viewRoot.getContext()), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PhoneLoginActivity.ProtocolSpan(loginType,"35-1-12","2-7-6","https://h5.reader.example/appProtocol.html?protocolType=7&YYFullScreen=1",viewRoot.getContext()), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PhoneLoginActivity.ProtocolSpan(loginType,"35-1-5","2-7-4","https://h5.reader.example/appProtocol.html?protocolType=1&YYFullScreen=1",viewRoot.getContext()), 20, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The transparent highlight keeps LinkMovementMethod from painting a tinted background
        // over a link when it is tapped. The movement method itself is what routes taps to the
        // spans.
        privacyText.setHighlightColor(Color.TRANSPARENT);
        privacyText.setText(spannableString);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        // The overlay dims the dialog: alpha 0.50 in night mode, or 0.20 when skin 5 is active and
        // the host is ReadActivity. Otherwise it is left as inflated.
        View view_theme = viewRoot.findViewById(R.id.view_theme);
        ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            view_theme.setVisibility(View.VISIBLE);
            view_theme.setAlpha(0.50f);
        } else if (readSettingInfo != null && readSettingInfo.getSkin() == 5) {
            if (getActivity() instanceof ReadActivity) {
                view_theme.setVisibility(View.VISIBLE);
                view_theme.setAlpha(0.20f);
            }
        }
    }

    /**
     * Dismisses with true, which the login screen treats as consent: it ticks its checkbox and
     * continues the action it had paused.
     */
    private void onAgreeClick(HashMap map,View view) {
        dismissAllowingStateLoss(true);
        new HashMap().put("page", ""+privacyFrom);


        BiStoreEngine.getInstance().logEvent("35-1-17", "click", BiStoreEngine.getInstance().buildParams(0, "", map));
    }

    /**
     * Dismisses with false, so the caller's pending send-code or login is dropped.
     */
    private void onCancelClick(HashMap map,View view) {
        dismissAllowingStateLoss(false);
        new HashMap().put("page", ""+privacyFrom);


        BiStoreEngine.getInstance().logEvent("35-1-18", "click", BiStoreEngine.getInstance().buildParams(0, "", map));
    }
}
