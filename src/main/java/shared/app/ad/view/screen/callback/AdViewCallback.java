package shared.app.ad.view.screen.callback;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * A card that earns its reward through a reward video (the treasure box, the sign-in card). The
 * card asks for the video with showAd / showAdWithCode; AdViewHelper plays it and reports back:
 * onShow when the video is on screen, onSuccess when it was watched to the reward, onFail when it
 * was closed early or could not be had. eventCode is the caller's code for the request, handed back
 * unchanged. onThemeChanged tells the card the reading theme (1-8; 5 brown, 6 night).
 */
public interface AdViewCallback {

    /** The view the card's ad covers (its whole area). */
    View getFullView();

    /** Views inside the full view that keep their own clicks. */
    List<View> getIgnoreViews();

    /** The card was seen by the user. */
    void onExpose();

    void onSuccess(int eventCode);

    void onFail(int eventCode);

    void onShow();

    void showAd(Activity activity, String planCode, int sceneType);

    void showAdWithCode(Activity activity, int scene, String planId, int eventCode);

    void closeAd(Activity activity, int eventCode);

    void onThemeChanged(int theme);
}
