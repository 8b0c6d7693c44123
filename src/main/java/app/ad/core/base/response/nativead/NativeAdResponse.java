package app.ad.core.base.response.nativead;

import android.view.View;

import java.util.List;

import app.ad.core.base.response.listener.AdInteractionListener;

/**
 * A loaded native ad as a render sees it: its texts and images, and the registration of the views
 * it is shown in.
 */
public interface NativeAdResponse {
    String getTitle();

    String getDesc();

    /** The call-to-action text. */
    String getButtonText2();

    String getIconUrl();

    List<String> getImageUrls();

    String getLogoUrl();

    /** 1 picture, 2 video, 0 none. */
    int getMaterialType();

    boolean isValid();

    void registerViews(View rootView, View videoView, View buttonView, List<View> clickViews,
                       List<View> creativeViews, List<View> directDownloadViews, AdInteractionListener listener);

    void destroy();
}
