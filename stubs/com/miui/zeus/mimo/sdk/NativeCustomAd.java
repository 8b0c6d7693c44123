package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.ad.nativead.NativeAdViewBinder;
import com.miui.zeus.mimo.sdk.ad.nativead.view.NativeAdView;
import com.miui.zeus.mimo.sdk.base.BaseAd;

/**
 * Stand-in for the Mimo ad SDK's native ad (com.miui.zeus.mimo.sdk.NativeCustomAd), which cannot be
 * had here. load answers with a picture ad built from the placement id (its price in the media
 * extra info), or fails when the id is empty; registering the ad's view counts as its showing.
 */
public class NativeCustomAd extends BaseAd {
    public int winPrice = -1;
    public LossReason lossReason;

    public void load(String placeId, NativeCustomAdLoadListener listener) {
        if (TextUtils.isEmpty(placeId)) {
            listener.onAdLoadFailed(40001, "placement id is empty");
            return;
        }
        NativeAdData data = new NativeAdData();
        data.adType = 1;
        data.title = "Mimo ad " + placeId;
        data.desc = "Material for placement " + placeId;
        data.iconUrl = "https://ad.example/mimo/icon/" + placeId + ".png";
        data.imageList.add("https://ad.example/mimo/img/" + placeId + ".png");
        data.mediaExtraInfo.put("price", (long) placeId.length());
        listener.onAdLoadSuccess(data);
    }

    public void win(int price) {
        winPrice = price;
    }

    public void loss(LossReason reason) {
        lossReason = reason;
    }

    public void registerAdView(NativeAdView view, NativeAdViewBinder binder, NativeCustomAdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClick());
        listener.onAdShow();
    }

    public interface NativeCustomAdLoadListener {
        void onAdLoadSuccess(NativeAdData data);

        void onAdLoadFailed(int code, String message);
    }

    public interface NativeCustomAdInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdClosed();

        void onRenderFail(int code, String message);
    }
}
