package adsdk.core.ad.base.response;

import android.view.View;

/**
 * The default view-lifecycle handling of a loaded ad: a start resumes it, a stop pauses it, a
 * release destroys it, and a bound view is kept on the ad.
 */
public final class EventMessage {
    private EventMessage() {
    }

    public static void bindView(BaseAdResponse<?> ad, View view) {
        ad.boundView = view;
    }

    public static void start(BaseAdResponse<?> ad) {
        ad.resume();
    }

    public static void stop(BaseAdResponse<?> ad) {
        ad.pause();
    }

    public static void release(BaseAdResponse<?> ad) {
        ad.destroy();
    }
}
