package app.core.config;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

import app.main.reader.data.setting.ReadSettingManager;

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
    private static final String USER_TYPE_KEY = "app_user_type";
    private static final String PAGE_FLIP_KEY = "read_page_flip_mode";
    private static final String RECOM_REPORT_KEY = "book_store_recom_report";
    private static final String POPUP_STATE_KEY = "read_popup_state";
    private static final String PULL_ACT_HIDDEN_KEY = "pull_act_hidden";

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

    /** The user type the server assigned (1 is a regular user); 1 until one is stored. */
    public int getUserType() {
        return kv().getValue(USER_TYPE_KEY, 1);
    }

    public void setUserType(int userType) {
        kv().putValue(USER_TYPE_KEY, userType);
    }

    /** The reader's page-turn mode; 0 until one is chosen. */
    public int getPageFlipMode() {
        return kv().getValue(PAGE_FLIP_KEY, 0);
    }

    public void setPageFlipMode(int mode) {
        kv().putValue(PAGE_FLIP_KEY, mode);
    }

    /** 1 when the book-store recommendation clicks and shows go to the recommendation tracker too. */
    public int getRecomReportSwitch() {
        return kv().getValue(RECOM_REPORT_KEY, 0);
    }

    /** Whether the reader is in night mode (its display settings). */
    public boolean isNightMode() {
        return ReadSettingManager.getInstance().getReadSettingInfo().isNight();
    }

    /** 1 while the reading screen may pop its offers (the default); the server can switch it off. */
    public int getPopupState() {
        return kv().getValue(POPUP_STATE_KEY, 1);
    }

    public void setPopupState(int state) {
        kv().putValue(POPUP_STATE_KEY, state);
    }

    /** True when the pull-activity offer is switched off for this install. */
    public boolean isPullActHidden() {
        return kv().getValue(PULL_ACT_HIDDEN_KEY, false);
    }

    public void setPullActHidden(boolean hidden) {
        kv().putValue(PULL_ACT_HIDDEN_KEY, hidden);
    }
}
