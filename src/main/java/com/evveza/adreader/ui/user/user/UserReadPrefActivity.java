package com.evveza.adreader.ui.user.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.common.eventbus.RefreshPersonalEvent;

import org.greenrobot.eventbus.EventBus;

import app.core.main.widget.ToastUtil;

/**
 * The reading preference ("boy" or "girl" books): the current one is marked; choosing one sends
 * it to the server (the account keeps it: the store and the shelf recommend by it), marks it and
 * refreshes the personal page.
 */
public class UserReadPrefActivity extends BaseActivity {
    static final String KEY_LIKE = "like_list";

    public static void start(Activity activity, String likeList) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, UserReadPrefActivity.class).putExtra(KEY_LIKE, likeList));
    }

    private TextView boy;
    private TextView girl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_read_pref);
        findViewById(R.id.iv_pref_back).setOnClickListener(v -> finish());
        String like = getIntent().getStringExtra(KEY_LIKE);
        boy = findViewById(R.id.tv_pref_boy);
        girl = findViewById(R.id.tv_pref_girl);
        boy.setSelected("boy".equals(like));
        girl.setSelected("girl".equals(like));
        boy.setOnClickListener(v -> choose(2));
        girl.setOnClickListener(v -> choose(1));
    }

    /** sex: 1 girl, 2 boy (the server's values). */
    private void choose(int sex) {
        UserApi.instance().updateSex(this, sex, (code, data) -> {
            if (code != 0) {
                ToastUtil.show(this, "设置失败，请稍后重试", 0);
                return;
            }
            boy.setSelected(sex == 2);
            girl.setSelected(sex == 1);
            EventBus.getDefault().post(new RefreshPersonalEvent());
        });
    }
}
