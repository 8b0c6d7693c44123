package com.evveza.adreader.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evveza.adreader.activity.WebViewActivity;

import app.core.reader.ui.scheme.SchemeHandler;

/**
 * The exit button over a game page (game pages ignore back). A tap leaves the game: the game
 * screen hands its game id back (WebViewActivity.goBack) and closes; when the game page set a
 * link to go to on exit (jumpUrl; jumpType "1": instead of closing), it is opened first.
 * A game started from the main screen (mainRunGame) always closes.
 */
public class GameExitView extends AppCompatImageView {
    public String jumpUrl;
    public String jumpType;
    public boolean mainRunGame;

    public GameExitView(Context context) {
        this(context, null);
    }

    public GameExitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> exit());
    }

    /** Turns the button with the game (90: landscape). */
    public void setAngle(int angle) {
        setRotation(angle);
    }

    void exit() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (!TextUtils.isEmpty(jumpUrl)) {
            SchemeHandler.open(activity, jumpUrl, "", "game_exit");
            if ("1".equals(jumpType) && !mainRunGame) {
                return;
            }
        }
        if (activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).goBack();
        }
        activity.finish();
    }
}
