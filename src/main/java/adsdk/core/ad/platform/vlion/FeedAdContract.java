package adsdk.core.ad.platform.vlion;

import android.content.Context;
import android.view.View;

import java.util.List;

import app.ad.config.base.ads.interaction.FeedAdInteractionListener;

/**
 * What an ad template needs from a feed ad to show it: its texts and images, its media view, the
 * material's video length, and the registration of the template's views.
 */
public interface FeedAdContract {
    /** Gets the ad ready to be bound; called once before its views are bound. */
    void prepare();

    Material getMaterial();

    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImageUrls();

    String getButtonText();

    View getAdView(Context context);

    void registerViews(View clickView, View nativeAdView, View downloadBtn, List<View> clickableViews,
                       List<View> creativeViews, List<View> nonInteractiveViews,
                       FeedAdInteractionListener interactionListener);

    interface Material {
        /** The video's length in seconds; 0 for a picture. */
        long getVideoDuration();
    }
}
