/*
 * Plays one reward video for the site each time load is called, through a new RewardAdRequest
 * whose listener turns the request's events into calls on the page's AdCallback. The optional
 * progress dialog opens before show and closes on exposure or error. request holds the live
 * request until the video closes or destroy releases it.
 */
package app.reader.ad.show.page.controller;

import android.app.Activity;
import android.content.Context;

import com.evveza.adreader.activity.base.BaseActivity;

import adsdk.core.ad.base.slot.AdSlot;
import app.core.ad.api.listener.reward.RewardAdListener;
import app.core.ad.base.listener.bottom.AdCallback;
import app.main.ad.load.reward.request.RewardAdRequest;

/**
 * A page's reward ad on tap (the personal page's floating entry, site 62): each load plays one
 * reward video of the site and reports to the page's callback: shown, reward earned, closed, or
 * failed. With showLoading the page shows "please wait" until the video is on screen or fails.
 */
public class PopupAdController {
    private final int adSite;
    private final int bookId;
    private final int chapterId;
    private AdCallback callback;
    private boolean showLoading;
    private RewardAdRequest request;

    public PopupAdController(int adSite, int bookId, int chapterId) {
        this.adSite = adSite;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void load(Activity activity) {
        if (activity == null || callback == null) {
            return;
        }
        // Releases any earlier request first, so a second tap replaces the pending or playing
        // video rather than starting a second one.
        destroy();
        final AdCallback cb = callback;
        // The extra is empty, so the RewardStateEvent posted on close carries an empty extra.
        RewardAdRequest req = new RewardAdRequest(adSite, bookId, chapterId, "");
        req.setListener(new RewardAdListener() {
            @Override
            public void onReward(Context context, AdSlot slot) {
                cb.onReward();
            }

            @Override
            public void onError(int code, String message) {
                loading(activity, false);
                cb.onError(code, message);
            }

            // A video on screen counts as both shown and exposed for the page.
            @Override
            public void onAdExposed() {
                loading(activity, false);
                cb.onAdShow();
                cb.onAdExposed();
            }

            @Override
            public void onAdClicked() {
                cb.onAdClick();
            }

            @Override
            public void onAdClose(boolean hasReward, boolean isInsert) {
                // The reference is only dropped here, because the request destroys itself after
                // reporting the close.
                request = null;
                cb.onAdClose();
            }
        });
        request = req;
        loading(activity, true);
        req.show(activity);
    }

    private void loading(Activity activity, boolean show) {
        // The dialog appears only when showLoading is set and the activity is a BaseActivity;
        // otherwise both the show and the dismiss calls do nothing.
        if (!showLoading || !(activity instanceof BaseActivity)) {
            return;
        }
        if (show) {
            ((BaseActivity) activity).showProgressDialog();
        } else {
            ((BaseActivity) activity).dismissProgress();
        }
    }

    public void destroy() {
        if (request != null) {
            request.destroy();
            request = null;
        }
    }
}
