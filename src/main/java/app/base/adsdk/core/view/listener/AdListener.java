package app.base.adsdk.core.view.listener;

import android.view.ViewGroup;

import app.ad.core.base.response.RewardItem;

/**
 * What a page ad loader asks of the page that shows it (may it show now, where) and tells it
 * (request, loaded, exposed, reward, close, error).
 */
public interface AdListener {
    boolean canShow();

    ViewGroup getAdContainer();

    void hideAdContainer();

    void onAdClose();

    void onAdRequest();

    void onAdLoaded(RewardItem item);

    void onAdExposed();

    void onReward();

    void onError(int code, String message);
}
