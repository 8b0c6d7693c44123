package app.core.config;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/**
 * App-wide settings chosen at the start: the enter mode (1 normal, 2 basic mode without an
 * account after the privacy agreement was declined, 3 store-only, 4 no-reward edition), the
 * install channel and whether the privacy agreement was given.
 */
public class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();

    static final String MODE_KEY = "key_enter_mode";
    private static final String CHANNEL_KEY = "app_channel_id";
    private static final String PRIVACY_KEY = "privacy_agreed";
    private static final String START_COUNT_KEY = "app_start_count";

    private AppConfig() {
    }

    private static DefaultKV kv() {
        return DefaultKV.getInstance(EvveZaApplication.getContext());
    }

    /** The enter mode; 1 (normal) until one is chosen. */
    public int getMode() {
        int mode = kv().getValue(MODE_KEY, -1);
        return mode == -1 ? 1 : mode;
    }

    public static void setMode(int mode) {
        kv().putValue(MODE_KEY, mode);
    }

    /** Counts the app's starts; called once per start by the splash screen. */
    public void onAppStart() {
        kv().putValue(START_COUNT_KEY, getStartCount() + 1);
    }

    public int getStartCount() {
        return kv().getValue(START_COUNT_KEY, 0);
    }

    public void setPrivacyAgreed(boolean agreed) {
        kv().putValue(PRIVACY_KEY, agreed);
    }

    public boolean isPrivacyAgreed() {
        return kv().getValue(PRIVACY_KEY, false);
    }

    /** The install channel a deep link named (e.g. "ks"), "" when none. */
    public String getChannel() {
        return kv().getValue(CHANNEL_KEY, "");
    }

    public void setChannelId(String channelId) {
        kv().putValue(CHANNEL_KEY, channelId == null ? "" : channelId);
    }
}
