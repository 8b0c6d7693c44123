package com.evveza.adreader.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.ui.user.account.AccountManagerActivity;

import app.base.reader.util.config.TaskRepository;
import app.bi.AppPrefs;
import app.config2.AppInfo;

/**
 * The personal page's settings: the account (bind phone, WeChat, close account) and the server's
 * settings page. Opening it marks the current settings as seen (the personal page's dot goes).
 */
public class PersonalSettingActivity extends BaseActivity {
    static final String KEY_BIND_PHONE_URL = "bind_phone_url";
    static final String KEY_CANCEL_ACCOUNT_URL = "cancel_account_url";
    static final String KEY_SETTING_URL = "setting_url";
    static final String KEY_FROM = "from_page";

    public static void start(Activity activity, String bindPhoneUrl, String cancelAccountUrl, String settingUrl, int from) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, PersonalSettingActivity.class)
                .putExtra(KEY_BIND_PHONE_URL, bindPhoneUrl)
                .putExtra(KEY_CANCEL_ACCOUNT_URL, cancelAccountUrl)
                .putExtra(KEY_SETTING_URL, settingUrl)
                .putExtra(KEY_FROM, from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);
        AppPrefs.markSettingSeen(TaskRepository.getInstance().getSettingValue());
        Intent intent = getIntent();
        findViewById(R.id.iv_setting_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_setting_account).setOnClickListener(v -> AccountManagerActivity.start(this,
                intent.getStringExtra(KEY_CANCEL_ACCOUNT_URL), intent.getStringExtra(KEY_BIND_PHONE_URL)));
        TextView more = findViewById(R.id.tv_setting_more);
        String settingUrl = intent.getStringExtra(KEY_SETTING_URL);
        more.setEnabled(!TextUtils.isEmpty(settingUrl));
        more.setOnClickListener(v -> AppInfo.openUrl(this, settingUrl, "更多设置", ""));
    }
}
