/*
 * Maps each native layout style to a Mimo render class. The feed and screen variants each
 * construct their render with the context, the ad and the callback, and every other style does
 * nothing. The ad passed to the feed and screen methods must be a MimoNativeAd, since each of them
 * casts to it.
 */
package app.ad.mimo;

import android.content.Context;

import app.ad.core.base.render.factory.NativeAdFactory;
import app.ad.core.base.render.nativead.NativeRenderListener;
import app.ad.core.base.render.page.PageRenderListener;
import app.ad.core.base.render.styled.StyledRenderListener;
import app.ad.core.base.response.group.GroupAd;
import app.ad.core.base.response.nativead.NativeAdResponse;
import app.ad.core.base.response.page.PageAd;
import app.ad.core.base.response.styled.StyledAd;
import app.ad.core.platform.mimo.render.feed.MimoFeedLargeRender;
import app.ad.core.platform.mimo.render.feed.MimoFeedRender;
import app.ad.core.platform.mimo.render.screen.MimoScreenLargeRender;
import app.ad.core.platform.mimo.render.screen.MimoScreenRender;
import app.ad.core.platform.mimo.render.screen.MimoScreenSmallRender;
import app.ad.core.platform.mimo.render.screen.MimoScreenVerticalRender;

public class MimoNativeAdFactory extends NativeAdFactory {

    /**
     * Float, banner, icon, page, group, vertical group, styled and card requests are accepted but
     * render nothing, and their callbacks are never called here.
     */
    @Override
    public void renderFloat(Context context, NativeAdResponse ad, NativeRenderListener callback) {
    }

    @Override
    public void renderBanner(Context context, NativeAdResponse ad, NativeRenderListener callback) {
    }

    @Override
    public void renderIcon(Context context, NativeAdResponse ad, NativeRenderListener callback) {
    }

    @Override
    public void renderPage(Context context, PageAd ad, PageRenderListener callback) {
    }

    @Override
    public void renderGroup(Context context, GroupAd ad, NativeRenderListener callback) {
    }

    @Override
    public void renderGroupVertical(Context context, GroupAd ad, NativeRenderListener callback) {
    }

    @Override
    public void renderStyled(Context context, StyledAd ad, StyledRenderListener callback) {
    }

    @Override
    public void renderCard(Context context, NativeAdResponse ad, NativeRenderListener callback) {
    }

    @Override
    public void renderFeed(Context context, NativeAdResponse ad, NativeRenderListener callback) {
        // The new render is not stored by the factory; it receives the callback, and nothing is
        // returned.
        new MimoFeedRender(context, (MimoNativeAd) ad, callback);
    }

    @Override
    public void renderFeedLarge(Context context, NativeAdResponse ad, NativeRenderListener callback) {
        new MimoFeedLargeRender(context, (MimoNativeAd) ad, callback);
    }

    @Override
    public void renderScreen(Context context, NativeAdResponse ad, NativeRenderListener callback) {
        // The screen style has four variants (default, large, small and vertical), and each is a
        // separate render class built the same way.
        new MimoScreenRender(context, (MimoNativeAd) ad, callback);
    }

    @Override
    public void renderScreenLarge(Context context, NativeAdResponse ad, NativeRenderListener callback) {
        new MimoScreenLargeRender(context, (MimoNativeAd) ad, callback);
    }

    @Override
    public void renderScreenSmall(Context context, NativeAdResponse ad, NativeRenderListener callback) {
        new MimoScreenSmallRender(context, (MimoNativeAd) ad, callback);
    }

    @Override
    public void renderScreenVertical(Context context, NativeAdResponse ad, NativeRenderListener callback) {
        new MimoScreenVerticalRender(context, (MimoNativeAd) ad, callback);
    }

}
