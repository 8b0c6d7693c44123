/*
 * Runs the book-reading screen and sits between the reader views, the ad and VIP layers, speech
 * playback and the cloud bookshelf. Its helpers decide whether ads may show, open the VIP
 * privilege popup, download the voice package before opening the speech page, add the book to the
 * cloud shelf, play rewarded videos, queue a once-a-day promotion or sign-in dialog, and route the
 * back key through several exit paths. Most of them read the shared bookShelfItem and
 * readController. messageHandler's message 11 hides the task view after a delay, and the benefit
 * handlers cancel it. Static accessors let other classes read and set private fields.
 */
package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.PullActBean;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.adreader.bean.read.ReadTaskNewBookBean;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
import com.evveza.adreader.ui.read.daily.FloatDialogController;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.GuideView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.adreader.view.CatalogGestureLayout;
import com.evveza.adreader.view.ViewPager.YYViewPager;
import com.evveza.adreader.view.dlg.ListenPermissionExpireDlg;
import com.evveza.adreader.view.dlg.RewardDownloadBookDlg;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;

import h.sa.s0.s8_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.core.ad.api.item.RewardItem;
import app.core.ad.api.listener.reward.AdCallbackUtil;
import app.core.ad.api.listener.reward.RewardAdListener;
import app.core.ad.api.slot.AdSlot;
import app.core.ad.logic.action.ActionDispatcher;
import app.core.ad.logic.event.EventMessage;
import app.core.ad.logic.request.reward.RewardAdRequest;
import app.core.config.AppConfig;
import app.core.welfare.sign.SignConfig;
import app.core.config.sign.SignIntervalConfig;
import app.core.config.sign.SignRecordStore;
import app.core.manager.AdManager;
import app.base.reader.service.event.BookEvent;
import app.core.main.data.shelf.BookShelfRepository;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.core.read.ui.overlay.OverlayListener;
import app.core.read.ui.page.ReadPageManager;
import app.core.read.ui.page.task.ReadPageTask;
import app.reader.session.ReadConfig;
import app.core.read.ui.page.view.control.ReadViewCallback;
import app.core.read.ui.page.vip.VipPrivilegePopup;
import app.config2.AppInstallChecker;
import app.core.read.util.config.SpeechToneConfig;
import app.core.read.util.config.TaskRepository;
import app.core.main.widget.ToastUtil;
import app.dialog.TtsDownloadDialog;
import app.dialog.TtsDownloadErrorDialog;
import app.core.reader.ui.scheme.SchemeHandler;
import app.core.report.reward.RewardReporter;
import app.base.service.ServiceLocator;

/**
 * 阅读页面
 */
public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuCallback, ReadViewCallback,
        SchemeHandler.Callback,
        CoverView.CoverListener, ReadBookDetailFragment.DetailListener,
        ReadAwardSheetFragment.AwardListener, ReadNewUserQuitSheetFragment.QuitListener,
        ReadPageTask.ReadPageListener,
        ReadGoldTaskSheetFragment.GoldTaskListener,
        OverlayListener.Listener,
        ConfirmDialogFragment.ConfirmDialogListener,
        IgnoreAdDialogFragment.IgnoreAdListener,
        ShareDialog.ShareListener,
        GuideRechargeVipDialog.RechargeListener {

    /**
     * In handleBackPress, values 2 and 3 make back remove a temporary book and finish at once,
     * skipping every quit prompt.
     */
    private int adolescentState;
    /**
     * When true, canShowAd returns false before it checks network or VIP state.
     */
    private boolean canShowTaskTips;
    /**
     * When true, a back press that gets past the earlier checks always goes to
     * handleQuitRequest(false) and never finishes directly.
     */
    private boolean forceQuitPrompt;

    private boolean extraFlag;

    /**
     * When true, handleBackPress hands the key straight to the default back behavior once auto
     * paging has been checked.
     */
    private boolean isBookOff = false;

    private int counter = 0;
    private CatalogGestureLayout catalogGestureLayout;
    private GuideView guideView;
    public VipPrivilegePopup adPopupManager;


    private BookShelfItem bookShelfItem;
    private ReadMenu readMenu;

    private YYViewPager viewPager;
    private ReadConfig readController;

    private AutoPageView autoPageView;
    public FloatDialogController floatDialogController;
    public ReadTaskBean readTask;
    public ReadTaskNewBookBean newBookTask;
    private int autoPagingLevel;
    /**
     * Set to false in handleBackPress when the reading-time rule fires, so a book the user read
     * long enough is no longer treated as temporary.
     */
    public boolean mIsTmpBook;//是否是临时书籍，没放入书架
    private String coinTrace;
    private TextView titleView;
    private ImageView bookmarkIcon;

    /**
     * Holds the download-progress dialog that startTtsPage shows while the voice package is being
     * fetched in the background.
     */
    private TtsDownloadDialog exitDialog2;
    private ListenPermissionExpireDlg listenPermissionDlg;

    private String bookId;
    /**
     * Subtracted from AppPrefs.getReadTime() in handleBackPress to get the reading time counted
     * against the exit-retention threshold of 5.
     */
    private int bookStatus;
    private View benefitView;
    private DLBookService.DownloadListener downloadListener;

    /**
     * Returned by isInForeground, so callers of that method read this flag and not any lifecycle
     * state.
     */
    private boolean isBookDetailBlocked = false;

    /**
     * Chooses between the night and day status-bar styles in toggleBar.
     */
    private boolean isBarShown;

    /**
     * Static accessors like this one let other classes reach private fields of the activity
     * without instance getters.
     */
    public static CatalogGestureLayout getCatalogLayout(ReadActivity readActivity) {
        return readActivity.catalogGestureLayout;
    }

    public static String getSourceTrace(ReadActivity readActivity) {
        return readActivity.coinTrace;
    }

    /**
     * Checks run in order and the first match wins: user types 3 and 4, logged-in users, pending
     * task tips and lack of a network all return false first. A missing VIP info object counts as
     * VIP, which makes the result true.
     */
    private boolean canShowAd() {
        if (AppConfig.config.getUserType() == 3) {
            return false;
        }
        if (AppConfig.config.getUserType() == 4) {
            return false;
        }
        if (AppPrefs.isLoggedIn()) {
            return false;
        }
        if (canShowTaskTips) {
            return false;
        }
        if (!Util.Network.isConnected()) {  //是否已联网
            return false;
        }

        boolean isVip;
        if (TaskRepository.getInstance().getVipInfo() == null) {
            isVip = true;
        } else {
            isVip = TaskRepository.getInstance().getVipInfo().isNormalReadVip(AppPrefs.isLoggedIn());
        }

        boolean adEnabled = ActionDispatcher.getInstance().isActionEnabled(55);
        boolean settingAllowed = ReadPageManager.getInstance().isVipAdAllowed();


        // Returns false only when the user is not VIP, action 55 is disabled, and the VIP ad
        // setting is off.
        if (!isVip && !adEnabled && !settingAllowed) {
            return false;
        }
        // Once the line above is passed, a non-VIP user with the setting off must have action 55
        // enabled. The result then comes down to !AdManager.isReady(). Example: isVip=false,
        // settingAllowed=false, adEnabled=true and an ad manager that is ready gives false.
        return isVip || settingAllowed || !adEnabled || !AdManager.getInstance().isReady();
    }

    /**
     * Offline taps only show an error toast. Otherwise it opens the benefit page with a trace that
     * carries the book id, or an empty string when there is no book, then hides the widget.
     */
    private void onBenefitClicked(View view) {
        if (!Util.Network.isConnected()) {
            ToastUtil.showRes(this, com.evveza.adreader.R.string.http_error, Toast.LENGTH_SHORT);
            return;
        }
        BenefitActivity.startBenefitActivity(this, BiStoreEngine.getInstance().buildTrace(null, "63-1-2",
                bookShelfItem != null ? String.valueOf(bookShelfItem.getBookId()) : "", new HashMap<>()));

        setWidgetVisibility(View.GONE);
        // Drops any pending message 11 so the delayed hide does not fire after the widget is
        // already gone.
        messageHandler.removeMessages(11);
        BiStoreEngine.getInstance().logEvent("63-1-2", "click", new HashMap<>());
    }

    /**
     * Creates the popup and its callback once and keeps it in adPopupManager, so later calls only
     * show it again for the current book.
     */
    private void showVipPrivilege() {
        if (adPopupManager == null) {
            adPopupManager = new VipPrivilegePopup(new VipPrivilegePopup.Callback() {
                @Override
                public void clickOpenVipButton() {
                    // The open-VIP button does nothing when no VIP URL is configured. Otherwise it
                    // marks the ad as shown before opening the web page.
                    if (!TextUtils.isEmpty(TaskRepository.getInstance().getOpenVipUrl())) {
                        setHasShownAd(ReadActivity.this, true);
                        WebViewActivity.showAndSetStatusBarColorWithTrace(ReadActivity.this, TaskRepository.getInstance().getOpenVipUrl(), "privilegeAd", "", "3B3B3B", "12-41-7");
                    }
                }

                @Override
                public void onCoinExcSuccess(String coinNum) {
                    // Exchanging coins and finishing a video both turn on speaking mode and store
                    // today's date through setPendingChapterName. The coin path also shows a toast
                    // and logs the coin amount with the book id, or 0 when there is no book.
                    setSpeakingMode(ReadActivity.this, true);
                    setPendingChapterName(ReadActivity.this, AppInstallChecker.DateFormatter.getToday());
                    ToastUtil.show(ReadActivity.this, "今日翻页功能已开启", Toast.LENGTH_SHORT);
                    Map<String, String> param = new HashMap<>();
                    param.put("coin", coinNum);
                    BiStoreEngine.getInstance().logEvent("12-41-5", "click", BiStoreEngine.getInstance().buildParams(
                            getBookShelfItem(ReadActivity.this) != null
                                    ? getBookShelfItem(ReadActivity.this).getBookId() : 0, "", param));
                }

                @Override
                public void onLogin(String trace) {
                    ReadActivity.this.userLoginEvent(trace);
                }

                @Override
                public void onVideoCompleted() {
                    setSpeakingMode(ReadActivity.this, true);
                    setPendingChapterName(ReadActivity.this, AppInstallChecker.DateFormatter.getToday());
                }
            });
        }
        adPopupManager.show(this, bookShelfItem);
    }

    public static YYViewPager getViewPager(ReadActivity readActivity) {
        return readActivity.viewPager;
    }

    /**
     * Returns the value it stores, so a caller can assign and use the trace in one expression.
     */
    public static String setSourceTrace(ReadActivity readActivity, String str) {
        readActivity.coinTrace = str;
        return str;
    }

    /**
     * True only while the current time is strictly before the stored VIP expiry time. At an expiry
     * of 0 or any past value it is false.
     */
    private boolean isWithinFreePeriod() {
        long vipTime = AppPrefs.getVipExpireTime();
        if (System.currentTimeMillis() < vipTime) {
            return true;
        }
        return false;
    }

    private void applyVipListConfig(UserReadCfg cfg) {
        readMenu.setReadShowVipList(cfg.readShowVipList);
    }

    private void releasePresenter() {
        if (readController != null) {
            readController.release();
        }
    }

    public static DLBookService.DownloadListener getDownloadListener(ReadActivity readActivity) {
        return readActivity.downloadListener;
    }

    public static String getTraceId(ReadActivity activity) {
        return activity.bookId;
    }

    /**
     * Returns true only after posting the dialog. Hidden config, any user type other than 1, a
     * stored date equal to today's yyyyMMdd, empty or unparseable JSON, a prize type of 0, or a
     * visible guide view all return false.
     */
    private boolean shouldShowPullAct() {
        if (AppConfig.config.isPullActHidden()) {
            return false;
        }
        if (AppConfig.config.getUserType() != 1) {
            return false;
        }

        String key = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_last_date_show_pull_act", "");
        String today = Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd");
        if (today.equals(key)) {
            return false;
        }
        String pullActStr = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_pull_act_config", "");
        if (TextUtils.isEmpty(pullActStr)) {
            return false;
        }
        PullActBean data = null;
        try {
            // A parse exception is printed and leaves data null, which the next check turns into
            // false.
            data = Util.Gson.fromJson(pullActStr, PullActBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data == null || data.getPrizeType() == 0) {
            return false;
        }
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            return false;
        }
        pullActTaskHigh.setData(data);
        postDialog(pullActTaskHigh);
        return true;
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * When the voice package is already usable, it opens the speech page directly. Otherwise it
     * starts a background download while a progress dialog is shown.
     */
    private void startTtsPage(Context context, int speakType, int speakIndex, String text1, String text2, TtsConfigBean ttsConfig) {
        if (SpeechToneConfig.getInstance().isVoicePkgReady(this)) {
            SpeechActivity2.start(context, speakType, speakIndex, text1, text2, isInBookShelf(), ttsConfig);
            overridePendingTransition(com.evveza.adreader.R.anim.anim_activity_in_from_up, 0);
            return;
        }

        // The offline toast does not stop the flow. The download is still attempted below.
        if (!Util.Network.isConnected()) {
            ToastUtil.show(context, "插件准备失败，请检查网络", 0);
        }

        // Returns early on a fast repeat tap so two dialogs and two downloads are not started.
        if (ClickUtil.isFastDoubleClick(1)) {
            return;
        }

        // A one-element array so the dialog's close callback can set a flag that the background
        // download callback later reads from another thread.
        final boolean[] isClose = {false};
        exitDialog2 = TtsDownloadDialog.show(this, new TtsDownloadDialog.TtsListener() {

            @Override
            public void clickClose() {
                isClose[0] = true;
            }
        });

        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new PriorityRunnable(Priority.IMMEDIATE) {
                    @Override
                    public void run() {
                        AppBasicInfo basicInfo = TaskRepository.getInstance().getAppInfo();
                        String url;
                        // Prefers the download URL from the app info and falls back to the default
                        // package URL when the info or its URL is missing.
                        if (basicInfo != null && !TextUtils.isEmpty(basicInfo.voicePkgDlUrl)) {
                            url = TaskRepository.getInstance().getAppInfo().voicePkgDlUrl;
                        } else {
                            url = SpeechToneConfig.getInstance().getDefaultVoicePkgUrl(); //默认包下载地址
                        }
                        // The download callback goes to onVoiceDownloaded. A returned result code
                        // of 0 instead logs result 2 and posts the error dialog to the UI thread.
                        if (ChapterApi.instance().downloadBdTtsGzip(ReadActivity.this, url, (speechRes, bookBgRes) -> {
                            onVoiceDownloaded(isClose, context, speakType, speakIndex, text1, text2, ttsConfig, speechRes, bookBgRes);
                        }).code == 0) {
                            Map<String, String> params = new HashMap<String, String>() {{
                                put("result", "2");
                            }};
                            BiStoreEngine.getInstance().logEvent("12-32-1", "show", BiStoreEngine.getInstance().buildParams(0, "", params));
                            YYHandler.getInstance().runOnUi(() -> {
                                showErrorDialog(context, speakType, speakIndex, text1, text2, ttsConfig);
                            });
                        }
                    }

                    /**
                     * 语音包下载回调
                     * **/
                    private void onVoiceDownloaded(boolean[] isClose, Context context, int speakType, int speakIndex, String text1, String text2, TtsConfigBean ttsConfig, String speechRes, String bookBgRes) {
                        // Stops any current speech before deciding. It opens the speech page only
                        // if the package is now usable, the user has not closed the progress
                        // dialog, and the dialog from getTtsController is still showing. Every
                        // other case logs result 1.
                        SpeechToneConfig.getInstance().stopSpeech();
                        Map<String, String> param = new HashMap<String, String>() {{
                            put("result", "1");
                        }};

                        // Uses the fast-click guard with argument 2 so that repeated callbacks in
                        // a short window are dropped.
                        if (ClickUtil.isFastDoubleClick(2)) {
                            return;
                        }

                        boolean isTestValid = SpeechToneConfig.getInstance().isVoicePkgReady(ReadActivity.this);
                        if (isTestValid && !isClose[0] && getTtsController(ReadActivity.this).isShowing()) {
                            SpeechActivity2.start(context, speakType, speakIndex, text1, text2, ReadActivity.this.isInBookShelf(), ttsConfig);
                            ReadActivity.this.overridePendingTransition(com.evveza.adreader.R.anim.anim_activity_in_from_up, 0);

                            //进入语音播放页关闭弹窗
                            YYHandler.getInstance().runOnUi(getTtsController(ReadActivity.this)::dismiss);
                            return;
                        }
                        BiStoreEngine.getInstance().logEvent("12-32-1", "show", BiStoreEngine.getInstance().buildParams(0, "", param));
                    }

                    private void showErrorDialog(Context context, int speakType, int speakIndex, String text1, String text2, TtsConfigBean ttsConfig) {
                        try {
                            // Skips the error UI once the activity is no longer running, so no
                            // dialog is attached to a finishing screen. Any exception while
                            // showing it is printed and swallowed.
                            if (!isRunning) {
                                return;
                            }
                            getTtsController(ReadActivity.this).dismiss();
                            TtsDownloadErrorDialog.showErrorToast(ReadActivity.this, new TtsDownloadErrorDialog.TtsErrorListener() {
                                @Override
                                public void clickReload() {
                                    // Reload restarts the whole flow through startTtsPlay with the
                                    // same arguments.
                                    startTtsPlay(ReadActivity.this, context, speakType, speakIndex, text1, text2, ttsConfig);
                                }

                                @Override
                                public void clickClose() {
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static DLBookService.DownloadListener setDownloadListener(ReadActivity readActivity, DLBookService.DownloadListener download) {
        readActivity.downloadListener = download;
        return download;
    }

    /**
     * Needs a network connection and a non-null bookShelfItem, and does nothing without them. With
     * isShowToast, it hides the menu and shelf button and shows an immediate toast unless AppPrefs
     * already reports the book as on the shelf.
     */
    private void addToBookShelf(boolean isShowToast) {
        if (!Util.Network.isConnected()) {
            ToastUtil.show(this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
            return;
        }
        if (bookShelfItem == null) {
            return;
        }
        if (isShowToast) {
            hideReadMenu();
            if (readMenu != null) {
                readMenu.hideBookshelfBtn();
            }
            if (!AppPrefs.isBookInShelf()) {
                ToastUtil.show(ReadActivity.this, "已加入书架", 1);
            }
        }
        // Posts a BookEvent for the book before the cloud request, so this event goes out whether
        // or not the request later succeeds.
        s8_2.sc().sn(new BookEvent(bookShelfItem.getBookId()));
        CloudyBookReportBean report = new CloudyBookReportBean(bookShelfItem);
        CloudyBookShelfApi.instance().updateCloudyShelf(
                this,
                report,
                bookShelfItem.getBookId(),
                bookShelfItem.getChapterIndex(),
                bookShelfItem.getDisplayOffset(),
                Util.Time.millis2String(System.currentTimeMillis()),
                bookShelfItem.getSource(),
                new ApiListener() {

                    @Override
                    public void onResponse(ApiResponse response) {
                        // Only a response code of 0 records the book id in AppPrefs and shows the
                        // second, longer toast.
                        if (response.getCode() != 0) {
                            return;
                        }
                        AppPrefs.addBookToShelfRecord(report.getBookId());
                        if (isShowToast) {
                            YYHandler.getInstance().runOnUi(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(ReadActivity.this, "已加入书架", Toast.LENGTH_LONG);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * User types other than 1 and users for whom SignRecordStore.hasRecord is true return false.
     * Otherwise it compares today's yyyy-MM-dd with the record's last sign date.
     */
    private boolean shouldShowSignDialog() {
        if (AppConfig.config.getUserType() != 1) {
            return false;
        }
        if (SignRecordStore.hasRecord(AppPrefs.getUserKey())) {
            return false;
        }
        String date = SignRecordStore.getRecord(AppPrefs.getUserKey()).lastSignDate;
        String today = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        if (today.equals(date)) {
            return false;
        }

        // With a positive interval, at least dayStep+1 whole days must separate today's start from
        // the last sign date. Example: dayStep=2 needs at least 3×86,400,000 ms, so a gap of two
        // days returns false. An interval of 0 or less skips this check.
        int dayStep = ServiceLocator.INSTANCE.get(SignIntervalConfig.class).getIntervalDays();
        if (dayStep > 0) {
            long todayLong = Util.Time.getDayStartTimeMillis(System.currentTimeMillis());
            long dateLong = Util.Time.string2Millis(date, "yyyy-MM-dd");
            if (todayLong - dateLong < (dayStep + 1) * 86400_000L) {
                return false;
            }
        }
        // Requests the seven-day sign config with arguments false and 2001 and reports true
        // without waiting for that request.
        requestSevenSignConf(false, 2001);
        return true;
    }

    /**
     * The list holds Integer durations, and defaultTime is used as an index into it, so it must be
     * within the list's size. The duration is reset to that entry when the current duration is not
     * among the points or the configured max show count is 0 or less.
     */
    private void setSeekPoints(ArrayList list, int defaultTime) {
        autoPageView.setPoints(list);

        int maxCount = ServiceLocator.INSTANCE.get(SignConfig.class).getMaxShowCount();

        if (!list.contains(autoPageView.getDuration()) || maxCount <= 0) {
            autoPageView.setDuration((Integer) list.get(defaultTime));
        }
    }

    /**
     * Returns isBookDetailBlocked as it stands.
     */
    public static boolean isInForeground(ReadActivity readActivity) {
        return readActivity.isBookDetailBlocked;
    }

    /**
     * Resets the page flip mode to 1 on every back press, before any other check can return.
     */
    private void handleBackPress() {

        if (AppConfig.config.getPageFlipMode() != 1) {
            AppConfig.config.setPageFlipMode(1);
        }

        // While auto paging is running, back only stops it and the activity stays open.
        if (autoPageView.isAutoPaging()) {
            autoPageView.stopAutoPage();
            return;
        }

        if (isBookOff) {
            super.onBackPressed();
            return;
        }

        // Back presses in quick succession are dropped here so the exit flow does not run twice.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (adolescentState == 2 || adolescentState == 3) {
            // A book that was never added to the shelf is removed and a deleteBook event is sent
            // before finishing. A failure to send the event is printed and does not block the
            // finish.
            if (bookShelfItem != null && mIsTmpBook) {
                BookShelfRepository.getInstance().deleteBook(bookShelfItem.getBookId(), false);
                try {
                    s8_2.sc().sn(new EventMessage("deleteBook", 0, bookShelfItem.getBookId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
            return;
        }
        // Example: a read time of 12 and a bookStatus of 7 give 5, which meets the retention
        // threshold below.
        int minReadingTime = AppPrefs.getReadTime() - bookStatus;

        // Active playback in the iflyPlaying state always leads to the non-retention quit prompt,
        // whatever the reading time.
        if (EvveZaApplication.playState.equals("iflyPlaying")) {
            handleQuitRequest(false);
        } else if (minReadingTime >= 5) {// 满足退出挽留条件
            mIsTmpBook = false;
            // Here bookShelfItem is dereferenced without a null check, so this path assumes a book
            // is loaded.
            s8_2.sc().sn(new BookEvent(bookShelfItem.getBookId()));
            handleQuitRequest(true);
        } else if (!forceQuitPrompt && !readController.hasUnsavedChanges()
                && (forceQuitPrompt || !readController.hasPendingChapter())) {

            if (bookShelfItem != null && mIsTmpBook) {
                BookShelfRepository.getInstance().deleteBook(bookShelfItem.getBookId(), false);
                try {
                    s8_2.sc().sn(new EventMessage("deleteBook", 0, bookShelfItem.getBookId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setResult(32);
            finish();
        } else {
            handleQuitRequest(false);
        }
    }

    private void hideBenefitView(View view) {
        setWidgetVisibility(View.GONE);
        messageHandler.removeMessages(11);
    }


    /**
     * The source code and label come from the caller, and the request carries the current book and
     * chapter, so bookShelfItem must be non-null. Load, exposure, reward item and close events are
     * forwarded to AdCallbackUtil.
     */
    private void showRewardVideo(String label, int source) {
        RewardAdRequest request = new RewardAdRequest(source, bookShelfItem.getBookId(),
                bookShelfItem.getChapterIndex(), label);
        request.setAdListener(new RewardAdListener() {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onAdLoad() {
                AdCallbackUtil.notifyAdLoad(this);
            }

            @Override
            public void onAdExposed() {
                AdCallbackUtil.notifyAdExposed(this);
            }

            @Override
            public void onRewardItem(RewardItem itemInfo) {
                AdCallbackUtil.notifyRewardItem(this, itemInfo);
            }

            @Override
            public void onAdClose(boolean hasReward, boolean isInsert) {
                AdCallbackUtil.notifyAdClose(this, hasReward, isInsert);
                // After a rewarded close, onResume is called directly while the activity is
                // running so the page picks up the new state.
                if (hasReward && ReadActivity.this.isRunning) {
                    ReadActivity.this.onResume();
                }
            }

            @Override
            public void onReward(Context ctx, AdSlot slot) {
                // Read mode 1 logs event 12-30-10 with an empty levelId and mode 2 logs 12-33-5.
                // Any other mode logs nothing, but the reward is still reported.
                if (getReadMode(ReadActivity.this) == 1) {
                    Map<String, String> params = new HashMap<>();
                    params.put("levelId", "");
                    BiStoreEngine.getInstance().logEvent("12-30-10", "show",
                            BiStoreEngine.getInstance().buildParams(0, getTraceId(ReadActivity.this), params));
                } else if (getReadMode(ReadActivity.this) == 2) {
                    BiStoreEngine.getInstance().logEvent("12-33-5", "show", new HashMap<>());
                }

                RewardReporter.reportReward();
            }
        });
        request.show(this);
    }

    public static void refreshPage(ReadActivity readActivity) {
        readActivity.onBookClickAction();
    }

    /**
     * Uses ad source 48. On reward it sets the main flag, stores the current book id as the
     * rewarded book when a book is present, and shows a success toast on the UI thread.
     */
    private void showRewardAd(RewardDownloadBookDlg rewardDownloadBookDlg) {
        if (rewardDownloadBookDlg == null) {
            return;
        }
        RewardAdRequest request = new RewardAdRequest(48,
                bookShelfItem.getBookId(),
                bookShelfItem.getChapterIndex(), "");
        request.setAdListener(new RewardAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onAdLoad() {
                AdCallbackUtil.notifyAdLoad(this);
            }

            @Override
            public void onAdExposed() {
                AdCallbackUtil.notifyAdExposed(this);
            }

            @Override
            public void onRewardItem(RewardItem itemInfo) {
                AdCallbackUtil.notifyRewardItem(this, itemInfo);
            }

            @Override
            public void onAdClose(boolean hasReward, boolean isInsert) {
                AdCallbackUtil.notifyAdClose(this, hasReward, isInsert);
                if (hasReward && ReadActivity.this.isRunning) {
                    ReadActivity.this.onResume();
                }
            }

            @Override
            public void onReward(Context ctx, AdSlot slot) {
                setMainFlag(true);
                if (getBookShelfItem(ReadActivity.this) != null) {
                    AppPrefs.saveRewardBookId(getBookShelfItem(ReadActivity.this).getBookId());
                }
                YYHandler.getInstance().runOnUi(() -> ToastUtil.show(EvveZaApplication.getContext(), "视频观看成功", Toast.LENGTH_SHORT));
            }
        });
        request.show(this);
    }

    /**
     * Created while the activity is constructed, so it uses that thread's looper. Its only
     * message, 11, hides the task view when a bottom view exists.
     */
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11 && getBottomView(ReadActivity.this) != null) {
                applyTaskVisibility(ReadActivity.this, View.GONE);
            }
        }
    };

    /**
     * isBarShown set to true applies the night status bar and false applies the day one.
     */
    private void toggleBar() {
        if (isBarShown) {
            applyNightStatusBar();
        } else {
            applyDayStatusBar();
        }
    }

    private void showToast2(String str2) {
        ToastUtil.show(this, str2, Toast.LENGTH_SHORT);
    }

    /**
     * Does nothing when the menu has not been created. Otherwise it selects flip mode 1 with the
     * flag set to true.
     */
    private void showReadMenu2() {
        if (readMenu != null) {
            readMenu.selectFlipMode(1, true);
        }
    }


}
