package com.evveza.adreader.ui.teenager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.read.ReadDialogViews;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import app.core.main.widget.ToastUtil;
import core.app.reader.service.event.AdolescentEvent;

/**
 * The guardian password screen of teen mode. Type 4: today's teen reading time is used up; type
 * 5: reading in teen mode. The 4-digit password is checked by the server (action 13, teen
 * unlock); a right one closes the screen and reading goes on. Leaving a type-4 screen without it
 * closes the reading screen that started it (AdolescentEvent with that screen's hash).
 */
public class TeenagerPasswordActivity extends AppCompatActivity {
    static final String KEY_TYPE = "type";
    static final String KEY_HASH = "activityHash";
    public static final int TYPE_TIME_LIMIT = 4;

    private EditText passwordView;
    private boolean unlocked;
    private boolean checking;

    public static void start(Activity activity, int type) {
        start(activity, type, 0);
    }

    public static void start(Activity activity, int type, int activityHash) {
        Intent intent = new Intent(activity, TeenagerPasswordActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_HASH, activityHash);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = ReadDialogViews.column(this);
        boolean timeLimit = getIntent().getIntExtra(KEY_TYPE, 0) == TYPE_TIME_LIMIT;
        ReadDialogViews.add(root, timeLimit ? "今日阅读时长已用完" : "青少年模式", 18, 0xFF333333, null);
        ReadDialogViews.add(root, "请输入监护人密码继续阅读", 15, 0xFF666666, null);
        passwordView = new EditText(this);
        passwordView.setId(android.R.id.edit);
        passwordView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordView.setGravity(Gravity.CENTER);
        root.addView(passwordView);
        ReadDialogViews.add(root, "确定", 16, 0xFFFF6A3D, v -> check()).setId(android.R.id.button1);
        setContentView(root);
    }

    void check() {
        String password = passwordView.getText().toString().trim();
        if (!password.matches("\\d{4}")) {
            ToastUtil.show(this, "请输入4位数字密码", 0);
            return;
        }
        if (checking) return;
        checking = true;
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(this, 13, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                checking = false;
                unlocked = true;
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                checking = false;
                ToastUtil.show(TeenagerPasswordActivity.this, TextUtils.isEmpty(message) ? "密码错误" : message, 0);
            }
        });
    }

    @Override
    public void finish() {
        if (!unlocked && getIntent().getIntExtra(KEY_TYPE, 0) == TYPE_TIME_LIMIT) {
            EventBus.getDefault().post(new AdolescentEvent(getIntent().getIntExtra(KEY_HASH, 0)));
        }
        super.finish();
    }
}
