/*
 * Tracks reading time in a reading screen and turns it into rewards, prompts, reports and
 * screen-sleep behaviour. A periodic tick (onReadTick) adds to the session and daily read time and
 * resets the daily state when the date changes. Depending on adolescentState, it either stops
 * there or goes on to coin uploads, popups, read-time tiers and the delayed claim of the
 * in-progress reading task. Other helpers decide whether to show sign-in sheets from per-user
 * counters kept in DefaultKV, report push state only when chapter or progress changes, fetch a
 * pull-activity config, and keep the screen awake by lock-screen mode. The shared fields that tie
 * these together are todayReadTime, readAgeBean, goingReadConfig and sevenSignLayer.
 */
package com.evveza.adreader.activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.lrz.coroutine.Dispatcher;
import com.evveza.ad.bean.sign.SignData;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.PullActBean;
import com.evveza.adreader.bean.app.TtsBtnConfigBean;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookProgress;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.adreader.bean.read.ReadTaskNewBookBean;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
import com.evveza.adreader.ui.read.ReadSignSheetFragment;
import com.evveza.adreader.ui.read.daily.FloatDialogController;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.paging.FloatCoinView;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import com.evveza.adreader.ui.teenager.TeenagerPasswordActivity;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.common.util.YYPhoneUtil;

import org.greenrobot.eventbus.EventBus;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import lib.app.base.ad.core.AdController;
import lib.app.base.vip.VipState;
import app.config2.AppInfo;
import lib.app.common.sign.FontChangeService;
import lib.app.common.sign.SignCashSwitch;
import lib.app.common.sign.SignInfo;
import lib.app.common.sign.SignInfoStore;
import app.core.read.ui.overlay.OverlayListener;
import lib.app.reader.page.read.ReadSettingManager;
import lib.app.reader.page.read.engine.ad.ReadAdManager;
import app.reader.session.ReadConfig;
import app.reader.session.ReadPageActions;
import lib.app.reader.page.read.push.ReadPushInfo;
import lib.app.reader.page.read.task.ReadPageTask;
import lib.app.reader.service.event.ScreenAdRefreshEvent;
import app.reader.core.data.report.BookActionReporter;
import app.core.main.data.shelf.BookShelfRepository;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import lib.app.reader.ui.popup.ReadPopup;
import lib.app.reader.ui.popup.vip.VipExpiredDialog;
import app.core.reader.ui.scheme.SchemeHandler;
import app.config2.AppInfo;
import app.config2.AppInstallChecker;
import lib.app.reader.util.LastReadBook;
import app.base.task.run.TaskHandle;
import app.lib.common.executor.TaskExecutor;
import lib.task.service.ServiceRegistry;

/**
 * Serves as the single listener for the reading menu, cover, detail and sheet fragments, dialogs,
 * schemes and page tasks, so all their callbacks land on this one activity and its shared fields.
 */
public class ReadActivity extends BaseActivity
        implements ReadMenu.ReadMenuCallback, ReadPageActions, SchemeHandler.Callback, CoverView.CoverListener,
        ReadBookDetailFragment.DetailListener, ReadAwardSheetFragment.AwardListener,
        ReadNewUserQuitSheetFragment.QuitListener, ReadPageTask.TaskListener,
        ReadGoldTaskSheetFragment.GoldTaskListener, OverlayListener.Callback,
        ConfirmDialogFragment.ConfirmDialogListener, IgnoreAdDialogFragment.IgnoreAdListener,
        ShareDialog.ShareListener, GuideRechargeVipDialog.RechargeListener {
    /**
     * Fragment tag used when showing the seven-day sign sheet, so the fragment manager can find
     * that sheet later.
     */
    private static final String SIGN_TAG = "read_sign_tag";

    /**
     * Read by onReadTick and reportPushState. Value 2 stops a tick right after daily time is
     * counted, 3 runs the teenager countdown, and push state is only reported when it is 1.
     */
    private int adolescentState;
    public UserReadCfg.SevenSignLayer sevenSignLayer;
    // 青少年模式下累计的阅读时长
    private int countdownSeconds;
    /**
     * Passed to TeenagerPasswordActivity.start when the teenager countdown runs out.
     */
    private int activityHash;
    private RecomView recomView;
    private CloudyBookProgress cloudyBookProgress;
    private AutoPageView autoPageView;
    private boolean isBarShown;
    private String lastBookKey;
    private long enterTime;
    //当前阅读控制器
    private ReadConfig readController;
    private boolean canShowTaskTips;
    private UserReadCfg.GoingReadConfigBean goingReadConfig;
    private boolean isCoverShown;
    private int autoBuy;
    private CoverView coverView;
    private FloatCoinView floatCoinView;
    /**
     * Set back to 0 on each new day and written through to ReadSettingManager.
     */
    private int goldPopupType;
    private View rootView;
    private String bookId;
    private TaskHandle readBookSource;
    private ImageView coinIconView;
    public FloatDialogController floatDialogController;
    //是否激活全局悬浮金币
    private boolean floatCoinActive;
    /**
     * Date of the last task-dialog exposure report, kept in memory. Together with autoPagingLevel
     * it lets reportTaskDialogShow skip the stored record on repeat calls.
     */
    private String lastPopStyle;
    private int autoPagingLevel;
    public ReadTaskNewBookBean newBookTask;
    private TtsBtnConfigBean ttsBtnConfig;
    public boolean mIsTmpBook;
    /**
     * Compared with mThisReadTime, in the same unit as tickInterval. The new-book coin is uploaded
     * once session time passes this value.
     */
    private int coinTriggerTime;
    private ReadPopup readPopup;
    public AdController adController;
    public ReadTaskBean.ReadAgeBean readAgeBean;
    private boolean isMenuShowing;
    //阅读设置弹框
    private ReadMenu readMenu;
    // 到这个时间点后才允许熄屏
    private long lastPopupTime;
    private boolean isFirstLoad = true;
    private boolean isDestroyed = false;
    /**
     * Session read time. Unlike todayReadTime, it is never reset when the date changes.
     */
    public int mThisReadTime = 0;
    // 今日阅读时长
    private int todayReadTime = 0;
    /**
     * Upper bound in minutes for the random delay of the daily check. When it is 0, a 180,000 ms
     * bound is used instead.
     */
    private int randomDelayMinutes = 0;
    /**
     * Cleared on each new day. showSevenSignDialog returns false while this is false.
     */
    private boolean isAdShown = false;
    private boolean isBookDetailBlocked = false;
    /**
     * Index into readAgeBean's tier list; -1 means no tier applies.
     */
    private int currentTaskIndex = -1;
    private long lastOpenTime = 0L;
    private boolean autoRefreshEnabled = true;
    /**
     * Starts empty, so the first tick of a new activity always runs the new-day reset branch.
     */
    private String todayDate = "";

    /**
     * A sign record already withdrawn today shows nothing. Otherwise the cash-sign task is queued
     * only when the user's cash-sign switch is on.
     */
    private void showSignDialog(SignData signData) {
        if (signData.getIsTodayWithdraw() == 1) {
            return;
        }
        if (SignCashSwitch.isEnabled(AppPrefs.getUserId()) == true) {
            cashSignTask.setData(signData);
            postDialog(cashSignTask);
        }
    }

    /**
     * Finds the tier that todayReadTime falls into. Tier durations are in minutes and are scaled
     * by 60 to the tick unit, and the list is treated as ascending. Example: durations [10, 30,
     * 60] give thresholds 600, 1800 and 3600; todayReadTime 1000 yields index 1, 500 yields 0, and
     * 4000 leaves -1.
     */
    private void updateReadTimeLevel() {
        if (readAgeBean == null || readAgeBean.getList() == null || readAgeBean.getList().isEmpty()) return;
        // Reset first, so that read time beyond the last tier ends with -1 rather than a stale
        // index.
        currentTaskIndex = -1;
        List<ReadTaskBean.ReadAgeBean.ListBean> list = readAgeBean.getList();

        if (list.get(0).getDuration() * 60 >= todayReadTime) {
            currentTaskIndex = 0;
            return;
        }
        if (list.get(list.size() - 1).getDuration() * 60 < todayReadTime) { // 已超过最后一档
            return;
        }
        // Stops at size minus 1 because each step compares tier i with tier i + 1. A value exactly
        // on a threshold belongs to the lower tier.
        for (int i = 0; i < readAgeBean.getList().size() - 1; i++) {
            ReadTaskBean.ReadAgeBean.ListBean currentTask = readAgeBean.getList().get(i);
            ReadTaskBean.ReadAgeBean.ListBean nextTask = readAgeBean.getList().get(i + 1);
            YYLog.logE("readTimeTask", "获取配置  阅读时长任务档位状态 == " + currentTask.getStatus());
            if (currentTask.getDuration() * 60 < todayReadTime && nextTask.getDuration() * 60 >= todayReadTime) {//当前时长大于当前档位，小于下个档位
                currentTaskIndex = i + 1;
                break;
            }
        }
        YYLog.logE("readTimeTask", "获取配置  阅读时长任务当前档位下标 == " + currentTaskIndex);

    }

    /**
     * Applies the size to the controller and the menu, each only if present. It then notifies the
     * registered FontChangeService and logs a click event with type set to the size and action set
     * to 1.
     */
    private void setFontSize2(int fontSize) {
        if (readController != null) {
            readController.setFontSize(fontSize);
        }
        if (readMenu != null) {
            readMenu.setFont(fontSize);
        }

        ServiceRegistry.INSTANCE.get(FontChangeService.class).onFontChanged(fontSize);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", fontSize + "");
        hashMap.put("action", "1");
        BiStoreEngine.getInstance().logEvent("12-69-4", "click", BiStoreEngine.getInstance().buildParams(fontSize, bookId, hashMap));
    }



    /**
     * 定时检测 阅读时长
     */
    private void onReadTick(int tickInterval) {
        // Added before the day check, so session time carries across midnight.
        mThisReadTime += tickInterval;


        // Compares the date at yyyyMMdd granularity. On a change, it clears the daily counters,
        // tier statuses and gold popup type, then schedules showReadMenu3 on the main thread after
        // a random delay.
        if (!todayDate.equals(Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd"))) { //判断是否是同1天
            isAdShown = false;
            todayReadTime = 0;
            todayDate = Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd");
            currentTaskIndex = 0;
            goldPopupType = 0;
            ReadSettingManager.getInstance().setGoldPopupType(goldPopupType);
            // Every tier goes back to status 0 so it can be reached again on the new day; null
            // entries are skipped.
            if (readAgeBean != null && readAgeBean.getList() != null && readAgeBean.getList().size() > 0) {
                for (ReadTaskBean.ReadAgeBean.ListBean item : readAgeBean.getList()) {
                    if (item != null)
                        item.setStatus(0);
                }
            }
            // 随机延迟后执行每日检查
            int random;
            // nextInt(n) returns 0 to n-1, and the +1 below moves the range to 1 to n ms. Example:
            // randomDelayMinutes 5 gives nextInt(300000), so the delay is 1 to 300,000 ms.
            if (randomDelayMinutes != 0) {
                random = new Random().nextInt(randomDelayMinutes * 60 * 1000);
            } else {
                random = new Random().nextInt(180 * 1000);  // 默认3分钟
            }
            random += 1;
            long time = random;//ms
            // The handle from each new day replaces the previous one in readBookSource.
            readBookSource = TaskExecutor.postDelayed(Dispatcher.MAIN, () -> {
                showReadMenu3();
            }, time);
        }
        // Added after any reset, so a new day starts with this tick's time.
        todayReadTime += tickInterval;
        if (adolescentState == 3) {
            countdownSeconds += tickInterval;
        }
        // State 2 counts daily time only and skips recommendation, statistics, coins, popups and
        // tasks.
        if (adolescentState == 2) return;

        // In state 3, every tick at or past 2400 accumulated units (40 × 60) starts the password
        // screen with code 4. The tick returns here whether or not the limit is reached.
        if (adolescentState == 3) {
            if (countdownSeconds >= 40 * 60) {
                TeenagerPasswordActivity.start(this, 4, activityHash);
            }
            return;
        }
        // 阅读推荐
        if (recomView != null) recomView.setReadTime(tickInterval);
        //统计阅读时间
        ReadSettingManager.getInstance().addReadTime(tickInterval);

        // All five conditions must hold: the float coin is active, a new-book task exists below
        // its max times, and the coin view is showing. Only then is the upload driven by session
        // time.
        if (floatCoinActive && newBookTask != null && newBookTask.getTimes() < newBookTask.getMaxTimes() && floatCoinView != null && floatCoinView.isShowing()) {
            if (mThisReadTime > coinTriggerTime) {
                uploadNewBookId();
            }
        }
        // Popups run before the read-time tiers and the in-progress task, so these checks see the
        // read time already counted for this tick.
        tryShowPopups();

        //阅读固定时长领取
        showReadTimeTask();
        checkGoingReadTask();//在读任务
        // Records the wall-clock time of the last tick that got this far; ticks that return early
        // for teenager states do not update it.
        lastOpenTime = System.currentTimeMillis();
    }

    /**
     * Single entry point for the delayed claim scheduled by checkGoingReadTask.
     */
    private void onTaskLevelDue(final int finalI, final List<UserReadCfg.ReadTaskLevelBean> list, final UserReadCfg.ReadTaskLevelBean readTaskBean) {
        requestSuccessiveReadTask(finalI, list, readTaskBean);
    }



    /**
     * Reports only in state 1 and when the book detail is not blocked. The settings must also
     * carry a non-empty book id and name.
     */
    private void reportPushState(boolean isFromPause) {
        if (adolescentState != 1) return;
        if (isBookDetailBlocked) return;
        ReadPushInfo recfg = getReadMenuSettings();
        if (recfg != null && !TextUtils.isEmpty(recfg.getBookId()) && !TextUtils.isEmpty(recfg.getBookName())) {

            boolean permission = AppInfo.isNotificationEnabled(EvveZaApplication.getContext());
            boolean key_user_agree_push = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_agree_push", false);
            // Push is reported as 1 only when the push switch is 1, system notifications are
            // enabled and the user agreed to push. Temporary books always report 0.
            int sooPush = (ReadSettingManager.getInstance().pushSwitch == 1 && permission && key_user_agree_push) ? 1 : 0;
            if (mIsTmpBook) {sooPush = 0;}

            recfg.setPushState(sooPush);
            YYLog.logE("pushState", "readActivity BI上报 通知状态 == " + sooPush);
            boolean falg = isFromPause;
            // The pause path with progress under 80% reports only on a chapter change. The other
            // path also reports when the percent changes within a chapter. Example: same chapter,
            // percent 40 then 45, is reported on the second path but not on the first.
            if (falg && recfg.getPagePercent() < 80) {
                String lastPushChaId = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_lase_push_read_content_chapter_id", "0");

                if (!TextUtils.isEmpty(recfg.getChapterId()) && !recfg.getChapterId().equals(lastPushChaId)) {
                    // The chapter and percent are saved before reporting, so the next call
                    // compares against the values just reported.
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_lase_push_read_content_chapter_id", recfg.getChapterId());
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_lase_push_read_content_page_percent", recfg.getPagePercent());
                    //阅读页上报
                    BookActionReporter.reportReadPush(getActivity(), recfg);
                }
            } else {
                String lastPushChaId = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_lase_push_read_content_chapter_id", "0");
                int lastPushReadPage = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_lase_push_read_content_page_percent", 0);
                if (!recfg.getChapterId().equals(lastPushChaId) || lastPushReadPage != recfg.getPagePercent()) {
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_lase_push_read_content_chapter_id", recfg.getChapterId());
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_lase_push_read_content_page_percent", recfg.getPagePercent());
                    //阅读页上报
                    BookActionReporter.reportReadPush(getActivity(), recfg);
                }
            }

        }
    }

    /**
     * 检测活动VIP是否过期
     */
    private void checkVipExpired() {
        // A stored end time of 0 means no activity VIP was recorded.
        long aLong = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_last_date_act_vip_end_time", 0L);
        boolean remove = false;
        if (aLong != 0 && aLong < System.currentTimeMillis()) {
            remove = true;
        }

        // The dialog appears only when the end time has passed and the user is not VIP. The key is
        // then removed, so the dialog shows once per expiry.
        if (remove && !AppPrefs.isVip()) {
            VipExpiredDialog.getInstance().show(getSupportFragmentManager());
            DefaultKV.getInstance(EvveZaApplication.getContext()).remove("key_last_date_act_vip_end_time");
        }
    }

    private void refreshLockScreen() {
        // Posts a refresh event only when the current page has type 2; other pages only log.
        if (readController != null && readController.getCurrentPage() != null && readController.getCurrentPage().pageType == 2) {
            YYLog.logE("ScreenReadTime", "插屏刷新  当前在插屏页面1 == ");
            EventBus.getDefault().post(new ScreenAdRefreshEvent());
        } else {
            YYLog.logE("ScreenReadTime", "插屏刷新  当前没在插屏页面1 == ");
        }

    }

    private void reportTaskDialogShow() {
        // 上报阅读时长弹窗曝光，每天每种模式只报一次
        int mode = getReadMode();

        String now = AppInstallChecker.DateFormatter.today();
        if (now.equals(lastPopStyle) && mode == autoPagingLevel) {
            return;
        }
        String[] split = AppPrefs.getTaskDialogRecord();
        // A stored record that is not exactly two parts ends the method without logging.
        if (split != null && split.length != 2) {
            return;
        }
        // A null record counts as never reported. Otherwise, a differing date or mode triggers the
        // event, the stored record update and the memory update.
        if (split == null || !now.equals(split[0]) || !(mode + "").equals(split[1])) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("type", mode + "");
            BiStoreEngine.getInstance().logEvent("12-41-1", "show", BiStoreEngine.getInstance().buildParams(0, "", hashMap));

            AppPrefs.saveTaskDialogRecord(mode);
            lastPopStyle = now;
            autoPagingLevel = mode;
        }
    }




    /**
     * 展示七日签到弹框
     * @return 是否已弹出
     */
    private boolean showSevenSignDialog() {
        // Checked in order: ad shown today, prize present, not signed today, enough read time,
        // total cap, daily cap, then interval.
        if (!isAdShown) return false;

        if (sevenSignLayer == null || sevenSignLayer.getPrize() == null) return false;


        String todayData = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        String sigTodayData = SignInfoStore.get(AppPrefs.getUserId()).signDate;
        if (todayData.equals(sigTodayData)) return false;// 用户今天领过了
        // getReadeAge is compared with todayReadTime directly, without the ×60 scaling used for
        // the read-time tiers.
        if (todayReadTime < sevenSignLayer.getReadeAge()) return false; //用户阅读时间
        boolean falg = true;//标记能否弹窗
        int dialogShowCount = AppPrefs.getReadSignMaxCount();//已弹出的总次数
        // A total count of -1 means no overall limit.
        if (sevenSignLayer.getShowTotalCnt() != -1 && dialogShowCount >= sevenSignLayer.getShowTotalCnt()) return false;


        int everyDayCount = DefaultKV.getInstance(ReadActivity.this).getValue("key_read_sign_every_day_count" + AppPrefs.getUserId(), 0);
        long everyDayDate = DefaultKV.getInstance(ReadActivity.this).getValue("key_read_sign_every_day_date" + AppPrefs.getUserId(), 0L);

        final long now = System.currentTimeMillis();

        final String str = Util.Time.millis2String(now, "yyyyMMdd");
        final String dateString2 = Util.Time.millis2String(everyDayDate, "yyyyMMdd");
        // Same yyyyMMdd day as the last show. A daily count of -1 means unlimited, and once the
        // count reaches the cap the sheet is blocked.
        if (!TextUtils.isEmpty(str) && str.equals(dateString2)) {
            // 同天
            if (everyDayCount >= sevenSignLayer.getCurDayShowCnt() && sevenSignLayer.getCurDayShowCnt() != -1) {
                falg = false;
            }
        } else {
            // On a new day, a positive daily cap or -1 allows the sheet, and the stored daily
            // count starts again from 0.
            if (sevenSignLayer.getCurDayShowCnt() <= 0 && sevenSignLayer.getCurDayShowCnt() != -1) {
                falg = false;
            }
            everyDayCount = 0;// 不同天，就清空一天显示次数
        }

        // Minutes since the last show. With no stored date, everyDayDate is 0, so the gap is huge
        // and always passes.
        long lastShowTime = ((now - everyDayDate) / 1000 / 60);
        if (lastShowTime < sevenSignLayer.getInterval()) {// 间隔时间不够
            falg = false;
        }
        if (!falg) return falg;

        // The counters and the timestamp are written before the sheet is shown, so a show is
        // counted even if the user dismisses it at once.
        DefaultKV.getInstance(ReadActivity.this).putValue("key_read_sign_max_count" + AppPrefs.getUserId(), dialogShowCount + 1);
        DefaultKV.getInstance(ReadActivity.this).putValue("key_read_sign_every_day_count" + AppPrefs.getUserId(), everyDayCount + 1);
        DefaultKV.getInstance(ReadActivity.this).putValue("key_read_sign_every_day_date" + AppPrefs.getUserId(), now);

        ReadSignSheetFragment.newInstance(sevenSignLayer.getPrize(), sevenSignLayer.getBtnText(), sevenSignLayer.id + "", sevenSignLayer.getNextDrawBntText())
                .show(getSupportFragmentManager(), SIGN_TAG);
        return true;
    }



    private void requestPullAct(String bid) {
        HashMap<String, String> param = new HashMap<>();
        // Form fields carry device identifiers, the last-read book and the shelf book ids; idfa is
        // always empty and isGotDIdAward is fixed at 2.
        param.put("ua", YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), AppInfo.getAppVersion()));
        param.put("aid", AppInfo.getAndroidId());
        param.put("oaid", AppInfo.getOaid());
        param.put("imei", AppInfo.getImei());
        param.put("idfa", "");

        param.put("isGotDIdAward", "2");

        param.put("continueReadBId", LastReadBook.getInstance().getBookId());
        param.put("shelfBookIds", TextUtils.join(",", BookShelfRepository.getInstance().getIds()));
        param.put("bookId", bid);


        // Posts to the URL resolved for action 107; true is passed as the last argument.
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(EvveZaApplication.getContext(), 107, new HashMap<>()), param, new ApiListener() {
            @Override
            public void onResponse(final ApiResponse response) {
                // Any non-zero code is dropped without touching stored config.
                if (response.getCode() != 0) {
                    return;
                }
                try {
                    final PullActBean bean = (PullActBean) AppInfo.fromJson(response.getData(), PullActBean.class);
                    if (response.getData() != null) {
                        // The config is stored whenever the response data is non-null, even if
                        // parsing produced no bean.
                        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_pull_act_config", Util.Gson.toJson(bean));
                    }
                    // A prize type of 2 grants activity VIP for amount hours. Example: amount 24
                    // gives an end time 86,400,000 ms from now.
                    if (bean != null && bean.getPrizeType() == 2 && bean.getAmount() != 0) {
                        VipState.setActVipEndTime(bean.getAmount() * 60 * 60 * 1000L + System.currentTimeMillis());
                    }

                    // Parsing runs on the callback thread, and UI handling is posted to the main
                    // thread.
                    TaskExecutor.post(Dispatcher.MAIN, () -> {
                        // 使用主线程处理UI逻辑
                        handlePullActBean(ReadActivity.this, bean);
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so no config is stored or applied.
            @Override
            public void onFailure(int errCode, String errMsg) {


            }
        }, true);
    }

    // 在读任务：达到当前档位时长后延迟领取
    private void checkGoingReadTask() {
        // levelId is 1-based and must lie within the list; anything else skips the task.
        if (goingReadConfig == null || goingReadConfig.getLevelId() <= 0 || goingReadConfig.getList() == null || goingReadConfig.getList().isEmpty() || goingReadConfig.getLevelId() > goingReadConfig.getList().size())
            return;
        List<UserReadCfg.ReadTaskLevelBean> list = goingReadConfig.getList();
        int finalI = goingReadConfig.getLevelId() - 1;
        final UserReadCfg.ReadTaskLevelBean readTaskBean = list.get(finalI);
        // The configured duration is compared with todayReadTime directly, with no scaling.
        if (todayReadTime < goingReadConfig.getDuration()) return;
        // A level whose getIsRewared returns 2 is not claimed again.
        if (readTaskBean.getIsRewared() == 2) return;
        // Ad preparation starts before the 600 ms delayed claim, so it can run during the delay.
        ReadAdManager.getInstance().prepare();
        YYHandler.getInstance().runOnUiDelayed(() -> {
            onTaskLevelDue(finalI, list, readTaskBean);
        }, 600);


    }



    /**
     * Toggles the menu and logs the menu click event with empty params.
     */
    private void onMenuClick(View v) {
        toggleMenu();
        HashMap<String, String> hashMap = new HashMap<>();
        BiStoreEngine.getInstance().logEvent("12-39-1", "click", BiStoreEngine.getInstance().buildParams(0, "", hashMap));
    }



    /**
     * When today's sign is done, it hides the coin icon, refreshes the controller and copies the
     * level and video-watch date into the stored sign record.
     */
    private void updateSignState(SignData signData, boolean force) {
        SignInfo.Record userInfoSign = SignInfoStore.get(AppPrefs.getUserId());
        final boolean todayData = signData.getIsTodaySign() == 1;
        if (todayData) {  //签到状态
            coinIconView.setVisibility(View.GONE);
            if (readController != null) {
                readController.refreshSignState();
            }
            userInfoSign.levelId = signData.getLevelId();
            if (signData.getIsTodayWatchTV() == 1) {
                userInfoSign.watchVideoDate = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
            }
            SignInfoStore.save(AppPrefs.getUserId());

        }
        // The sheet opens when forced or when today is not yet signed.
        if (force || signData.getIsTodaySign() != 1) {
            openSignSheet(signData, force);
        }
    }

    /**
     * Uses the close-screen time from the saved read settings.
     */
    private void applyLockScreen() {
        int mode = ReadSettingManager.getInstance().getReadSetting().getCloseScreenTime();

        applyLockScreenModel(mode);
    }

    /**
     * True when the user is VIP or inside the free period.
     */
    private boolean isVipOrFreePeriod() {
        boolean isVip = AppPrefs.isVip();
        boolean isFree = isWithinFreePeriod();
        return isVip || isFree;
    }

    private void applyLockScreenModel(int mode) {
        // Modes 1, 2 and 3 mean 5, 15 and 30 minutes; mode 4 keeps the screen on with no end time.
        long deviceSleepDuration = Util.Device.getSleepDuration();
        long deviceTime = 0;
        switch (mode) {
            case 1:
                deviceTime = 300000L; break;
            case 2:
                deviceTime = 900000L; break;
            case 3:
                deviceTime = 1800000L; break;
            case 4:
                AppInstallChecker.keepScreenOn(this);
                lastPopupTime = 0L; return;
        }
        // Any other mode leaves deviceTime at 0, so this branch releases keep-on. Example: mode 2
        // with a 60,000 ms system sleep keeps the screen on and sets lastPopupTime to now plus
        // 840,000 ms.
        if (deviceSleepDuration >= deviceTime) {
            AppInstallChecker.releaseScreenOn(this);
            lastPopupTime = 0;
        } else {
            lastPopupTime = System.currentTimeMillis() + deviceTime - deviceSleepDuration;
            AppInstallChecker.keepScreenOn(this);
        }
    }


    private void registerLifecycleObserver() {
        // Registers whatever floatDialogController holds at call time, so it follows this
        // activity's lifecycle.
        getLifecycle().addObserver(floatDialogController);

    }


}
