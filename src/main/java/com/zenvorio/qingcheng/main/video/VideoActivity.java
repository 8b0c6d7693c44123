/*
 * Opening goes through start(), which packs the movie and episode ids as int extras under the two
 * key constants. onCreate reads them back and writes them into the layout's text view.
 */
package com.zenvorio.qingcheng.main.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sgswh.dashen.R;

/**
 * The video screen of one movie, opened at an episode. This app plays no video: the screen shows
 * which movie and episode it was given.
 */
public class VideoActivity extends AppCompatActivity {
    public static final String movieIdKey = "video_movie_id";
    public static final String episodeIdKey = "video_episode_id";

    public static void start(Context context, int movieId, int episodeId) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(movieIdKey, movieId);
        intent.putExtra(episodeIdKey, episodeId);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // An intent without these extras yields 0 for both ids.
        int movieId = getIntent().getIntExtra(movieIdKey, 0);
        int episodeId = getIntent().getIntExtra(episodeIdKey, 0);
        TextView info = findViewById(R.id.video_info);
        info.setText(getString(R.string.video_movie_episode, movieId, episodeId));
    }
}
