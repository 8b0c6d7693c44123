/*
 * Declares one abstract render method per display style. Each takes an Android context, the ad in
 * the form that style needs, and a listener that hears the result. Most styles take a plain
 * NativeAdResponse and report through NativeRenderListener. Page, group and styled renders take
 * their own ad types, and page and styled also take their own listener subtypes. A concrete
 * subclass per platform must supply every method.
 */
package app.ad.core.base.render.factory;

import android.content.Context;

import app.ad.core.base.render.nativead.NativeRenderListener;
import app.ad.core.base.render.page.PageRenderListener;
import app.ad.core.base.render.styled.StyledRenderListener;
import app.ad.core.base.response.group.GroupAd;
import app.ad.core.base.response.nativead.NativeAdResponse;
import app.ad.core.base.response.page.PageAd;
import app.ad.core.base.response.styled.StyledAd;

/**
 * One platform's renders of its native ads, one per place an ad is shown. A style the platform does
 * not offer renders nothing.
 */
public abstract class NativeAdFactory {
    public abstract void renderFloat(Context context, NativeAdResponse ad, NativeRenderListener callback);

    public abstract void renderBanner(Context context, NativeAdResponse ad, NativeRenderListener callback);

    public abstract void renderIcon(Context context, NativeAdResponse ad, NativeRenderListener callback);

    public abstract void renderPage(Context context, PageAd ad, PageRenderListener callback);

    /**
     * Group renders take a GroupAd but report through the plain NativeRenderListener, unlike page
     * and styled.
     */
    public abstract void renderGroup(Context context, GroupAd ad, NativeRenderListener callback);

    /**
     * The vertical variant of renderGroup, with the same ad and listener types.
     */
    public abstract void renderGroupVertical(Context context, GroupAd ad, NativeRenderListener callback);

    public abstract void renderStyled(Context context, StyledAd ad, StyledRenderListener callback);

    public abstract void renderCard(Context context, NativeAdResponse ad, NativeRenderListener callback);

    public abstract void renderFeed(Context context, NativeAdResponse ad, NativeRenderListener callback);

    public abstract void renderFeedLarge(Context context, NativeAdResponse ad, NativeRenderListener callback);

    public abstract void renderScreen(Context context, NativeAdResponse ad, NativeRenderListener callback);

    public abstract void renderScreenLarge(Context context, NativeAdResponse ad, NativeRenderListener callback);

    public abstract void renderScreenSmall(Context context, NativeAdResponse ad, NativeRenderListener callback);

    public abstract void renderScreenVertical(Context context, NativeAdResponse ad, NativeRenderListener callback);
}
