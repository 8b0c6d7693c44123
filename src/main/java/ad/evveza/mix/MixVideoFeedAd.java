/*
 * Wraps a feed ad as a single normal-banner mix view that may carry video. The base class takes
 * its resources from the getters. bindViews marks video material and makes its container visible
 * and clickable. Resume and show clear the static video-paused flag for video ads.
 */
package ad.evveza.mix;

import android.content.Context;
import android.view.View;

import com.evveza.ad.R;

import adsdk.core.ad.base.listener.mix.MixAdListener;
import adsdk.core.ad.platform.common.view.mix.BaseMixAd;
import adsdk.core.ad.platform.vlion.FeedAdContract;
import adsdk.core.ad.video.VideoPlayState;

public class MixVideoFeedAd extends BaseMixAd<FeedAdContract> {
    public boolean hasVideo;

    public MixVideoFeedAd(Context context, FeedAdContract ad, MixAdListener adListener) {
        super(context, ad, adListener);
    }

    @Override
    public int getVideoLayoutRes() {
        return R.layout.ad_mix_video_height_wrap_layout;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_mix_banner_normal;
    }

    @Override
    public int getDefaultIconRes() {
        return R.mipmap.yyad_icon_default;
    }

    @Override
    public int getLogoRes() {
        return R.mipmap.yyad_logo_com_ruishi;
    }

    @Override
    public void bindViews() {
        nativeAd.prepare();
        super.bindViews();
        // Only material with a positive video duration counts as video, and only then does the
        // video container join the clickable views.
        if (nativeAd.getMaterial().getVideoDuration() > 0) {
            hasVideo = true;
            videoContainer.setVisibility(View.VISIBLE);
            clickViews.add(videoContainer);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The showing check keeps a resume of an ad that is not on screen from restarting
        // playback.
        if (hasVideo && showing) {
            VideoPlayState.setVideoPaused(false);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (hasVideo) {
            VideoPlayState.setVideoPaused(false);
        }
    }
}
