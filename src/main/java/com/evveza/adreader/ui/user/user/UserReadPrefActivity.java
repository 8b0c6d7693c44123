package com.evveza.adreader.ui.user.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.common.eventbus.RefreshPersonalEvent;

import org.greenrobot.eventbus.EventBus;

import app.bi.AppPrefs;

/**
 * The reading preference ("boy" or "girl" books): the current one is marked; choosing one stores
 * it (the store and the shelf recommend by it) and refreshes the personal page.
 */
public class UserReadPrefActivity extends BaseActivity {
    static final String KEY_LIKE = "like_list";

    public static void start(Activity activity, String likeList) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, UserReadPrefActivity.class).putExtra(KEY_LIKE, likeList));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_read_pref);
        findViewById(R.id.iv_pref_back).setOnClickListener(v -> finish());
        String like = getIntent().getStringExtra(KEY_LIKE);
        TextView boy = findViewById(R.id.tv_pref_boy);
        TextView girl = findViewById(R.id.tv_pref_girl);
        boy.setSelected("boy".equals(like));
        girl.setSelected("girl".equals(like));
        boy.setOnClickListener(v -> choose("boy"));
        girl.setOnClickListener(v -> choose("girl"));
    }

    private void choose(String sex) {
        AppPrefs.saveSexType(sex);
        EventBus.getDefault().post(new RefreshPersonalEvent());
        finish();
    }
}
