/*
 * Wraps one loaded NativeAdData together with the NativeCustomAd that loaded it;
 * MimoNativeAdLoader sets the custom ad and the metadata after construction. Text getters read the
 * data and fall back to empty values. registerViews binds the root view through the custom ad and
 * turns its click and show callbacks into the base class's events. The bidding methods forward win
 * and loss to that same custom ad. destroy releases the video player and drops the custom ad,
 * after which bidding and registration calls return early.
 */
package app.ad.mimo.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAdData;
import com.miui.zeus.mimo.sdk.NativeCustomAd;
import com.miui.zeus.mimo.sdk.ad.nativead.NativeAdViewBinder;
import com.miui.zeus.mimo.sdk.ad.nativead.view.NativeAdView;
import com.miui.zeus.mimo.sdk.ad.nativead.view.NativeVideoView;
import com.miui.zeus.mimo.sdk.base.BaseAd;
import com.evveza.ad.base.response.app.YYAdAppInfo;
import com.evveza.common.videoPlayer.YYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import app.ad.core.base.response.AdEventHelper;
import app.ad.core.base.response.listener.AdInteractionListener;
import app.ad.core.base.response.nativead.BaseNativeAdResponse;
import adsdk.core.ad.base.slot.AdSlot;
import app.ad.mimo.MimoAdUtils;
import app.ad.mimo.MimoNativeAd;
import app.build.AppBuildConfig;
import adsdk.core.bidding.report.bean.BiddingReportBean;

public class MimoNativeAdImpl extends BaseNativeAdResponse<NativeAdData, YYVideoPlayer> implements MimoNativeAd {

    /**
     * Each ad has its own builder. Callers may set views on it, and registerViews adds the video
     * view and then builds the binder.
     */
    public NativeAdViewBinder.Builder viewBinderBuilder;

    /**
     * Set by MimoNativeAdLoader right after construction. It is null before that and after
     * destroy, and the bidding and registration methods return early while it is null.
     */
    public NativeCustomAd nativeCustomAd;

    public MimoNativeAdImpl(NativeAdData ad, AdSlot adSlot) {
        super(ad, adSlot);
        viewBinderBuilder = new NativeAdViewBinder.Builder();
    }

    @Override
    public NativeAdViewBinder.Builder getViewBinderBuilder() {
        return viewBinderBuilder;
    }

    @Override
    public String getTitle() {
        // The text getters return an empty string when the wrapped data is null.
        return nativeAd == null ? "" : nativeAd.getTitle();
    }

    @Override
    public String getDesc() {
        return nativeAd == null ? "" : nativeAd.getDesc();
    }

    @Override
    public String getButtonText2() {
        return nativeAd == null ? "" : nativeAd.getButtonText();
    }

    @Override
    public String getIconUrl() {
        return nativeAd == null ? "" : nativeAd.getIconUrl();
    }

    @Override
    public List<String> getImageUrls() {
        // A null ad yields a new empty list; otherwise the SDK's list is returned directly.
        return nativeAd == null ? new ArrayList<>() : nativeAd.getImageList();
    }

    @Override
    public boolean isValid() {
        // loadTime comes from the base response. With the 20-minute window, an ad loaded at t = 0
        // is valid up to 1,199,999 ms and invalid from 1,200,000 ms.
        return (System.currentTimeMillis() - loadTime) < MimoAdUtils.getCacheExpireMs();
    }

    @Override
    public void pause() {
        // Only material type 2, set by the loader from MimoAdUtils.getMaterialType, touches the
        // player; other types ignore pause and resume.
        if (getMaterialType() == 2) {
            if (videoPlayer != null)
                videoPlayer.pause();
        }
    }

    @Override
    public void resume() {
        if (getMaterialType() == 2) {
            if (videoPlayer != null)
                videoPlayer.resume();
        }
    }

    @Override
    public void destroy() {
        // The player is released first, then the custom ad is dropped, and the base cleanup runs
        // last.
        if (videoPlayer != null)
            videoPlayer.releasePlayer();
        nativeCustomAd = null;
        super.destroy();
    }

    @Override
    public boolean isVideoAd() {
        return false;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public YYVideoPlayer createVideoPlayer(Context activity) {
        return null;
    }

    @Override
    public Bitmap getLogoBitmap(Context context) {
        return null;
    }

    @Override
    public View getIconView() {
        return null;
    }

    @Override
    public String getLogoUrl() {
        return null;
    }

    @Override
    public boolean isCloseable() {
        return false;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getDownloadMode() {
        return 0;
    }

    @Override
    public boolean isTemplate() {
        return false;
    }

    @Override
    public YYAdAppInfo getAppInfo() {
        // App details are built only for download ads whose data is present; any other ad gets
        // null.
        if (!isDownload() || nativeAd == null) {
            return null;
        }

        if (AppBuildConfig.DEBUG) {
            String msg = "getAppInfo" +
                    " getAdType: " + nativeAd.getAdType() +
                    " title: " + nativeAd.getTitle() +
                    " desc: " + nativeAd.getDesc() +
                    " getAppDeveloper: " + nativeAd.getAppDeveloper() +
                    " getAppName: " + nativeAd.getAppName() +
                    " getAppVersion: " + nativeAd.getAppVersion() +
                    " getAppPermission: " + nativeAd.getAppPermission() +
                    " getAppPrivacy: " + nativeAd.getAppPrivacy() +
                    " getPackageName: " + nativeAd.getPackageName() +
                    " getAppIntroduction: " + nativeAd.getAppIntroduction();
        }
        // The cp set by the loader comes first, then the name, developer, version and package name
        // from the SDK data. The APK size is always set to 0.
        YYAdAppInfo info = new YYAdAppInfo(getCp(), nativeAd.getAppName(), nativeAd.getAppDeveloper(), nativeAd.getAppVersion(), nativeAd.getPackageName());
        info.setPermissionsUrl(nativeAd.getAppPermission());
        info.setPrivacyAgreement(nativeAd.getAppPrivacy());
        info.setIntroduce(nativeAd.getAppIntroduction());
        info.setApkSizeBytes(0L);
        return info;
    }

    @Override
    public void reportBiddingLoss(int priceToWin, int reasonCode, String adnId, BiddingReportBean reportBean) {
        if (nativeCustomAd == null) {
            return;
        }

        if (AppBuildConfig.DEBUG) {
            String msg = "竞价失败，竞价成功价格: " + priceToWin + " 失败原因: " + reasonCode + " 竞胜广告商: " + adnId;
        }

        BaseAd.LossReason reason;
        // The caller's reason codes map as follows: 2 to cache-expire, 0 to lower-limit-price, and
        // 4 to lower-than-other-bidder. Every other code, such as 1 or 3, becomes TYPE_OTHER.
        if (reasonCode == 2) {
            reason = BaseAd.LossReason.TYPE_CACHE_EXPIRE;
        } else if (reasonCode == 0) {
            reason = BaseAd.LossReason.TYPE_LOWER_LIMIT_PRICE;
        } else if (reasonCode == 4) {
            reason = BaseAd.LossReason.TYPE_LOWER_OTHER_BIDDER_PRICE;
        } else {
            reason = BaseAd.LossReason.TYPE_OTHER;
        }
        nativeCustomAd.loss(reason);
    }

    @Override
    public void reportBiddingWin(int secondPrice) {
        if (nativeCustomAd == null) {
            return;
        }

        if (AppBuildConfig.DEBUG) {
            String msg = "竞价成功，价格: " + secondPrice;
        }
        // The second price is passed to the SDK unchanged.
        nativeCustomAd.win(secondPrice);
    }

    @Override
    public void registerViews(View rootView, View videoView, View buttonView, List<View> clickViews, List<View> creativeViews, List<View> directDownloadViews, AdInteractionListener listener) {
        // The base registration always runs first, even when missing Mimo objects cause the SDK
        // binding to be skipped.
        super.registerViews(rootView, videoView, buttonView, clickViews, creativeViews, directDownloadViews, listener);
        if (nativeAd == null || nativeCustomAd == null)
            return;
        // A non-null video view must be a NativeVideoView and the root view must be a
        // NativeAdView, or these casts throw ClassCastException.
        if (videoView != null)
            viewBinderBuilder.setVideoView((NativeVideoView) videoView);
        // The SDK's click and show callbacks become the base class's click and exposure events.
        // Close and render failure trigger no base event.
        nativeCustomAd.registerAdView((NativeAdView) rootView, viewBinderBuilder.build(), new NativeCustomAd.NativeCustomAdInteractionListener() {
            @Override
            public void onAdClick() {
                MimoNativeAdImpl.this.onAdClicked();
            }

            @Override
            public void onAdShow() {
                MimoNativeAdImpl.this.onAdExposed();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onRenderFail(int i, String msg) {
                String msg1 = "onRenderFail i: " + i + " msg: " + msg;
            }
        });
    }

    @Override
    public String getIconAdContainer() {
        return null;
    }

    @Override
    public void bindAdView(View view) {
        // View binding and the attach, recycle and refresh lifecycle events are delegated to
        // AdEventHelper with this ad.
        AdEventHelper.bindView(this, view);
    }

    @Override
    public void onAttach() {
        AdEventHelper.attach(this);
    }

    @Override
    public void onRecycle() {
        AdEventHelper.recycle(this);
    }

    @Override
    public void onRefresh() {
        AdEventHelper.refresh(this);
    }

}
