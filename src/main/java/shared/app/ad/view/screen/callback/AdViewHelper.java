package shared.app.ad.view.screen.callback;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import adsdk.core.ad.base.slot.AdSlot;
import app.core.ad.api.listener.reward.RewardAdListener;
import app.main.ad.load.reward.request.RewardAdRequest;
import com.zenvorio.common.ui.mvp.YLBaseView;

/**
 * Plays the reward videos of the AdViewCallback cards. A card has at most one video request at a
 * time; the scene is the ad site, the plan id travels as the request's extra. The result goes back
 * to the card: onShow on screen, onSuccess(eventCode) when the reward was earned, onFail(eventCode)
 * when the video was closed early or none could be loaded. The cards pass each result back here
 * first (onShow / onSuccess / onFail) so the request is settled before they act on it.
 */
public final class AdViewHelper {

    private static final Map<AdViewCallback, RewardAdRequest> REQUESTS = new WeakHashMap<>();

    private AdViewHelper() {
    }

    public static void showAd(AdViewCallback callback, Activity activity, String planCode, int sceneType) {
        showAdWithCode(callback, activity, sceneType, planCode, 0);
    }

    public static void showAdWithCode(AdViewCallback callback, Activity activity, int scene, String planId, int eventCode) {
        if (callback == null || activity == null) {
            return;
        }
        RewardAdRequest old = REQUESTS.remove(callback);
        if (old != null) {
            old.destroy();
        }
        RewardAdRequest request = new RewardAdRequest(scene, 0, 0, planId);
        final WeakReference<AdViewCallback> callbackRef = new WeakReference<>(callback);
        request.setListener(new RewardAdListener() {
            @Override
            public void onReward(Context context, AdSlot slot) {
            }

            @Override
            public void onError(int code, String message) {
                AdViewCallback target = callbackRef.get();
                if (target != null) {
                    target.onFail(eventCode);
                }
            }

            @Override
            public void onAdExposed() {
                AdViewCallback target = callbackRef.get();
                if (target != null) {
                    target.onShow();
                }
            }

            @Override
            public void onAdClose(boolean hasReward, boolean isInsert) {
                AdViewCallback target = callbackRef.get();
                if (target == null) {
                    return;
                }
                if (hasReward) {
                    target.onSuccess(eventCode);
                } else {
                    target.onFail(eventCode);
                }
            }
        });
        REQUESTS.put(callback, request);
        request.show(activity);
    }

    /** Drops the card's video request (a video on screen is released). */
    public static void closeAd(AdViewCallback callback, Activity activity, int eventCode) {
        RewardAdRequest request = REQUESTS.remove(callback);
        if (request != null) {
            request.destroy();
        }
    }

    /** The video is on screen: the card counts as seen. */
    public static void onShow(AdViewCallback callback) {
        callback.onExpose();
    }

    public static void onSuccess(AdViewCallback callback, int eventCode) {
        REQUESTS.remove(callback);
    }

    public static void onFail(AdViewCallback callback, int eventCode) {
        REQUESTS.remove(callback);
    }

    /** The card's own content, or the card itself. */
    public static View getFullView(AdViewCallback callback) {
        if (callback instanceof YLBaseView && ((YLBaseView<?>) callback).contentView != null) {
            return ((YLBaseView<?>) callback).contentView;
        }
        return callback instanceof View ? (View) callback : null;
    }

    public static List<View> getIgnoreViews(AdViewCallback callback) {
        return new ArrayList<>();
    }
}
