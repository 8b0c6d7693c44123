package app.recommend.read.config;

/**
 * The read config's book-end recommendation: on or off, how many turns past the last page bring
 * the recommendation up, and the page it opens (empty: the app's own recommendation page).
 */
public class ReadEndRecommendConfig {
    /** 1: on. */
    public int recomSwitch;
    /** Turns past the book's last page before the recommendation opens (at least 1). */
    public int flipCount = 1;
    public String jumpUrl = "";

    public boolean isEnabled() {
        return recomSwitch == 1;
    }

    public int getFlipCount() {
        return Math.max(1, flipCount);
    }

    public String getJumpUrl() {
        return jumpUrl == null ? "" : jumpUrl;
    }
}
