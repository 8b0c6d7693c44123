/*
 * Keeps app-wide state in a key-value store as static getters and setters: flags, counters,
 * timestamps, ids and JSON-serialized beans. Most methods are one-line reads or writes through
 * JsonUtil under a string key, and each getter's default stands for "never saved". Several values
 * carry the day they were written (as "day,count", "day_count" or a date field) so that reads
 * quietly reset when the day changes, and some keys append the current user id so each account
 * keeps its own flag. Three static fields memoize stored values (VIP record, downloaded books, top
 * banner list), so those values should be written only through the methods here to stay in step.
 * saveUserInfo drives the sign-in follow-up: it stores the user, reloads the cloud shelf, sends
 * login reports and refreshes the ad, setting and app-info state.
 */
package app.bi;

import app.config2.AppConstants;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.PushAgent;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.active.ActivePagingData;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.book.DownLoadBooks;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.newUserRaffle.ReadRecord;
import com.evveza.adreader.bean.read.SuperUnlockCfg;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.bean.shelf.RecommendRecord;
import com.evveza.adreader.bean.task.ReadTimerCoins;
import com.evveza.adreader.model.UserVipInfo;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.ui.speech.tone.SpeechToneFragment;
import com.evveza.adreader.util.Gender;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.AccountSwitchEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.ad.manager.AdManager;
import app.reader.base.data.report.LoginReporter;
import app.main.reader.data.setting.ReadSettingManager;
import app.core.main.ui.read.page.ad.ReadAdManager;
import app.config2.AppInstallChecker;
import app.config2.DialogManager2;
import app.core.ad.user.VipState;
import app.core.reader.util.JsonUtil;
import app.main.common.util.manager.ChannelInfo;
import app.base.reader.util.config.RecommendState;
import app.base.reader.util.config.SpeechToneConfig;
import app.base.reader.util.config.TaskRepository;
import app.base.reader.service.stat.ChapterAdsCfg;
import app.core.base.biz.vip.VipManager;
import app.core.config.AppConfig;
import app.main.service.UserManager;
import app.reader.user.model.UserInfo;
import org.greenrobot.eventbus.EventBus;

/**
 * app相关数据缓存,例如保存首次启动,用户信息,某功能提醒标记等
 */
public class AppPrefs {

    /**
     * 保存是否首次启动
     */
    public final static String firstStartKey = "app_first_start";

    /**
     * The choose-sex entries use three keys: the flag set by markChoseSex, a tid and a data
     * string, each read and written by its own method.
     */
    private final static String chooseSexKey = "app_chose_sex";
    private final static String chooseSexTidKey = "app_chose_sex_tid";
    private final static String chooseSexDataKey = "app_chose_sex_data";

    //默认开男女书前
    private final static String beforeDefaultOpenBookKey = "app_before_default_open_book";
    /**
     * The before-default-open-book entries follow the same flag, tid and data pattern, with
     * markBeforeDefaultOpenBook setting the flag.
     */
    private final static String beforeDefaultOpenBookTidKey = "app_before_default_open_book_tid";
    private final static String beforeDefaultOpenBookDataKey = "app_before_default_open_book_data";

    //默认开男女书结果
    private final static String defaultOpenBookResultKey = "app_default_open_book_result";
    /**
     * The default-open-book-result entries likewise pair a flag from markDefaultOpenBookResult
     * with a separate tid and data string.
     */
    private final static String defaultOpenBookResultTidKey = "app_default_open_book_result_tid";
    private final static String defaultOpenBookResultDataKey = "app_default_open_book_result_data";

    /**
     * Memo of the stored VIP record. isVipActive fills it lazily, and saveVipEndTime and
     * saveVipEndDate replace it while also writing the store; nothing else assigns it, so a write
     * to userVipInfoKey made elsewhere is not seen here until the process restarts.
     */
    private static UserVipInfo userVipInfoCache = null;
    /**
     * Memo of the downloaded-books record. ensureDownloadBooksLoaded loads it once,
     * addDownloadBook appends to it and writes the whole object back, and the two download checks
     * read only this memo.
     */
    private static DownLoadBooks downloadBooksCache = null;
    /**
     * Comma-separated book ids of the shelf's top banner. "" means either not loaded yet or an
     * empty list, so an empty list is read from storage again on each call.
     */
    private static String topBannerItemsCache = "";

    /**
     * 投放开阅读页标记、tid及数据
     * 分单独的key存储
     */
    private static final String putOpenReadKey = "app_put_open_read";
    /**
     * Tid key for the reading-page launch entry; read by getPutOpenReadTid and written by
     * savePutOpenReadTid.
     */
    private static final String putOpenReadTidKey = "app_put_open_read_tid";
    private static final String putOpenReadDataKey = "app_put_open_read_data";

    private final static String tokenKey = "token_name";
    private final static String userIdKey = "userid_name";
    public final static String sexTypeKey = "sex_type_name";
    private final static String readSettingKey = "read_setting_name";
    private final static String upgradeVersionKey = "upgrade_version";
    public final static String deviceIdKey = "device_id";
    /**
     * Permission count key; the count is kept as decimal text, not as an int.
     */
    private final static String permissionsCountKey = "ermissions_count";
    private final static String deviceActivateKey = "device_activate";
    private final static String userBindInfoKey = "user_bind_info";
    private final static String recommendBooksKey = "recommend_books";
    private final static String cloudyReportKey = "cloudy_books_need_report";
    private final static String userVipInfoKey = "user_vip_info";   // 用户vip信息
    private final static String ttsRewardVideoViewTimeKey = "tts_reward_video_view_time";// 语音阅读奖励视频观看时间
    private final static String ttsRewardSetViewTimeKey = "tts_reward_set_view_time"; // 语音阅读奖励次数观看时间
    private final static String ttsBookIdKey = "tts_book_id"; // 语音阅读书籍
    private final static String ttsConfigKey = "tts_config"; // 语音阅读配置
    private final static String ttsShowFloatViewKey = "tts_show_float_view"; // 是否显示语音播放按钮
    private final static String ttsSpeedKey = "tts_speed"; // 语音播放速度
    /**
     * True selects the alternative speech engine; isTtsUseBdTts reads it with false as default.
     */
    private final static String ttsUseBdTtsKey = "tts_cp"; // 是否使用百度播放
    private final static String ttsBfSpeedKey = "tts_bf_speed"; // 百度引擎播放速度
    private final static String ttsRewardVideoCountKey = "tts_reward_video_count";
    private final static String ttsToneNameKey = "tts_tone_name"; // 语音音色
    /**
     * The splash-launch entries follow the same flag, tid and data pattern as the reading-page
     * ones.
     */
    private final static String putOpenSplashKey = "app_put_open_splash";
    private final static String putOpenSplashTidKey = "app_put_open_splash_tid";
    private final static String putOpenSplashDataKey = "app_put_open_splash_data";
    private final static String putOpenMainKey = "app_put_open_main";
    private final static String putOpenMainTidKey = "app_put_open_main_tid";
    /**
     * Holds the main-page launch data; only getPutOpenMainData and savePutOpenMainData use this
     * key.
     */
    private final static String common = "app_put_open_main_data";

    /**
     * Stored as "day,count", where day comes from DateFormatter.today(). The count is returned
     * only when the day part equals today, so the counter resets each day without anything
     * clearing it; e.g. "T,3" with T today gives 3, while an earlier day gives 0. Text that splits
     * into other than two parts gives 0, and a non-numeric count is caught and gives 0.
     */
    public static int getTtsRewardVideoCount() {
        int count = 0;
        try {
            String date = AppInstallChecker.DateFormatter.today();
            String str = JsonUtil.getString(ttsRewardVideoCountKey, "");
            String[] s = str.split(",");
            if (s.length == 2 && s[0].equals(date)) {
                count = Integer.parseInt(s[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 获取投放主页数据
     */
    public static String getPutOpenMainData() {
        // "" until savePutOpenMainData has stored something.
        return JsonUtil.getString(common, "");
    }

    /**
     * 保存语音阅读配置
     */
    public static void saveTtsConfig(TtsConfigBean ttsConfigBean) {
        try {
            // A serialization failure is caught and printed, and the previously stored config
            // stays in place.
            JsonUtil.putString(ttsConfigKey, JsonUtil.toJson(ttsConfigBean));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存投放开屏数据
     *
     */
    public static void savePutOpenSplashData(String data) {
        JsonUtil.putString(putOpenSplashDataKey, data);
    }

    /**
     * 获取语音听书播放速度
     */
    public static String getTtsSpeed() {
        // The speed is kept as a string; "50" is returned until saveTtsSpeed writes one.
        return JsonUtil.getString(ttsSpeedKey, "50");
    }

    /**
     * 投放主页进入tuid
     */
    public static String getPutOpenMainTid() {
        return JsonUtil.getString(putOpenMainTidKey, "");
    }

    /**
     * 保存语音阅读次数弹窗观看时间
     */
    public static void saveTtsRewardSetViewTime(long currentTimeMillis) {
        // The millisecond timestamp is stored as decimal text; getTtsRewardSetViewTime parses it
        // back and gives 0 when nothing is stored.
        JsonUtil.putString(ttsRewardSetViewTimeKey, currentTimeMillis + "");
    }

    /**
     * 保存tid
     *
     */
    public static void savePutOpenSplashTid(String tid) {
        JsonUtil.putString(putOpenSplashTidKey, tid);
    }

    /**
     * 获取语音音色
     */
    public static String getTtsToneName() {
        return JsonUtil.getString(ttsToneNameKey, "");
    }

    /**
     * 获取投放阅读页数据
     */
    public static String getPutOpenReadData() {
        return JsonUtil.getString(putOpenReadDataKey, "");
    }

    /**
     * 保存语音阅读视频观看时间
     */
    public static void saveTtsRewardVideoViewTime(long currentTimeMillis) {
        JsonUtil.putString(ttsRewardVideoViewTimeKey, currentTimeMillis + "");
    }

    public static SuperUnlockCfg getSuperUnlockCfg() {
        // saveSuperUnlockCfg stores "" for a null config, and this check turns that back into null
        // before any parsing.
        String cfg = JsonUtil.getString("super_unlock_cfg", "");
        if (TextUtils.isEmpty(cfg)) {
            return null;
        }

        return JsonUtil.fromJson(cfg, SuperUnlockCfg.class);
    }

    /**
     * 获取阅读页tuid
     */
    public static String getPutOpenReadTid() {
        return JsonUtil.getString(putOpenReadTidKey, "");
    }

    public static void saveUserInfo(UserInfo userInfo, int loginBiCode) {
        // Nothing is stored, reported or refreshed for a null user or one without a user id.
        if (null == userInfo || TextUtils.isEmpty(userInfo.userId)) return;
        // The class lock keeps two sign-ins from interleaving the save, the cleanup of the
        // separate id and token keys, and the shelf reload.
        synchronized (AppPrefs.class) {
            boolean isSameUserId;
            // The previous id is read before saveUser replaces the user, so the comparison below
            // sees the account that was signed in before this call.
            String localUserId = getUserId();
            UserManager.INSTANCE.saveUser(userInfo);
            // The separate id and token keys are read by getUserId and getToken only when
            // UserManager has no user; removing them once the user is saved leaves the saved user
            // as the one source of both.
            JsonUtil.remove(AppPrefs.userIdKey);
            JsonUtil.remove(AppPrefs.tokenKey); //删除旧数据

            // getUserId now reads the newly saved user; if it still yields an empty id, the rest
            // of this method, reports included, does not run.
            if (TextUtils.isEmpty(getUserId())) {
                return;
            }

            // True when the new id equals the one signed in before, i.e. a repeat sign-in to the
            // same account; the flag goes to the cloud shelf reload.
            isSameUserId = !TextUtils.isEmpty(userInfo.userId) && userInfo.userId.equals(localUserId);
            CloudyBookShelfApi.reLoadBookShelfBooks(EvveZaApplication.getContext(), isSameUserId);
            // The push registration id is reported only after the user_agreement flag was stored
            // as true.
            if (JsonUtil.getBoolean("user_agreement", false)) {
                PushAgent mPushAgent = PushAgent.getInstance(EvveZaApplication.getContext());
                AppApi.instance().reportPushId(mPushAgent.getRegistrationId(), "youmeng");
            }
        }

        // The login and user reports run outside the lock, after the account is stored, each with
        // the channel, sub-channel and site ids.
        LoginReporter.reportLogin(EvveZaApplication.getContext(),
                ChannelInfo.getInstance().getChannelId(), ChannelInfo.getInstance().getSubChannelId(),
                ChannelInfo.getInstance().getSiteId(),
                loginBiCode);
        LoginReporter.reportUser(EvveZaApplication.getContext(),
                ChannelInfo.getInstance().getChannelId(), ChannelInfo.getInstance().getSubChannelId(),
                ChannelInfo.getInstance().getSiteId());


        try {
            // Checked again because the reports ran in between; without a user id none of the
            // refreshes below run.
            if (TextUtils.isEmpty(getUserId())) {
                return;
            }

            // The reading-ad and reading-setting managers refresh first; the app-info request then
            // runs asynchronously, and AdManager.refresh at the end runs once the request is sent,
            // not after its answer arrives.
            ReadAdManager.getInstance().refresh();
            ReadSettingManager.getInstance().refresh();
            AppApi.instance().getAppInfo(EvveZaApplication.getContext(), new ApiListener() {
                @Override
                public void onResponse(ApiResponse response) {
                    // Only code 0 is applied; onFailure does nothing, so TaskRepository keeps the
                    // app info it held before.
                    if (response.getCode() == 0) {
                        AppBasicInfo basicInfo = JsonUtil.fromJson(response.getData(), AppBasicInfo.class);
                        if (basicInfo == null) return;
                        try {
                            DialogManager2.getInstance().setCashRaffleCfg(basicInfo.getCashRaffleCfg());

                            TaskRepository.getInstance().updateAppInfo(basicInfo);

                            // AccountSwitchEvent is posted last, after the raffle config and
                            // TaskRepository hold the new account's info, so subscribers read the
                            // updated state.
                            EventBus.getDefault().post(new AccountSwitchEvent());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int code, String failMessage) {

                }
            });

            AdManager.getInstance().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True whenever the stored day is not today, including when saveTaskRedSpotState never ran;
     * false once it has run today. A failure in the date lookup is caught and gives false.
     */
    public static boolean isTaskRedSpotChanged() {
        try {
            String localDate = JsonUtil.getString("task_red_spot_state", "");
            if (!AppInstallChecker.DateFormatter.today().equals(localDate)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取展示开屏数据
     */
    public static String getPutOpenSplashData() {
        return JsonUtil.getString(putOpenSplashDataKey, "");
    }

    public static void updateUserBindStatus(int status) {
        // Changes the bind status on the current user and saves that user again; with no user
        // nothing changes.
        UserInfo userInfo = UserManager.INSTANCE.getUser();
        if (null == userInfo) return;
        userInfo.bindStatus = status;
        UserManager.INSTANCE.saveUser(userInfo);
    }

    /**
     * 防沉迷弹窗时间
     */

    public static String getTeenDay() {
        // Read back as stored by saveTeenDay; "" until then.
        return JsonUtil.getString("app_teen_day", "");
    }

    /**
     * 获取投放开屏tuid
     *
     * @return tuid
     */
    public static String getPutOpenSplashTid() {
        return JsonUtil.getString(putOpenSplashTidKey, "");
    }

    public static void saveVipEndTime(String vipEndTime) {
        // An empty end time is ignored. The memo is replaced with a record tied to the current
        // user id, so isVipActive later compares against the account signed in at the time of this
        // call; unlike saveVipEndDate, this does not notify VipManager.
        if (TextUtils.isEmpty(vipEndTime)) return;
        String userId = getUserId();
        userVipInfoCache = new UserVipInfo();
        userVipInfoCache.setUserId(userId);
        userVipInfoCache.setVipEndTime(vipEndTime);
        JsonUtil.putString(AppPrefs.userVipInfoKey, JsonUtil.toJson(userVipInfoCache));
    }

    public static int getTeenNum() {
        return JsonUtil.getInt("app_teen_num", 0);
    }

    /**
     * 删除标记
     *
     * @param key 标记对应的key
     */
    public static void removeKey(String key) {
        // Removes the key straight from DefaultKV with the application context.
        DefaultKV.getInstance(EvveZaApplication.getContext()).remove(key);
    }

    public static void saveVipEndDate(Date vipEndDate) {
        if (vipEndDate == null) return;
        // Formats the end date in the same pattern isVipActive parses, so the round trip keeps
        // seconds.
        SimpleDateFormat copy = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String userId = getUserId();
        userVipInfoCache = new UserVipInfo();
        userVipInfoCache.setUserId(userId);
        userVipInfoCache.setVipEndTime(copy.format(vipEndDate));
        JsonUtil.putString(AppPrefs.userVipInfoKey, JsonUtil.toJson(userVipInfoCache));

        // onVipActive runs only when the new end time has not passed and the stored record's user
        // matches the current user, which it does here since it was just set from getUserId.
        if (isVipActive()) {
            VipManager.getInstance().onVipActive();
        }
    }

    /**
     * @param currType 个人中心文案链
     */
    public static String getPersonTextChain(int currType) {
        // One key per type; e.g. currType 3 reads "person_text_chain_3", which savePersonTextChain
        // writes for id 3.
        return JsonUtil.getString("person_text_chain_" + currType, "");
    }

    public static void markBeforeDefaultOpenBook() {
        // Only ever set to true here; isBeforeDefaultOpenBook reads it with false as default.
        JsonUtil.putBoolean(beforeDefaultOpenBookKey, true);
    }

    public static void saveVoiceButtonControlPaging(int state) {
        // Stored as "day,state"; getVoiceButtonControlPaging splits it back into those two parts.
        JsonUtil.putString("read_voice_button_control_paging", AppInstallChecker.DateFormatter.today() + "," + state);
    }

    /**
     * 获取token
     */
    public static String getToken() {
        // The signed-in user's token wins; only when there is no user does it fall back to the
        // separate token key, with a null there returned as "".
        UserInfo userInfo = UserManager.INSTANCE.getUser();
        if (null == userInfo) {
            String getToken = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(tokenKey, "");
            return getToken != null ? getToken : "";
        }
        return userInfo.getToken();
    }

    public static void markChoseSex() {
        JsonUtil.putBoolean(chooseSexKey, true);
    }

    public static void saveVoicePagingTime() {
        // Stores today's date; isVoicePagingTimeToday compares it with the current day.
        JsonUtil.putString("read_voice_paging_time", "" + AppInstallChecker.DateFormatter.today());
    }

    /**
     * 获取缓存的书架顶部banner列表数据
     */
    public static String getTopBannerItems() {
        // Once a non-empty list is memoized it is returned without reading storage again;
        // addTopBannerItem keeps the memo and the store in step.
        if (!TextUtils.isEmpty(topBannerItemsCache)) {
            return topBannerItemsCache;
        } else {
            topBannerItemsCache = JsonUtil.getString("app_book_shelf_top_banner_item", "");
        }
        return topBannerItemsCache;
    }

    /**
     * Retries every queued cloud shelf update in the queue read at the start.
     */
    public static void reportCloudyBooks() {
        try {
            Set<String> cloudyBookReportList = AppPrefs.getCloudyBooksNeedReport();
            if (null == cloudyBookReportList || cloudyBookReportList.size() <= 0) return;
            // The loop walks the set read above; a successful response removes that exact JSON
            // string through removeCloudyBookReport, which reads and writes a fresh copy, so the
            // set being iterated is not changed. Failed or unanswered updates stay queued for the
            // next call.
            for (String cachedReportBook : cloudyBookReportList) {
                CloudyBookReportBean bookBean = JsonUtil.fromJson(cachedReportBook, CloudyBookReportBean.class);
                // Entries that fail to parse are skipped here but stay in the queue.
                if (null != bookBean) {
                    CloudyBookShelfApi.instance().updateCloudyShelf(EvveZaApplication.getContext(),
                            bookBean, bookBean.getBookId(), bookBean.getChapterIndex(),
                            bookBean.getDisplayOffset(), bookBean.getUpdateTime(), bookBean.getSource(),
                            new ApiListener() {
                                @Override
                                public void onResponse(ApiResponse response) {
                                    if (response.getCode() == 0)
                                        AppPrefs.removeCloudyBookReport(cachedReportBook);
                                }

                                @Override
                                public void onFailure(int code, String failMessage) {

                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        激活上报 翻页数据
     */
    public static void saveActivePagingData(boolean isReport, int adPageNum) {

        // Reads the record first so the flag and page count add to what is already stored.
        ActivePagingData data = AppPrefs.getActivePagingData();

        // The first call creates the record and stamps activeTime with the current time; that
        // stamp starts the 24-hour window isNeedShowActive checks, and later calls never move it.
        if (null == data) {
            data = new ActivePagingData();
            data.activeTime = System.currentTimeMillis();
            data.recordPageNum = 0;
            data.isReported = isReport;
        }

        // The reported flag only goes from false to true; passing false never clears it.
        if (isReport) data.isReported = true;

        // Page counts accumulate and zero or negative values add nothing; e.g. calls with 3 and
        // then 2 leave recordPageNum at 5.
        if (adPageNum > 0)
            data.recordPageNum += adPageNum;

        JsonUtil.putString("activate_data", Util.Gson.toJson(data));
    }

    /**
     * 获取宝箱信息
     */
    public static AppBasicInfo.ChestTaskBean getChestTask() {
        try {
            // Stored by saveChestTask and saveChestEndTime; empty text or a parse error gives
            // null.
            String task = JsonUtil.getString("treasure_box", "");
            if (!TextUtils.isEmpty(task)) {
                return Util.Gson.fromJson(task, AppBasicInfo.ChestTaskBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void markDefaultOpenBookResult() {
        JsonUtil.putBoolean(defaultOpenBookResultKey, true);
    }

    public static void markNotFirstStart() {
        // isFirstStart reads this key with true as default, so the app counts as first-started
        // until this runs once.
        JsonUtil.putBoolean("app_is_first_start", false);
    }

    /** The book whose offline download the last coin exchange or reward video paid for. */
    public static void setCoinExcBookId(int bookId) {
        JsonUtil.putInt("key_coin_exc_book_id", bookId);
    }

    public static int getTtsBookId() {
        try {
            // 0 when no book id was stored; any read failure is caught and also gives 0.
            return JsonUtil.getInt(ttsBookIdKey, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void markPutOpenMain() {
        JsonUtil.putBoolean(putOpenMainKey, true);
    }

    /**
     * 保存百度引擎播放速度
     */
    public static void saveTtsBfSpeed(String ttsBfSpeed) {
        JsonUtil.putString(ttsBfSpeedKey, ttsBfSpeed);
    }

    /**
     * 获取语音阅读配置
     */
    public static TtsConfigBean getTtsConfig() {
        try {
            // Empty text gives null, and so does any parse failure, since the catch returns null
            // without logging.
            String data = JsonUtil.getString(ttsConfigKey, "");
            if (TextUtils.isEmpty(data)) {
                return null;
            }

            return JsonUtil.fromJson(data, TtsConfigBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void markPutOpenRead() {
        JsonUtil.putBoolean(putOpenReadKey, true);
    }

    /**
     * 切换推荐标记开关
     */
    public static void toggleRecommendTag() {
        // Flips the stored value; the first call turns the default false into true.
        JsonUtil.putBoolean("person_recommend_tag", !isPersonRecommendTag());
    }

    public static long getTtsRewardSetViewTime() {
        try {
            // Empty text gives 0, and text that is not a whole number is caught and also gives 0.
            String timeString = JsonUtil.getString(ttsRewardSetViewTimeKey, "");
            if (TextUtils.isEmpty(timeString)) return 0L;
            return Long.parseLong(timeString);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static void markPutOpenSplash() {
        JsonUtil.putBoolean(putOpenSplashKey, true);
    }

    public static void saveCloudyBooksNeedReport(Set<String> cloudyBookReportList) {
        // Replaces the whole stored set with the one passed in.
        JsonUtil.putStringSet(cloudyReportKey, cloudyBookReportList);
    }

    public static long getTtsRewardVideoViewTime() {
        try {
            String timeString = JsonUtil.getString(ttsRewardVideoViewTimeKey, "");
            if (TextUtils.isEmpty(timeString)) return 0L;
            // Same parse rules as getTtsRewardSetViewTime: 0 when empty or not a number.
            return Long.parseLong(timeString);
        } catch (Exception e) {
            return 0L;
        }
    }

    // 标记已更新性别
    public static void markAlreadyUpdateSex() {
        JsonUtil.putBoolean("app_already_update_sex", true);
    }

    public static void saveDialogRecord(String dialogRecord) {
        JsonUtil.putString("dialog_record", dialogRecord);
    }

    public static String getDeviceId() {
        // "" until saveDeviceId stores an id.
        return JsonUtil.getString(deviceIdKey, "");
    }

    public static void saveFirstStartTime() {
        // Milliseconds since the epoch as text; getFirstStartTime parses it back.
        JsonUtil.putString("app_first_start_time", "" + System.currentTimeMillis());
    }

    //存储浮球x
    public static void saveFloatBallX(int x) {
        // getFloatBallX returns -1 until this has stored a position.
        JsonUtil.putInt("floatBallParamsX", x);
    }

    public static String getUpgradeVersion() {
        return JsonUtil.getString(upgradeVersionKey, "");
    }

    public static void saveRedDotValue(String redDotValue) {
        // The key ends with JsonUtil.getKeySuffix(), so a value is found only while that suffix
        // matches; getRedDotValue builds the same key.
        JsonUtil.putString("app_need_show_red_dot_" + JsonUtil.getKeySuffix(), redDotValue);
    }

    //存储浮球y
    public static void saveFloatBallY(int y) {
        // getFloatBallY returns -1 until this has stored a position.
        JsonUtil.putInt("floatBallParamsY", y);
    }

    public static boolean isTtsUseBdTts() {
        return JsonUtil.getBoolean(ttsUseBdTtsKey, false);
    }

    public static void saveRedDotLink(String link) {
        JsonUtil.putString("app_need_show_red_dot_link", link);
    }

    public static void saveFullScreenRead(boolean fullScreen) {
        // isFullScreenRead defaults to true, so reading is full-screen until false is stored here.
        JsonUtil.putBoolean("full_screen_read", fullScreen);
    }

    /**
     * 获取用户ID
     */
    public static String getUserId() {
        // The signed-in user's id wins; without a user it falls back to the separate id key in
        // DefaultKV.
        UserInfo userInfo = UserManager.INSTANCE.getUser();
        if (null == userInfo) {
            return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(userIdKey, "");
        }
        return userInfo.userId;
    }

    public static void saveBiSourceChannelId(String biSourceChannelId) {
        // In mode 2 nothing is written, and getBiSourceChannelId returns "" in that mode.
        if (AppConfig.INSTANCE.getMode() == 2) return;
        JsonUtil.putString("bi_source_channel_id", biSourceChannelId);
    }

    public static void saveLoginCount(String value) {
        JsonUtil.putString("login_count", value);
    }

    public static String[] getVoiceButtonControlPaging() {
        // Gives the {day, state} pair only when the stored text splits into exactly two parts;
        // otherwise null.
        String pag = JsonUtil.getString("read_voice_button_control_paging", "");
        if (TextUtils.isEmpty(pag)) {
            return null;
        } else {
            String[] str = pag.split(",");
            if (str.length == 2) {
                return str;
            }

            return null;
        }
    }

    public static void saveBiSourceUdidId(String biSourceUdidId) {
        // Same rule as the channel id: mode 2 writes nothing.
        if (AppConfig.INSTANCE.getMode() == 2) return;
        JsonUtil.putString("bi_source_udid_id", biSourceUdidId);
    }

    public static void saveReadQuitMaxTimes(int id, int value) {
        // One key per id, formed by plain concatenation; e.g. id 7 gives "read_quit_max_times7".
        JsonUtil.putInt("read_quit_max_times" + id, value);
    }

    public static boolean isUserFlag() {
        UserInfo userInfo = UserManager.INSTANCE.getUser();
        // Without a signed-in user the answer is false.
        if (null != userInfo) return userInfo.isFlagged();
        return false;
    }

    public static void saveBookFeeState(int id, int state) {
        // AppInstallChecker.format puts the id into the key, e.g. 12 into "book_fee_state_12", the
        // same key getBookFeeState reads.
        JsonUtil.putInt(AppInstallChecker.format("book_fee_state_%d", id), state);
    }

    public static void saveReadQuitCurrentDateTimes(int id, int value) {
        String currentDate = AppInstallChecker.DateFormatter.today();
        // Stored as "day,value" per id; getReadQuitCurrentDateTimes returns the value only on the
        // same day.
        JsonUtil.putString("read_quit_current_date_times" + id, currentDate + "," + value);
    }

    /**
     * @param _bookId 检查书籍今日是否下载
     * @return true 今日未下载
     */
    public static boolean isBookNotDownloaded(int _bookId) {
        // Returns false only when a download entry for the book is dated today; entries from
        // earlier days, or no entry, give true.
        ensureDownloadBooksLoaded();

        if (null != downloadBooksCache && null != downloadBooksCache.bookList && downloadBooksCache.bookList.size() > 0) {
            for (DownLoadBooks.BookBean bookBean : downloadBooksCache.bookList) {
                if (bookBean.bookId == _bookId && AppInstallChecker.DateFormatter.today().equals(bookBean.simpleData))
                    return false;
            }
        }
        return true;
    }

    public static void saveBookRedPacket(int time) {
        // Stored as "day_time" with the day in yyyy-MM-dd; getBookRedPacketCount reads back the
        // part after "day_".
        JsonUtil.putString("book_red_packet", JsonUtil.getCurrentDate("yyyy-MM-dd") + "_" + time);
    }

    /**
     * 保存每次领取的阅读金币信息
     */
    public static void saveReadTimerCoins(ReadTimerCoins timerCoins) {
        // The whole record, user, day and sent count, is serialized under one key.
        JsonUtil.putString("read_timer_coins", Util.Gson.toJson(timerCoins));
    }

    /**
     * @param _bookId 检查书籍是否是推荐书籍
     * @return 是否推荐书籍
     */
    public static boolean isRecommendBook(int _bookId) {
        // Ids are kept as strings, so the int is turned into decimal text for the lookup; e.g. 42
        // matches "42".
        Set<String> bookIds = JsonUtil.getStringSet("recommend_books", new HashSet<String>());
        if (null == bookIds || bookIds.isEmpty()) return false;
        return bookIds.contains(_bookId + "");
    }

    //切换书架展示模式
    public static void toggleBookShelfShowMode() {
        // 1 becomes 2, and any other value, the default 0 included, becomes 1.
        if (AppPrefs.getBookShelfShowMode() == 1) {
            JsonUtil.putInt("book_shelf_show_mode", 2);
        } else {
            JsonUtil.putInt("book_shelf_show_mode", 1);
        }

    }

    public static void saveShowPullCloudyState(boolean isShow) {
        JsonUtil.putBoolean("show_pull_cloudy_state", isShow);
    }


    /**
     * 检查书籍是否下载
     */
    public static boolean isBookDownloaded(int _bookId) {
        // Unlike isBookNotDownloaded, an entry from any day counts.
        ensureDownloadBooksLoaded();
        if (null != downloadBooksCache && null != downloadBooksCache.bookList && downloadBooksCache.bookList.size() > 0) {
            for (DownLoadBooks.BookBean bookBean : downloadBooksCache.bookList) {
                if (bookBean.bookId == _bookId) return true;
            }
        }
        return false;
    }

    public static void saveBookShelfShowMode(int value) {
        // The value is stored as given; toggleBookShelfShowMode treats anything but 1 as 2.
        JsonUtil.putInt("book_shelf_show_mode", value);
    }

    public static void increaseTtsRewardVideoCount() {
        // The current count comes from getTtsRewardVideoCount, which gives 0 for an earlier day,
        // so the first increase of a day writes "today,1"; e.g. a stored "today,2" becomes
        // "today,3".
        JsonUtil.putString(ttsRewardVideoCountKey, AppInstallChecker.DateFormatter.today() + "," + (getTtsRewardVideoCount() + 1));
    }

    /**
     * 获取书架结尾拉云书架弹窗状态
     *
     * @return 状态
     */
    public static boolean getShowPullCloudyState() {
        try {
            // false until saveShowPullCloudyState stores a value; a read failure is caught and
            // also gives false.
            return JsonUtil.getBoolean("show_pull_cloudy_state", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static void saveChapterAdsCfg(ChapterAdsCfg configBean) {
        // A null config is stored as "", which getChapterAdsCfg reads back as null.
        JsonUtil.putString("chapter_ads_cfg", configBean == null ? "" : JsonUtil.toJson(configBean));
    }

    /**
     * 保存语音听书播放速度
     */
    public static void saveTtsSpeed(String speed) {
        JsonUtil.putString(ttsSpeedKey, speed);
    }

    /**
     * True when no queued report names the book. Unparsable entries are skipped, and any failure
     * is caught and also gives true.
     */
    public static boolean isNotInCloudyReport(int _bookId) {

        try {
            Set<String> cloudyBookReportList = AppPrefs.getCloudyBooksNeedReport();
            if (null == cloudyBookReportList || cloudyBookReportList.size() <= 0) return true;

            for (String cachedReportBook : cloudyBookReportList) {
                CloudyBookReportBean bookBean = JsonUtil.fromJson(cachedReportBook, CloudyBookReportBean.class);
                if (null != bookBean && bookBean.getBookId() == _bookId)
                    return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public static void saveChapterVersion(int bookId, int updateVersion) {
        // One version per book, under the same formatted key getChapterVersion reads.
        JsonUtil.putInt(AppInstallChecker.format("chapter_version_%d", bookId), updateVersion);
    }

    public static void saveTtsToneName(String tone) {
        JsonUtil.putString(ttsToneNameKey, tone);
    }

    public static boolean isObtainBuiltinBook() {
        // Set to true by markObtainBuiltinBook; isNeedShowActive uses it to treat such devices as
        // already reported.
        return JsonUtil.getBoolean("obtain_builtin_book", false);
    }

    public static boolean hasKeyInContext(Context context, String key) {
        // Checks the store of the passed context instead of the application context that hasKey
        // uses.
        return DefaultKV.getInstance(context).contains(key);

    }

    public static void addCloudyBookReport(CloudyBookReportBean cloudyBookReportBean) {
        try {
            // An absent set is treated as empty.
            Set<String> list = getCloudyBooksNeedReport();
            if (null == list) list = new HashSet<>();

            // Works on a copy so the set returned by the store is not changed in place.
            Set<String> cloudyBookReportList = new HashSet<>(list);

            // The set compares whole JSON strings: an identical report is not added twice and
            // causes no write, while two reports for the same book with different fields are both
            // kept.
            if (cloudyBookReportList.add(JsonUtil.toJson(cloudyBookReportBean)))
                saveCloudyBooksNeedReport(cloudyBookReportList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveTaskRedSpotState() {
        // isTaskRedSpotChanged compares this day with today.
        JsonUtil.putString("task_red_spot_state", AppInstallChecker.DateFormatter.today());
    }

    /**
     * 激活上报 获取阅读页数
     */
    public static int getRecordPageNum() {
        // 0 before the first saveActivePagingData.
        ActivePagingData pagingData = AppPrefs.getActivePagingData();
        if (pagingData == null)
            return 0;
        return pagingData.recordPageNum;
    }

    public static boolean hasKey(String key) {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).contains(key);
    }

    /**
     * 保存激活标记
     */
    public static void saveDeviceActivate() {
        // The value "1" is only a marker; isDeviceActivated accepts any stored value.
        JsonUtil.putString(deviceActivateKey, "1");
    }

    public static void saveTeenDay(String data) {
        JsonUtil.putString("app_teen_day", data);
    }

    /**
     * 获取权限操作次数
     *
     * @return 权限操作次数
     */
    public static int getPermissionsCount() {
        try {
            // The count is stored as text, with "0" used when nothing is stored; text that is not
            // a number is printed and gives 0.
            return Integer.parseInt(JsonUtil.getString(permissionsCountKey, "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 是否已经激活
     *
     * @return true：已经激活，false：未激活
     */
    public static boolean isDeviceActivated() {
        // The null default marks absence, so this is true once any value is stored under the key.
        return JsonUtil.getString(deviceActivateKey, null) != null;
    }

    public static void saveReadGuideStep(int guideStep) {
        // getReadGuideStep returns 4 until a step is stored here.
        JsonUtil.putInt("read_guide_step", guideStep);
    }

    public static void saveTeenNum(int teenNum) {
        JsonUtil.putInt("app_teen_num", teenNum);
    }

    public static String getAboutRedDotValue() {
        return JsonUtil.getString("person_about_need_show_red_dot", "");
    }

    public static boolean isFullScreenRead() {
        return JsonUtil.getBoolean("full_screen_read", true);
    }

    public static void saveCloudyGuide(boolean isCloudyGuide) {
        // isCloudyGuide returns false until true is stored here.
        JsonUtil.putBoolean("cloudy_guide", isCloudyGuide);
    }

    /**
     * @param copyWriting 个人中心文案链
     */
    public static void savePersonTextChain(int id, String copyWriting) {
        // Pairs with getPersonTextChain: the id chooses the key suffix.
        JsonUtil.putString("person_text_chain_" + id, copyWriting);
    }

    public static boolean isPersonRecommendTag() {
        return JsonUtil.getBoolean("person_recommend_tag", false);
    }

    /** The server's settings value the user last saw on the settings screen. */
    public static String getLastSettingValue() {
        return JsonUtil.getString("personal_last_setting_value", "");
    }

    /** AppConstants.SETTING_STATE_NEW until the settings screen was opened. */
    public static String getSettingState() {
        return JsonUtil.getString("personal_setting_state", AppConstants.SETTING_STATE_NEW);
    }

    /** The settings screen was opened: its value is seen and it is no longer new. */
    public static void markSettingSeen(String settingValue) {
        JsonUtil.putString("personal_last_setting_value", settingValue == null ? "" : settingValue);
        // Clearing the state to "" means getSettingState returns "" from then on instead of its
        // default.
        JsonUtil.putString("personal_setting_state", "");
    }

    /** The value of a personal-page list row the user last saw (its red dot shows until it changes). */
    public static String getListItemValue(int itemId) {
        return JsonUtil.getString("personal_list_item_value_" + itemId, "");
    }

    public static void setListItemValue(int itemId, String value) {
        // A null value is stored as "", so it reads back like a row never seen.
        JsonUtil.putString("personal_list_item_value_" + itemId, value == null ? "" : value);
    }

    /** Whether the store runs its on-resume checks (login guide, search exposure); on unless switched off. */
    public static boolean isStoreCheckEnabled() {
        return JsonUtil.getBoolean("store_check_enabled", true);
    }

    /** Whether bottom ads stay off: for an ad-free VIP, or when switched off. */
    public static boolean isBottomAdDisabled() {
        return VipState.getVipEndTime() > 0 || JsonUtil.getBoolean("bottom_ad_disabled", false);
    }

    /**
     * 是否已绑定账号
     *
     * @return true：已绑定，false：未绑定
     */
    public static boolean isBindStatusBound() {
        UserInfo userInfo = UserManager.INSTANCE.getUser();
        // Bound only when a user exists and its bindStatus is 1.
        return null != userInfo && userInfo.bindStatus == 1;
    }

    /**
     * 保存浮窗状态
     */
    public static void saveTtsShowFloatView(boolean isNeedShowFloatView) {
        // isTtsShowFloatView returns false until true is stored here.
        JsonUtil.putBoolean(ttsShowFloatViewKey, isNeedShowFloatView);
    }

    /**
     * 添加顶部banner
     */
    public static void addTopBannerItem(String bookId) {
        // Adds the book id to the comma-separated list (loaded from storage first) and writes the
        // whole string. It returns without writing when the list already holds that id.
        getTopBannerItems();
        // The empty memo after loading stands for an empty list, so the id becomes the whole list
        // with no leading comma.
        if (TextUtils.isEmpty(topBannerItemsCache)) {
            topBannerItemsCache = bookId;
        } else {
            if (Arrays.asList(topBannerItemsCache.split(",")).contains(bookId)) return;
            topBannerItemsCache = topBannerItemsCache + "," + bookId;
        }

        JsonUtil.putString("app_book_shelf_top_banner_item", topBannerItemsCache);
    }

    public static String getPrivacyRedDotValue() {
        return JsonUtil.getString("privacy_per_need_show_red_dot", "");
    }

    /**
     * 当前用户的购买vip弹窗标记
     */
    public static boolean isNeedShowGoldVipDialog() {
        // The user id is part of the key, so each account keeps its own flag and a signed-out
        // state uses whatever getUserId returns then.
        return JsonUtil.getBoolean("need_show_gold_vip_dialog_" + getUserId(), false);
    }

    /**
     * 在当前用户缓存中标记购买vip弹窗
     */
    public static void markNeedShowGoldVipDialog() {
        // Writes under the same per-user key that isNeedShowGoldVipDialog reads.
        JsonUtil.putBoolean("need_show_gold_vip_dialog_" + getUserId(), true);
    }

    /**
     * 保存宝箱信息
     *
     * @param task            宝箱信息
     * @param isCountdownCLick 是否点击了倒计时
     */
    public static void saveChestTask(AppBasicInfo.ChestTaskBean task, boolean isCountdownCLick) {
        if (task == null) return;
        // The flag is set on the passed object before it is serialized, so the caller's object
        // changes too.
        task.isCountdownCLick = isCountdownCLick;
        JsonUtil.putString("treasure_box", Util.Gson.toJson(task));
    }

    public static String getRaffleClickTime() {
        try {
            // "" until saveRaffleClickTime has stored a time; a read failure is caught and also
            // gives "".
            return JsonUtil.getString("raffle_click_time", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 是否需要显示登陆弹窗
     *
     * @return true 显示，false 不显示
     */
    public static boolean isNeedShowLoginDialog() {
        String toDat = JsonUtil.getCurrentDate("yyyy-MM-dd");
        // True unless this user's stored date equals today; markNeedShowLoginDialog stores today,
        // so the dialog is offered at most once per user per day.
        return !JsonUtil.getString("need_show_login_dialog_" + getUserId(), "").equals(toDat);
    }

    /**
     * 在当前用户缓存中标记今日已显示过
     */
    public static void markNeedShowLoginDialog() {
        String toDat = JsonUtil.getCurrentDate("yyyy-MM-dd");
        // The same per-user key and yyyy-MM-dd day that isNeedShowLoginDialog compares with.
        JsonUtil.putString("need_show_login_dialog_" + getUserId(), toDat);
    }

    /**
     * 保存宝箱信息
     *
     * @param task 宝箱信息
     */
    public static void saveChestEndTime(AppBasicInfo.ChestTaskBean task) {
        if (task == null) return;
        // endTime is now plus interval seconds in milliseconds; e.g. an interval of 30 gives now +
        // 30000. This overwrites the same "treasure_box" entry that saveChestTask writes.
        task.endTime = System.currentTimeMillis() + task.interval * 1000L;
        JsonUtil.putString("treasure_box", Util.Gson.toJson(task));
    }

    public static Long getRaffleShowTime() {
        try {
            // 0 until saveRaffleShowTime stores a time; a read failure is caught and also gives 0.
            return JsonUtil.getLong("raffle_show_time", 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 是否需要显示签到弹窗
     *
     * @return true 显示，false 不显示
     */
    public static boolean isNeedShowSignDialog() {
        String toDat = JsonUtil.getCurrentDate("yyyy-MM-dd");
        // Same per-user, per-day rule as the login dialog, under its own key.
        return !JsonUtil.getString("need_show_sign_dialog_" + getUserId(), "").equals(toDat);
    }

    /**
     * 在当前用户缓存中标记今日已显示过
     */
    public static void markNeedShowSignDialog() {
        String toDat = JsonUtil.getCurrentDate("yyyy-MM-dd");
        JsonUtil.putString("need_show_sign_dialog_" + getUserId(), toDat);
    }

    public static void saveDeviceId(String deviceId) {
        JsonUtil.putString(deviceIdKey, deviceId);
    }

    public static int getReadChapterCount() {
        // Only a record dated today counts; a record from an earlier day gives 0.
        ReadRecord readRecord = getReadRecord();
        if (readRecord != null) {
            String localTime = AppInstallChecker.DateFormatter.today();
            String recordTime = readRecord.getData();

            if (localTime.equals(recordTime)) {
                return readRecord.getChapterCount();
            }
        }
        return 0;
    }

    public static boolean isNeedShowActive() {

        // The record written by saveActivePagingData decides the answer.
        ActivePagingData data = AppPrefs.getActivePagingData();

        if (null == data) {
            // With no record, a device that has the built-in book gets a reported record with zero
            // pages, so later calls take the record branch and return false.
            if (AppPrefs.isObtainBuiltinBook()) {
                AppPrefs.saveActivePagingData(true, 0);
                return false;
            } else {
                return true;
            }
        } else {

            long currentTime = System.currentTimeMillis();

            // 24 * 60 * 60 * 1000 = 86,400,000 ms; e.g. a record made 25 hours ago gives false
            // even when not reported.
            if (currentTime - data.activeTime >= 24 * 60 * 60 * 1000L
                    || data.isReported) {
                return false;
            }

            return true;

        }
    }

    public static void saveJsRedDotValue(String value) {
        // Uses the same key suffix rule as saveRedDotValue, under its own prefix.
        JsonUtil.putString("js_need_show_red_dot_" + JsonUtil.getKeySuffix(), value);
    }

    public static void saveUpgradeVersion(String upgradeVersion) {
        JsonUtil.putString(upgradeVersionKey, upgradeVersion);
    }

    public static int getReadMinutes(Activity activity) {
        ReadRecord readRecord = AppPrefs.getReadRecord();
        ReadAdManager instance = ReadAdManager.getInstance();
        // Starts from the seconds ReadAdManager reports.
        int adTime = instance.getReadSeconds();

        if (readRecord != null) {
            String localTime = AppInstallChecker.DateFormatter.today();
            String recordTime = readRecord.getData();

            if (localTime.equals(recordTime)) {
                // Today's stored seconds are added only when the record is dated today. The sum is
                // then integer-divided by 60, so 50 + 70 = 120 gives 2 and 119 gives 1.
                adTime += readRecord.getSecondTime();
            }
        }

        return adTime / 60;
    }

    public static boolean isBeforeDefaultOpenBook() {
        return JsonUtil.getBoolean(beforeDefaultOpenBookKey, false);
    }

    public static void saveUserExitCfgList(String list) {

        String id = getUserId();
        // Written only when a user id exists; the id is appended to the key, so each account has
        // its own record.
        if (id.length() > 0) {
            JsonUtil.putString("new_user_exit_record" + id, list);
        }
    }

    public static void saveTtsUseBdTts(boolean isUseBdTts) {
        JsonUtil.putBoolean(ttsUseBdTtsKey, isUseBdTts);
    }

    public static int getReadQuitMaxTimes(int id) {
        return JsonUtil.getInt("read_quit_max_times" + id, 0);
    }

    public static boolean isChoseSex() {
        return JsonUtil.getBoolean(chooseSexKey, false);
    }

    public static void markObtainBuiltinBook() {
        JsonUtil.putBoolean("obtain_builtin_book", true);
    }

    public static void saveDailyRewardDialogDate() {
        // Stores the day in yyyy-MM-dd, the pattern isDailyRewardDialogShownToday compares with.
        JsonUtil.putString("daily_reward_dialog_not_show_date", YYUtils.getCurrDate("yyyy-MM-dd"));
    }

    public static int getReadQuitCurrentDateTimes(int id) {
        try {
            // Same "day,value" rule as getTtsRewardVideoCount: a value stored on an earlier day,
            // malformed text or a non-number gives 0.
            String currentDate = AppInstallChecker.DateFormatter.today();
            String str = JsonUtil.getString("read_quit_current_date_times" + id, "");
            String[] s = str.split(",");
            if (s.length == 2 && s[0].equals(currentDate)) {
                return Integer.parseInt(s[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isDefaultOpenBookResult() {
        return JsonUtil.getBoolean(defaultOpenBookResultKey, false);
    }

    public static void savePermissionsCount(int permissionsCount) {
        JsonUtil.putString(permissionsCountKey, "" + permissionsCount);
    }

    public static void saveVoiceControlPaging(boolean state) {
        JsonUtil.putBoolean("voice_control_paging", state);
    }

    public static ReadRecord getReadRecord() {
        try {
            // Empty text or a parse failure gives null.
            String str = JsonUtil.getString("read_record", "");
            if (!TextUtils.isEmpty(str)) {
                return Util.Gson.fromJson(str, ReadRecord.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isPutOpenMain() {
        return JsonUtil.getBoolean(putOpenMainKey, false);
    }

    public static void saveAboutRedDotValue(String value) {
        JsonUtil.putString("person_about_need_show_red_dot", value);
    }

    public static boolean isTodayRecommended() {

        String toDat = JsonUtil.getCurrentDate("yyyy-MM-dd");

        // The in-memory date in RecommendState wins once set; otherwise the stored date is used,
        // which survives a restart.
        if (!TextUtils.isEmpty(RecommendState.getInstance().recommendDate)) {
            return toDat.equals(RecommendState.getInstance().recommendDate);
        } else {
            String date = JsonUtil.getString("today_recommend_book", "");
            if (TextUtils.isEmpty(date)) {
                return false;
            } else {
                return toDat.equals(date);
            }
        }
    }

    public static ReadSettingInfo getReadSettingInfo() {
        String readSetting = JsonUtil.getString(AppPrefs.readSettingKey, "");
        // Nothing stored gives null; otherwise the stored JSON is parsed.
        if (TextUtils.isEmpty(readSetting)) return null;
        return JsonUtil.fromJson(readSetting, ReadSettingInfo.class);
    }

    public static boolean isPutOpenRead() {
        return JsonUtil.getBoolean(putOpenReadKey, false);
    }

    public static void savePrivacyRedDotValue(String value) {
        JsonUtil.putString("privacy_per_need_show_red_dot", value);
    }

    private static void ensureDownloadBooksLoaded() {
        // Loads only once; later calls use the memo even if the stored string was changed
        // elsewhere.
        if (null != downloadBooksCache) return;
        downloadBooksCache = loadDownloadBooks();
    }

    public static int getReadSignMaxCount() {

        String id = getUserId();
        // Per-user key read straight from DefaultKV, with 0 as default.
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_read_sign_max_count" + id, 0);
    }

    public static boolean isPutOpenSplash() {
        return JsonUtil.getBoolean(putOpenSplashKey, false);
    }

    public static void saveRaffleClickTime() {
        try {
            // The stored text is whatever DateFormatter.currentTime() returns; a failure is caught
            // and nothing is stored.
            JsonUtil.putString("raffle_click_time", AppInstallChecker.DateFormatter.currentTime());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveTodayRecommendDate() {

        String toDat = JsonUtil.getCurrentDate("yyyy-MM-dd");

        // When the in-memory date is already today, the stored date was written by an earlier call
        // today, so the write is skipped.
        if (toDat.equals(RecommendState.getInstance().recommendDate)) return;

        RecommendState.getInstance().recommendDate = toDat;

        JsonUtil.putString("today_recommend_book", toDat);
    }

    public static ReadTimerCoins getReadTimerCoins() {

        String str = JsonUtil.getString("read_timer_coins", "");
        String userId = getUserId();

        // With nothing stored, a fresh record for the current user and today with zero sent times
        // is returned; it is stored only when saveReadTimerCoins is called.
        if (str == null || str.length() <= 0) {
            ReadTimerCoins readTimerCoins = new ReadTimerCoins();
            readTimerCoins.setUserId(userId);
            readTimerCoins.setDate(AppInstallChecker.DateFormatter.today());
            readTimerCoins.setSentTimes(0);
            return readTimerCoins;
        }

        ReadTimerCoins data = Util.Gson.fromJson(str, ReadTimerCoins.class);
        String nowDate = AppInstallChecker.DateFormatter.today();

        if (data == null) {
            data = new ReadTimerCoins();
            data.setUserId(userId);
            data.setDate(nowDate);
            data.setSentTimes(0);
        } else if (!nowDate.equals(data.getDate()) || (userId != null && !userId.equals(data.getUserId()))) {
            data.setUserId(userId);
            data.setDate(nowDate);
            data.setSentTimes(0);
        }

        return data;
    }

    public static boolean isDailyRewardDialogShownToday(){
        // True when the saved day equals today in the same yyyy-MM-dd pattern.
        return TextUtils.equals(YYUtils.getCurrDate("yyyy-MM-dd")
                , JsonUtil.getString("daily_reward_dialog_not_show_date", ""));
    }

    public static void saveRaffleShowTime() {
        try {
            // A failure is caught and nothing is stored.
            JsonUtil.putLong("raffle_show_time", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveBeforeDefaultOpenBookData(String data) {
        JsonUtil.putString(beforeDefaultOpenBookDataKey, data);
    }

    public static RecommendRecord getRecommendRecord() {
        // The record is returned only when it is dated today; an older record or a parse failure
        // gives null, so saveRecommendRecord starts a new record each day.
        String recommend = JsonUtil.getString("recommend_book_info", "");
        if (TextUtils.isEmpty(recommend)) return null;
        try {
            RecommendRecord record = JsonUtil.fromJson(recommend, RecommendRecord.class);
            String todayTime = AppInstallChecker.DateFormatter.today();
            if (record == null || !todayTime.equals(record.simpleData)) {
                return null;
            }
            return record;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isVipActive() {
        try {
            // Loaded once. With nothing stored, a placeholder with an empty user id and an end
            // time at the epoch is used, so the answer is false.
            if (userVipInfoCache == null) {
                String vipInfo = JsonUtil.getString(userVipInfoKey, "");
                if (TextUtils.isEmpty(vipInfo)) {
                    userVipInfoCache = new UserVipInfo();
                    userVipInfoCache.setUserId("");
                    userVipInfoCache.setVipEndTime("1970-01-01 00:00:00");
                } else {
                    userVipInfoCache = JsonUtil.fromJson(vipInfo, UserVipInfo.class);
                }
            }
            String userId = getUserId();
            // A record tied to a different user counts as inactive.
            if (!userVipInfoCache.getUserId().equals(userId))
                return false;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(userVipInfoCache.getVipEndTime());
            Date now = new Date();
            // Active up to and including the end instant and inactive one millisecond later; a
            // parse that yields null also counts as inactive.
            return date != null && !now.after(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void saveReadRecord(int secondTime, int chapterCount) {
        try {
            String todayTime = AppInstallChecker.DateFormatter.today();
            ReadRecord readRecord = AppPrefs.getReadRecord();
            // A new day or no record starts at zero; otherwise the new values add to today's
            // totals, e.g. 300 s and then 120 s give 420.
            if (readRecord == null || !todayTime.equals(readRecord.getData())) {
                readRecord = new ReadRecord();
            }
            readRecord.setData(todayTime);
            readRecord.setChapterCount(readRecord.getChapterCount() + chapterCount);
            readRecord.setSecondTime(readRecord.getSecondTime() + secondTime);
            JsonUtil.putString("read_record", Util.Gson.toJson(readRecord));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void saveBeforeDefaultOpenBookTid(String beforeDefaultOpenBookTid) {
        JsonUtil.putString(beforeDefaultOpenBookTidKey, beforeDefaultOpenBookTid);
    }

    public static String getStringByKey(String keyWord) {
        // Generic read with "" as default for any key.
        return JsonUtil.getString(keyWord, "");
    }

    public static boolean isVoiceControlPaging() {
        // Voice paging is on until saveVoiceControlPaging stores false.
        return JsonUtil.getBoolean("voice_control_paging", true);
    }

    public static void saveReadSettingInfo(ReadSettingInfo readSettingInfo) {
        JsonUtil.putString(readSettingKey, JsonUtil.toJson(readSettingInfo));
    }

    public static void saveChoseSexData(String data) {
        JsonUtil.putString(chooseSexDataKey, data);
    }

    public static Set<String> getRecommendBooks() {
        // An empty set is returned as default when nothing is stored.
        return JsonUtil.getStringSet(recommendBooksKey, new HashSet<>());
    }

    public static void addSearchHistory(String keyword) {

        String[] searchHistory = getSearchHistoryArray();

        // The keyword goes first, then earlier entries in order, skipping empties and copies of
        // the keyword, up to 9 of them, so at most 10 entries remain; e.g. "b,a,c" plus "a" gives
        // "a,b,c".
        StringBuilder builder = new StringBuilder(keyword);
        int count = 0;
        for (String str : searchHistory) {
            if (!TextUtils.isEmpty(str) && !str.equals(keyword)) {
                count++;
                builder.append(",").append(str);
                if (count >= 9) break;
            }
        }

        JsonUtil.putString("user_search_history", builder.toString());
    }

    public static String getJsRedDotValue() {
        return JsonUtil.getString("js_need_show_red_dot_" + JsonUtil.getKeySuffix(), "");
    }

    /**
     * 登录次数
     */
    public static String getLoginCount() {
        return JsonUtil.getString("login_count", "");
    }

    public static String getUserExitRecord() {

        String id = getUserId();
        // Returns null, not "", when there is no user id.
        if (id.length() > 0) {
            return JsonUtil.getString("new_user_exit_record" + id, "");
        } else return null;
    }

    public static void removePermissionsCount() {
        JsonUtil.remove(permissionsCountKey);
    }

    public static boolean isFirstEnterReadToday() {

        String toDat = JsonUtil.getCurrentDate("yyyy-MM-dd");

        // Reading also writes: the first call of a day stores today and returns true, and later
        // calls that day return false.
        if (!JsonUtil.getString("app_enter_read_time_for_day", "").equals(toDat)) {
            JsonUtil.putString("app_enter_read_time_for_day", toDat);
            return true;
        } else return false;
    }

    /**
     * 清除搜索历史
     */
    public static void clearSearchHistory() {
        // Stores "" rather than removing the key; getSearchHistoryArray then yields a single empty
        // entry.
        JsonUtil.putString("user_search_history", "");
    }

    public static void removeCloudyBook(int _bookId) {
        try {
            Set<String> list = getCloudyBooksNeedReport();
            // Nothing to remove from an absent or empty queue.
            if (null == list || list.size() <= 0) return;
            Set<String> cloudyBookReportList = new HashSet<>(list);

            for (Iterator<String> iterator = cloudyBookReportList.iterator(); iterator.hasNext(); ) {

                String cachedReportBook = iterator.next();
                CloudyBookReportBean bookBean = JsonUtil.fromJson(cachedReportBook, CloudyBookReportBean.class);

                if (null != bookBean && bookBean.getBookId() == _bookId) {
                    // Only the first matching entry is removed; other reports for the same book
                    // stay queued.
                    iterator.remove();
                    break;
                }
            }
            // The copy is written back even when nothing matched.
            AppPrefs.saveCloudyBooksNeedReport(cloudyBookReportList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void removeCloudyBookReport(String report) {
        try {
            Set<String> list = getCloudyBooksNeedReport();
            if (null == list) return;
            Set<String> cloudyBookReportList = new HashSet<>(list);
            // Written back only when the exact string was present.
            if (cloudyBookReportList.remove(report))
                saveCloudyBooksNeedReport(cloudyBookReportList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ActivePagingData getActivePagingData() {

        try {
            // Empty text or a parse failure gives null.
            String str = JsonUtil.getString("activate_data", "");

            if (!TextUtils.isEmpty(str)) {
                return Util.Gson.fromJson(str, ActivePagingData.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isNotAlreadyUpdateSex() {
        // True until markAlreadyUpdateSex stores true.
        return !JsonUtil.getBoolean("app_already_update_sex", false);
    }

    public static long getFirstStartTime() {
        String timeStr = JsonUtil.getString("app_first_start_time", "");
        if (TextUtils.isEmpty(timeStr)) return 0L;
        // 0 when nothing is stored; text that is not a number throws to the caller.
        return Long.parseLong(timeStr);
    }

    public static boolean isFirstStart() {
        // True until markNotFirstStart stores false.
        return JsonUtil.getBoolean("app_is_first_start", true);
    }

    public static String getRedDotValue() {
        // Reads under the same suffixed key that saveRedDotValue writes.
        return JsonUtil.getString("app_need_show_red_dot_" + JsonUtil.getKeySuffix(), "");
    }

    public static String getRedDotLink() {
        return JsonUtil.getString("app_need_show_red_dot_link", "");
    }

    public static String getTtsBfSpeed() {
        // "5" until saveTtsBfSpeed stores a speed.
        return JsonUtil.getString(ttsBfSpeedKey, "5");
    }

    /**
     * 获取百度听书文件
     */
    public static String getSupportedSpeechTone() {
        String string = AppPrefs.getTtsToneName();
        YYLog.logE("isSupportAudio", "获取百度听书文件 speechTone == " + string);
        // Looks up the stored tone name among the configured tone names; a negative result or 0
        // both map to index 0, so an unknown name falls back to the first tone file.
        int index = SpeechToneFragment.indexOfTone(string, SpeechToneConfig.getInstance().toneNames);
        YYLog.logE("isSupportAudio", "获取百度听书文件 index1 == " + index);
        if (index <= 0) index = 0;
        List<String> speechToneList = SpeechToneConfig.getInstance().getToneFiles();
        // "" when the file list is missing or too short for the index.
        if (speechToneList != null && speechToneList.size() > index) {
            YYLog.logE("isSupportAudio", "获取百度听书文件 index2 == " + index);
            YYLog.logE("isSupportAudio", "获取百度听书文件 == " + speechToneList.get(index));
            return speechToneList.get(index);
        } else {
            return "";
        }
    }

    public static String getBiSourceChannelId() {
        // In mode 2 the stored value is ignored and "" is returned.
        if (AppConfig.INSTANCE.getMode() == 2) return "";
        return JsonUtil.getString("bi_source_channel_id", "");
    }

    public static String getBiSourceUdidId() {
        if (AppConfig.INSTANCE.getMode() == 2) return "";
        String udidId = JsonUtil.getString("bi_source_udid_id", "");
        if (TextUtils.isEmpty(udidId)) {
            // When nothing is stored through JsonUtil, falls back to the platform
            // SharedPreferences file named after the package, opened in mode 0 (private).
            return EvveZaApplication.getContext().getSharedPreferences(EvveZaApplication.getContext().getPackageName(), 0).getString("bi_source_udid_id", "");
        }

        return udidId;
    }

    public static int getBookFeeState(int id) {
        // 0 until saveBookFeeState stores a state for that id.
        return JsonUtil.getInt(AppInstallChecker.format("book_fee_state_%d", id), 0);
    }

    public static int getBookRedPacketCount() {
        // Expects "day_count"; e.g. a stored today "_3" gives the tail "3" and so 3, another day
        // gives 0. An empty tail gives 0, and a non-numeric tail throws to the caller.
        String todayTime = JsonUtil.getCurrentDate("yyyy-MM-dd") + "_";
        String str = JsonUtil.getString("book_red_packet", "");
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        if (str.contains(todayTime)) {
            String countStr = str.substring(todayTime.length());
            if (TextUtils.isEmpty(countStr)) {
                return 0;
            }
            return Integer.parseInt(countStr);
        } else {
            return 0;
        }
    }

    public static int getBookShelfShowMode() {
        // 0 until a mode is stored; toggleBookShelfShowMode treats 0 like 2.
        return JsonUtil.getInt("book_shelf_show_mode", 0);
    }

    /**
     * 书籍福利状态
     */
    public static boolean isBookWelfareStateToday() {
        long todayDate = System.currentTimeMillis();
        // A missing key defaults to today's date string, so the first call returns true without
        // writing. A day other than today is overwritten with today and also gives true, a stored
        // today gives true, and only text that contains today's date plus more gives false.
        String todayTime = new SimpleDateFormat("yyyy-MM-dd").format(todayDate);
        String date = JsonUtil.getString("book_welfare_state_day", todayTime);


        if (date.contains(todayTime)) {
            return todayTime.equals(date);
        } else {
            JsonUtil.putString("book_welfare_state_day", todayTime);
            return true;
        }
    }

    /**
     * 获取章节广告配置
     *
     * @return 配置信息
     */
    public static ChapterAdsCfg getChapterAdsCfg() {
        String config = JsonUtil.getString("chapter_ads_cfg", "");
        // Nothing stored, or "" from a null save, gives null.
        if (TextUtils.isEmpty(config)) return null;
        return JsonUtil.fromJson(config, ChapterAdsCfg.class);
    }

    public static int getChapterVersion(int bookId) {
        // 0 until saveChapterVersion stores a version for that book.
        return JsonUtil.getInt(AppInstallChecker.format("chapter_version_%d", bookId), 0);
    }

    public static Set<String> getCloudyBooksNeedReport() {
        // Returns the stored queue of report JSON strings, or an empty set.
        return JsonUtil.getStringSet(cloudyReportKey, new HashSet<>());
    }

    public static int getTodayCountByKey(String key) {
        // Same "day_count" format as getBookRedPacketCount but without the empty-tail check, so a
        // stored "day_" with nothing after it throws NumberFormatException.
        String todayTime = JsonUtil.getCurrentDate("yyyy-MM-dd") + "_";
        String str = JsonUtil.getString(key, "");

        if (!"".equals(str) && str.contains(todayTime)) {
            return Integer.parseInt(str.substring(todayTime.length()));
        } else {
            return 0;
        }
    }

    public static String getDialogRecord() {
        // "" until saveDialogRecord stores a record.
        return JsonUtil.getString("dialog_record", "");
    }

    /**
     * 获取浮球x
     */
    public static int getFloatBallX() {
        // -1 means no position was stored.
        return JsonUtil.getInt("floatBallParamsX", -1);
    }

    /**
     * 获取浮球y
     */
    public static int getFloatBallY() {
        // -1 means no position was stored.
        return JsonUtil.getInt("floatBallParamsY", -1);
    }

    public static int getReadGuideStep() {
        try {
            // 4 when nothing is stored; only the catch path returns 0.
            return JsonUtil.getInt("read_guide_step", 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isCloudyGuide() {
        try {
            // false until saveCloudyGuide stores true; a read failure is caught and also gives
            // false.
            return JsonUtil.getBoolean("cloudy_guide", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isTtsShowFloatView() {
        try {
            // Read failures are caught and give false, like the default.
            return JsonUtil.getBoolean(ttsShowFloatViewKey, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static DownLoadBooks loadDownloadBooks() {
        // Empty text gives an empty record; otherwise the stored JSON is parsed.
        String str = JsonUtil.getString("reward_download_books", "");
        if (TextUtils.isEmpty(str)) {
            return new DownLoadBooks();
        } else {
            return JsonUtil.fromJson(str, DownLoadBooks.class);
        }
    }

    public static boolean isVoicePagingTimeToday() {
        // True only when saveVoicePagingTime ran on the current day.
        String time = JsonUtil.getString("read_voice_paging_time", "");
        String todayTime = AppInstallChecker.DateFormatter.today();
        return todayTime.equals(time);
    }

    public static void saveRecommendRecord(BookShelfRecommend._$5Bean listBean) {

        // A null bean or an empty list records nothing.
        if (listBean == null || listBean.getList() == null || listBean.getList().size() == 0)
            return;

        // Today's record, or a new one dated today with a zero count and empty id strings.
        RecommendRecord record = getRecommendRecord();
        if (record == null) {
            record = new RecommendRecord();
            record.simpleData = AppInstallChecker.DateFormatter.today();
            record.count = 0;
            record.exposeBookIds = "";
            record.exposeActivityCfgIds = "";
        }
        List<BookShelfRecommend._$5Bean.ListBeanXXX> list = listBean.getList();

        BookShelfRecommend._$5Bean.ListBeanXXX firstRecommend = list.get(0);

        if (firstRecommend == null) return;

        // The count rises once per call, however many book ids are added.
        record.count++;

        if (firstRecommend.getType() == 1) {
            // A type 1 first item with style 2 and at least three items adds three book ids; any
            // other type 1 adds only the first; other types add the first item's activity id.
            if (2 == firstRecommend.getStyle() && list.size() >= 3) {
                record.addBook(firstRecommend.getBookId());
                BookShelfRecommend._$5Bean.ListBeanXXX secondRecommend = list.get(1);
                BookShelfRecommend._$5Bean.ListBeanXXX thirdRecommend = list.get(2);

                if (secondRecommend != null && thirdRecommend != null) {
                    record.addBook(list.get(1).getBookId());
                    record.addBook(list.get(2).getBookId());
                }
            } else {
                record.addBook(firstRecommend.getBookId());
            }
        } else {
            record.addActive(firstRecommend.getId());
        }

        JsonUtil.putString("recommend_book_info", JsonUtil.toJson(record));
    }

    public static void saveChoseSexTid(String choseSexTid) {
        JsonUtil.putString(chooseSexTidKey, choseSexTid);
    }

    public static int getTodayCountForKey(String key) {
        String todayTime = JsonUtil.getCurrentDate("yyyy-MM-dd") + "_";
        String str = JsonUtil.getString(key, "");

        if (!"".equals(str) && str.contains(todayTime)) {
            return Integer.parseInt(str.substring(todayTime.length()));
        } else {
            return 0;
        }
    }

    public static String getBeforeDefaultOpenBookData() {
        return JsonUtil.getString(beforeDefaultOpenBookDataKey, "");
    }

    public static void saveBookTypeIcon(String _bookId, String typeName, String typeIco) {
        // The book id itself is the key, and the value is "typeName,typeIco".
        JsonUtil.putString(_bookId, typeName + "," + typeIco);
    }

    public static void saveDefaultOpenBookResultData(String data) {
        JsonUtil.putString(defaultOpenBookResultDataKey, data);
    }

    public static String getUserSearchHistory() {
        return JsonUtil.getString("user_search_history", "");
    }

    public static String getBeforeDefaultOpenBookTid() {
        return JsonUtil.getString(beforeDefaultOpenBookTidKey, "");
    }

    public static void saveRecommendBooks(Set recommendBooks) {
        // Replaces the stored set of recommended ids that isRecommendBook checks.
        JsonUtil.putStringSet(recommendBooksKey, recommendBooks);
    }

    public static void saveDefaultOpenBookResultTid(String defaultOpenBookResultTid) {
        JsonUtil.putString(defaultOpenBookResultTidKey, defaultOpenBookResultTid);
    }

    public static String[] getSearchHistoryArray() {
        // An empty history splits into one "" element, which addSearchHistory skips.
        return JsonUtil.getString("user_search_history", "").split(",");
    }

    /*
     * 用户选择性别数据
     * */

    public static String getChoseSexData() {
        return JsonUtil.getString("app_chose_sex_data", "");
    }

    public static void addDownloadBook(int bookId) {
        // A book id of 0 is ignored.
        if (bookId == 0) return;
        try {
            ensureDownloadBooksLoaded();

            // Appends without looking for an existing entry, so adding the same book again leaves
            // two dated entries; both checks scan all of them.
            DownLoadBooks.BookBean itemBean = new DownLoadBooks.BookBean();
            itemBean.bookId = bookId;
            itemBean.simpleData = AppInstallChecker.DateFormatter.today();

            downloadBooksCache.bookList.add(itemBean);

            // The whole record is serialized again on every add; a failure is caught and printed.
            JsonUtil.putString("reward_download_books", JsonUtil.toJson(downloadBooksCache));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void savePutOpenMainData(String putOpenMainData) {
        JsonUtil.putString(common, putOpenMainData);
    }

    public static String getSexText() {
        UserInfo userInfo = UserManager.INSTANCE.getUser();
        // Without a user, the stored "girl" or "boy" value is shown; anything else or no key gives
        // 未知.
        if (null == userInfo) {
            if (AppPrefs.hasKey(sexTypeKey)) {
                String sexType = JsonUtil.getString(sexTypeKey, "");

                if ("girl".equals(sexType)) return "女";
                else if ("boy".equals(sexType)) return "男";
                else
                    return "未知";
            } else {
                return "未知";
            }
        } else {
            // 0 is unknown and 1 is female; any other value, 2 included, maps to male.
            switch (userInfo.sex) {
                case 0:
                    return "未知";
                case 1:
                    return "女";
                default:
                    return "男";
            }
        }
    }

    public static String getChoseSexTid() {
        return JsonUtil.getString(chooseSexTidKey, "");
    }

    public static void saveSexType(String sex) {
        // Written straight to DefaultKV; getSexText checks the key with hasKey and then reads it
        // through JsonUtil.
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(sexTypeKey, sex);
    }

    public static void savePutOpenMainTid(String putOpenMainTid) {
        JsonUtil.putString(putOpenMainTidKey, putOpenMainTid);
    }

    public static String getSexTypeName() {
        UserInfo userInfo = UserManager.INSTANCE.getUser();
        // Returns null, not "", when there is neither a user nor a stored value.
        if (null == userInfo) {
            if (AppPrefs.hasKey(sexTypeKey)) {
                return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(sexTypeKey, "");
            } else {
                return null;
            }
        } else {
            switch (userInfo.sex) {
                case 0:
                    return Gender.UNKNOWN.getName();

                case 1:
                    return Gender.GIRL.getName();

                default:
                    return Gender.BOY.getName();
            }
        }
    }

    public static String getDefaultOpenBookResultData() {
        return JsonUtil.getString(defaultOpenBookResultDataKey, "");
    }

    public static void saveSuperUnlockCfg(SuperUnlockCfg superUnlockCfg) {
        // A null config is stored as "", which getSuperUnlockCfg reads back as null.
        JsonUtil.putString("super_unlock_cfg", superUnlockCfg == null ? "" : JsonUtil.toJson(superUnlockCfg));
    }

    /**
     * 保存投放阅读页数据
     */
    public static void savePutOpenReadData(String data) {
        JsonUtil.putString(putOpenReadDataKey, data);
    }

    public static String getSexTypeNameByContext(Context context) {

        // Loads the user with the given context instead of reading the current UserManager user.
        UserInfo userInfo = UserManager.INSTANCE.loadUser(context);

        if (null == userInfo) {
            if (hasKeyInContext(context, sexTypeKey)) {
                return DefaultKV.getInstance(context).getValue(sexTypeKey, "");
            } else return null;
        } else

            switch (userInfo.sex) {
                case 0:
                    return Gender.UNKNOWN.getName();

                case 1:
                    return Gender.GIRL.getName();

                default:
                    return Gender.BOY.getName();
            }
    }

    public static String getDefaultOpenBookResultTid() {
        return JsonUtil.getString(defaultOpenBookResultTidKey, "");
    }

    public static void saveTtsBookId(int bookId) {
        // getTtsBookId reads this back with 0 as default.
        JsonUtil.putInt(ttsBookIdKey, bookId);
    }

    /**
     * 保存投放阅读页tid
     */
    public static void savePutOpenReadTid(String tid) {
        JsonUtil.putString(putOpenReadTidKey, tid);
    }

    /**
     * Whether the splash screen closes only once the app info has arrived: true while none has been
     * stored yet (the first starts), so the screens after it have their switches.
     */
    public static boolean shouldWaitAppInfo() {
        return TaskRepository.getInstance().getAppBasicInfo() == null;
    }

    // The once-only BI reports (BiStoreEngine): each keeps its tid and payload until the upload
    // succeeds, then its reported flag.

    public static boolean isFirstLaunchReported() {
        return JsonUtil.getBoolean("bi_once_first_launch_reported", false);
    }

    public static void markFirstLaunchReported() {
        // The reported flag is only ever set to true; nothing here clears it.
        JsonUtil.putBoolean("bi_once_first_launch_reported", true);
    }

    public static String getFirstLaunchTid() {
        return JsonUtil.getString("bi_once_first_launch_tid", "");
    }

    public static void setFirstLaunchTid(String tid) {
        JsonUtil.putString("bi_once_first_launch_tid", tid);
    }

    public static String getFirstLaunchData() {
        return JsonUtil.getString("bi_once_first_launch_data", "");
    }

    public static void setFirstLaunchData(String data) {
        JsonUtil.putString("bi_once_first_launch_data", data);
    }

    public static boolean isPrivacyTimingReported() {
        return JsonUtil.getBoolean("bi_once_privacy_timing_reported", false);
    }

    public static void markPrivacyTimingReported() {
        JsonUtil.putBoolean("bi_once_privacy_timing_reported", true);
    }

    public static String getPrivacyTimingTid() {
        return JsonUtil.getString("bi_once_privacy_timing_tid", "");
    }

    public static void setPrivacyTimingTid(String tid) {
        JsonUtil.putString("bi_once_privacy_timing_tid", tid);
    }

    public static String getPrivacyTimingData() {
        return JsonUtil.getString("bi_once_privacy_timing_data", "");
    }

    public static void setPrivacyTimingData(String data) {
        JsonUtil.putString("bi_once_privacy_timing_data", data);
    }

    public static boolean isAutoOpenReported() {
        return JsonUtil.getBoolean("bi_once_auto_open_reported", false);
    }

    public static void markAutoOpenReported() {
        JsonUtil.putBoolean("bi_once_auto_open_reported", true);
    }

    public static String getAutoOpenTid() {
        return JsonUtil.getString("bi_once_auto_open_tid", "");
    }

    public static void setAutoOpenTid(String tid) {
        JsonUtil.putString("bi_once_auto_open_tid", tid);
    }

    public static String getAutoOpenData() {
        return JsonUtil.getString("bi_once_auto_open_data", "");
    }

    public static void setAutoOpenData(String data) {
        JsonUtil.putString("bi_once_auto_open_data", data);
    }

    public static boolean isOpenResultReported() {
        return JsonUtil.getBoolean("bi_once_open_result_reported", false);
    }

    public static void markOpenResultReported() {
        JsonUtil.putBoolean("bi_once_open_result_reported", true);
    }

    public static String getOpenResultTid() {
        return JsonUtil.getString("bi_once_open_result_tid", "");
    }

    public static void setOpenResultTid(String tid) {
        JsonUtil.putString("bi_once_open_result_tid", tid);
    }

    public static String getOpenResultData() {
        return JsonUtil.getString("bi_once_open_result_data", "");
    }

    public static void setOpenResultData(String data) {
        JsonUtil.putString("bi_once_open_result_data", data);
    }

    public static boolean isStartupParamsReported() {
        return JsonUtil.getBoolean("bi_once_startup_params_reported", false);
    }

    public static void markStartupParamsReported() {
        JsonUtil.putBoolean("bi_once_startup_params_reported", true);
    }

    public static String getStartupParamsTid() {
        return JsonUtil.getString("bi_once_startup_params_tid", "");
    }

    public static void setStartupParamsTid(String tid) {
        JsonUtil.putString("bi_once_startup_params_tid", tid);
    }

    public static String getStartupParamsData() {
        return JsonUtil.getString("bi_once_startup_params_data", "");
    }

    public static void setStartupParamsData(String data) {
        JsonUtil.putString("bi_once_startup_params_data", data);
    }

    public static boolean isRetryCountReported() {
        return JsonUtil.getBoolean("bi_once_retry_count_reported", false);
    }

    public static void markRetryCountReported() {
        JsonUtil.putBoolean("bi_once_retry_count_reported", true);
    }

    public static String getRetryCountTid() {
        return JsonUtil.getString("bi_once_retry_count_tid", "");
    }

    public static void setRetryCountTid(String tid) {
        JsonUtil.putString("bi_once_retry_count_tid", tid);
    }

    public static String getRetryCountData() {
        return JsonUtil.getString("bi_once_retry_count_data", "");
    }

    public static void setRetryCountData(String data) {
        JsonUtil.putString("bi_once_retry_count_data", data);
    }

    /** The prefix BI tids carry before their time part; "" when none is stored. */
    public static String getTidPrefix() {
        return JsonUtil.getString("bi_tid_prefix", "");
    }

    /**
     * "n" while the shelf has not yet taken the hot-section books for a new user; prepareAddBook
     * turns it to "y".
     */
    public static String getRecommendFlag() {
        return JsonUtil.getString("shelf_recommend_flag", "n");
    }

    /** True once the hot-section books were put on the shelf. */
    public static boolean isRecommendShown() {
        return JsonUtil.getBoolean("shelf_recommend_shown", false);
    }

    /** A hot-section book is being put on the shelf: later recommendation answers add none. */
    public static void prepareAddBook() {
        // Both keys are written together so isRecommendShown and getRecommendFlag agree.
        JsonUtil.putBoolean("shelf_recommend_shown", true);
        JsonUtil.putString("shelf_recommend_flag", "y");
    }

    /** The shelf menu's game centre was opened (its red dot goes). */
    public static void markGameMenuClicked() {
        // Only ever set to true; nothing here clears it.
        JsonUtil.putBoolean("game_menu_clicked", true);
    }

    /** Reading aloud is on (the reading menu shows its floating player); off once stopped. */
    public static boolean isListenEnabled() {
        return JsonUtil.getBoolean("tts_listen_running", false);
    }

    public static void setListenRunning(boolean running) {
        // isListenEnabled returns this value, false until first set.
        JsonUtil.putBoolean("tts_listen_running", running);
    }

    /** The reading-time dialog's last report: {date, mode}; null before the first. */
    public static String[] getTaskDialogRecord() {
        String record = JsonUtil.getString("read_task_dialog_record", "");
        // There is no length check: the result has as many parts as splitting yields, and
        // saveTaskDialogRecord writes two.
        return TextUtils.isEmpty(record) ? null : record.split(",");
    }

    /** Notes that the reading-time dialog of this mode was reported today. */
    public static void saveTaskDialogRecord(int mode) {
        JsonUtil.putString("read_task_dialog_record", AppInstallChecker.DateFormatter.today() + "," + mode);
    }

    /** Listening unlocked by a reward video lasts until this time (ms). */
    public static void setTtsRewardExpireTime(long expireMillis) {
        JsonUtil.putLong("tts_reward_expire_time", expireMillis);
    }

    /** Listening is free until this time (epoch ms), which a listen reward video bought; 0: none. */
    public static long getTtsRewardExpireTime() {
        return JsonUtil.getLong("tts_reward_expire_time", 0L);
    }

    /** An Alipay account is bound to the signed-in user (cash rewards are paid to it). */
    public static boolean isAlipayBound() {
        // Per-user key: the current user id is appended, so each account keeps its own flag.
        return JsonUtil.getBoolean("alipay_bound_" + getUserId(), false);
    }

    /**
     * A book's open-report state for the reading screen: starting with "1" it waits for its first
     * open report, "2" once reported; null when none is stored.
     */
    public static String getBookState(String bookId) {
        String state = JsonUtil.getString("book_report_state_" + bookId, "");
        // "" is returned as null.
        return TextUtils.isEmpty(state) ? null : state;
    }

    /** Stores a book's open-report state, followed by its extra text. */
    public static void setBookState(String bookId, String state, String extra) {
        // A null extra adds nothing; e.g. state "1" with extra "x" stores "1x", and with null
        // stores "1".
        JsonUtil.putString("book_report_state_" + bookId, state + (extra == null ? "" : extra));
    }
}
