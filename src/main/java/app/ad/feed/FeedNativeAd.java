/*
 * Adapts one SDK native ad to the app's feed-ad contract. The wrapped ad data (the base class's ad
 * field) answers the content getters, while the separately set nativeAdvert handles view
 * registration, the media view, win notices and teardown. Exposure, click and close reports go
 * through AdEventReporter, and SDK exposure and click events on registered views are forwarded to
 * notifyExposure and notifyClick. Most getters fall back to empty, zero or false when the data is
 * absent.
 */
package app.ad.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import cn.evvitra.ad.inland.base.adapter.EvvitraBidderSource;
import cn.evvitra.ad.inland.base.natives.EvvitraNativeADEventListener;
import cn.evvitra.ad.inland.base.natives.EvvitraNativeAdData;
import cn.evvitra.ad.inland.base.natives.EvvitraNativeAdvert;

import com.evveza.ad.base.response.app.YYAdAppInfo;

import java.util.ArrayList;
import java.util.List;

import adsdk.core.bidding.report.bean.BiddingReportBean;
import adsdk.core.ad.base.slot.AdSlot;
import app.ad.config.base.ads.AdEventReporter;
import app.ad.config.base.ads.interaction.FeedAdInteractionListener;
import app.ad.config.base.ads.feed.BaseFeedAd;
import adsdk.core.ad.platform.vlion.FeedAdContract;

public class FeedNativeAd extends BaseFeedAd<EvvitraNativeAdData, View> implements FeedAdContract {
    private static final String TAG = "RSFeed";


    /**
     * Set by the loader after construction; destroy resets it to null, after which the title is
     * empty and no win notice is sent.
     */
    public EvvitraNativeAdvert nativeAdvert;

    public FeedNativeAd(EvvitraNativeAdData evvitraNativeAdData, AdSlot adSlot) {
        super(evvitraNativeAdData, adSlot);
    }

    @Override
    public void bindView(View view) {
        AdEventReporter.bindView(this, view);
    }

    @Override
    public void reportExposure() {
        AdEventReporter.reportExposure(this);
    }

    @Override
    public void reportClick() {
        AdEventReporter.reportClick(this);
    }

    @Override
    public void reportClose() {
        AdEventReporter.reportClose(this);
    }

    @Override
    public void reportBidResult(int winPrice, int lossReason, String winnerSource, BiddingReportBean biddingReportBean) {

    }

    @Override
    public List<String> getImageUrls() {
        // Returns a new empty list rather than null when there is no ad data.
        return ad == null ? new ArrayList<>() :  ad.getImgList();
    }


    @Override
    public int getImageWidth() {
        return ad == null ? 0 : ad.getImageWidth();
    }

    @Override
    public int getImageHeight() {
        return ad == null ? 0 : ad.getImageHeight();
    }

    /**
     * Image size decides first, and video size only when both image sides are zero or negative;
     * e.g. an image of 720 by 1280 gives true, while image 0 by 0 with video 1920 by 1080 gives
     * false.
     */
    @Override
    public boolean isVerticalVideo() {
        if (ad == null) {
            return false;
        }
        if (getImageWidth() > 0 || getImageHeight() > 0) {
            return getImageWidth() < getImageHeight();
        }
        if (ad.getVideoWidth() > 0 || ad.getVideoHeight() > 0) {
            return ad.getVideoWidth() < ad.getVideoHeight();
        }
        return false;
    }

    @Override
    public Bitmap getLogoBitmap(Context context) {
        return null;
    }

    @Override
    public String getLogoUrl() {
        return null;
    }

    /**
     * Sends the SDK a win notice with price 0 and the OtherReason source; does nothing once the
     * advert is gone.
     */
    @Override
    public void reportWin() {
        if (nativeAdvert == null) {
            return;
        }
        nativeAdvert.notifyWinPrice(0, EvvitraBidderSource.OtherReason);
    }

    @Override
    public String getTitle() {
        // The title stays empty until both the data and the advert are present, so prepare is
        // reached only for a fully loaded ad.
        if (ad == null || nativeAdvert == null) {
            return "";
        }
        //竞胜价格上报（只报一次）
        prepare();
        return ad.getTitle();
    }

    @Override
    public String getDesc() {
        return ad == null ? "" : ad.getDescription();
    }

    @Override
    public String getAdLabel() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return ad == null ? "" : ad.getBrandUrl();
    }

    @Override
    public YYAdAppInfo getAppInfo() {
        return null;
    }

    @Override
    public boolean isAvailable() {
        return isReady();
    }

    /**
     * An ad counts as valid for 3 × 60 × 60 × 1000 = 10,800,000 ms, three hours after createTime.
     */
    @Override
    public boolean isValid() {
        return System.currentTimeMillis() - createTime < 3 * 60 * 60 * 1000L;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public boolean isClickEnabled() {
        return true;
    }

    @Override
    public boolean isDirectDownload() {
        return false;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {
    }

    @Override
    public void notifyLoss(int loss) {
    }

    /**
     * When no adView has been set, the SDK's media view is returned on every call without being
     * stored in adView.
     */
    @Override
    public View getAdView(Context context) {
        if (adView == null && nativeAdvert != null) {
            return nativeAdvert.getNativeMediaAdView();
        }
        return adView;
    }

    @Override
    public View getIconView() {
        return null;
    }

    @Override
    public View getDownloadButton() {
        return null;
    }

    @Override
    public String getButtonText() {
        // The button text is fixed whenever ad data exists, and empty otherwise.
        return ad == null ? "" : "查看详情";
    }


    /**
     * The SDK advert is destroyed and dropped before the base class tears down its own state.
     */
    @Override
    public void destroy() {
        if (nativeAdvert != null) {
            nativeAdvert.destroy();
            nativeAdvert = null;
        }
        super.destroy();
    }

    @Override
    public void registerViews(View clickView, View nativeAdView, View downloadBtn, List<View> clickableViews,
                              List<View> creativeViews, List<View> nonInteractiveViews,
                              FeedAdInteractionListener interactionListener) {
        super.registerViews(clickView, nativeAdView, downloadBtn,
                clickableViews, creativeViews, nonInteractiveViews, interactionListener);
        // The base class registers the views even when there is no ad data; only the SDK
        // registration is skipped.
        if (ad == null) {
            return;
        }
        // clickView must be a ViewGroup whose context is an Activity, or these casts throw, and
        // setNativeAdvert must already have run.
        nativeAdvert.registerNativeView(
                (Activity) clickView.getContext(),
                (ViewGroup) clickView,
                clickableViews,
                null,
                null,
                new EvvitraNativeADEventListener() {
                    @Override
                    public void onExposure() {
                        notifyExposure();
                    }

                    @Override
                    public void onClick() {
                        notifyClick();
                    }

                    // Close events from the SDK are ignored here.
                    @Override
                    public void onClose() {
                    }
                }
        );
    }

    public void setNativeAdvert(EvvitraNativeAdvert nativeAdvert) {
        this.nativeAdvert = nativeAdvert;
    }
}
