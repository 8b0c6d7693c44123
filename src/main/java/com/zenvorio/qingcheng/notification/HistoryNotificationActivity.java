/*
 * Trampoline screen opened from a history notification: it reads a movie id and an episode id from
 * the launching intent, records a click event with the movie id, opens VideoActivity for that
 * movie and episode, and then finishes. The hn_ extra keys are public so that
 * HistoryNotificationReceiver reads the same extras when the notification is closed.
 */
package com.zenvorio.qingcheng.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.evveza.adreader.activity.base.BaseActivity;
import com.zenvorio.qingcheng.main.video.VideoActivity;

import app.core.feature.page.PageTag;
import app.tracker.stat.log.report.StatManager;

import java.util.HashMap;
import java.util.Map;

public class HistoryNotificationActivity extends BaseActivity implements PageTag {
    public static final String movieIdKey = "hn_movie_id";
    public static final String episodeIdKey = "hn_episode_id";
    public static final String thirdIdKey = "hn_third_id";
    public static final String cpKey = "hn_cp";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, ahead of any content, so this short-lived screen shows no
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        int movieId = intent.getIntExtra(movieIdKey, 0);
        int episodeId = intent.getIntExtra(episodeIdKey, 0);
        // A missing or non-positive movie id (getIntExtra defaults to 0) skips both the event and
        // playback, but the activity still finishes below.
        if (movieId > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("mId", movieId + "");
            StatManager.getInstance().onEvent("74-1-1", "click", StatManager.getInstance().buildParams(0, "", params));
            VideoActivity.start(this, movieId, episodeId);
        }
        finish();
    }
}
