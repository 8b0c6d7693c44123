package app.config2;

/**
 * Shared constants: statistics event codes of the treasure-dig box and the reading countdown
 * layer, and shared state values.
 */
public final class AppConstants {

    private AppConstants() {
    }

    /** Reading page: the countdown award layer is shown. */
    public static final String AD_CONFIG_CODE_L = "64-1-1";
    /** Treasure-dig box: the box is shown. */
    public static final String AD_CONFIG_CODE_N = "66-1-1";
    /** Treasure-dig box: the open button is clicked. */
    public static final String AD_CONFIG_CODE_O = "66-1-2";
    /** Treasure-dig box: a prize claimed without a video. */
    public static final String AD_CONFIG_CODE_P = "66-1-3";
    /** Treasure-dig box: the video button is clicked. */
    public static final String AD_CONFIG_CODE_Q = "66-1-4";
    /** Treasure-dig box: a prize claimed by video, credited as coins. */
    public static final String AD_CONFIG_CODE_R = "66-1-5";
    /** Treasure-dig box: the WeChat binding button is clicked. */
    public static final String AD_CONFIG_CODE_T = "66-1-6";
    /** Treasure-dig box: a cash prize paid out by video. */
    public static final String AD_CONFIG_CODE_U = "66-1-7";

    /** Setting state meaning the settings page has something new (its red dot shows). */
    public static final String SETTING_STATE_NEW = "new";

    /** True while a web page opened from a game or benefit entry is showing. */
    public static boolean FLAG_C = false;
}
