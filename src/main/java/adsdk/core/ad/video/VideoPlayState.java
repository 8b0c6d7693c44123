package adsdk.core.ad.video;

/**
 * Whether ad video is paused app-wide (set while the page that shows it is not in front).
 */
public final class VideoPlayState {
    private static volatile boolean videoPaused;

    private VideoPlayState() {
    }

    public static void setVideoPaused(boolean paused) {
        videoPaused = paused;
    }

    public static boolean isVideoPaused() {
        return videoPaused;
    }
}
