package core.app.reader.service.data;

import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;

import app.bi.AppPrefs;

/**
 * The main screen's per-user settings: account, launches, red dots, popup records, speech state.
 * Account, sex and popup records are AppPrefs'; the rest is kept in DefaultKV.
 */
public final class UserPrefs {
    private UserPrefs() {
    }

    private static DefaultKV kv() {
        return DefaultKV.getInstance(EvveZaApplication.getContext());
    }

    public static String getUserId() {
        return AppPrefs.getUserId();
    }

    /** An account (a tourist's too) is logged in. */
    public static boolean hasAccount() {
        return !TextUtils.isEmpty(AppPrefs.getUserId());
    }

    public static void setGender(String gender) {
        AppPrefs.saveSexType(gender);
    }

    /** True until initFirstLaunch ran (the first start of the main screen). */
    public static boolean isFirstLaunch() {
        return kv().getValue("key_main_first_launch", true);
    }

    public static void initFirstLaunch() {
        kv().putValue("key_main_first_launch", false);
        kv().putValue("key_main_first_launch_time", System.currentTimeMillis());
    }

    /** Counts the starts of the main screen. */
    public static void recordLaunch() {
        int count = kv().getValue("key_main_launch_count", 0);
        kv().putValue("key_main_launch_count", count + 1);
    }

    public static int getLaunchCount() {
        return kv().getValue("key_main_launch_count", 0);
    }

    /** 0: a new user (first launch). */
    public static void setNewUserFlag(int flag) {
        kv().putValue("key_new_user_flag", flag);
    }

    /** The day the home screen was last shown. */
    public static void recordHomeShown() {
        kv().putValue("key_home_shown_date", Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    /** "" on the first start, "1" on the first main screen, "n" later: the shelf recommendation waits for "n". */
    public static String getAuthorizeBind() {
        return kv().getValue("key_authorize_bind", "");
    }

    public static void setAuthorizeBind(String value) {
        kv().putValue("key_authorize_bind", value);
    }

    /** Today's popup counts (DialogInfo as JSON). */
    public static String getDialogInfo() {
        return AppPrefs.getDialogRecord();
    }

    public static void setDialogInfo(String json) {
        AppPrefs.saveDialogRecord(json);
    }

    /** Records that the shelf recommendation popup was shown (its id and the day). */
    public static void recordShelfRecommend(BookShelfRecommend._$5Bean bean) {
        kv().putValue("key_shelf_recommend_last", bean.getId() + "@"
                + Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    /** The shelf tab may show its login-guide popup. */
    public static boolean isShelfPopupEnabled() {
        return kv().getValue("key_shelf_popup_enabled", true);
    }

    public static void markBenefitLoginShown() {
        kv().putValue("key_benefit_login_shown", Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    public static String getPersonalDotState() {
        return kv().getValue("key_personal_dot_state", (String) null);
    }

    public static void setPersonalDotState(String state) {
        kv().putValue("key_personal_dot_state", state);
    }

    public static String getExtraDotState() {
        return kv().getValue("key_extra_dot_state", (String) null);
    }

    public static void setExtraDotState(String state) {
        kv().putValue("key_extra_dot_state", state);
    }

    /** The message version the user has seen on the personal tab. */
    public static String getReadMsgVersion() {
        return kv().getValue("key_read_msg_version", "");
    }

    public static void setReadMsgVersion(String version) {
        kv().putValue("key_read_msg_version", version == null ? "" : version);
    }

    /** Listening (text to speech) is running. */
    public static boolean isSpeechRunning() {
        return SpeechService.isRunning() || kv().getValue("key_speech_running", false);
    }

    public static void setSpeechRunning(boolean running) {
        kv().putValue("key_speech_running", running);
    }

    /** Stores the treasure box task (its countdown restarts after the box was opened). */
    public static void saveChestTaskState(AppBasicInfo.ChestTaskBean bean, boolean countdownClick) {
        if (bean == null) return;
        bean.endTime = System.currentTimeMillis() + bean.interval * 1000L;
        AppPrefs.saveChestTask(bean, countdownClick);
    }
}
