/*
 * Hosts the book reader and acts as the single callback target for the menu, cover, detail,
 * reward, quit, task, overlay, share and dialog components it implements. Purchase, bookshelf,
 * text-to-speech and exit actions arrive through those callbacks and are routed to readController,
 * chapterLoader, the shelf repository and the cloud-shelf API, with refresh events sent through
 * s8_2.sc().sn. A bound DLBookService feeds download progress into readMenu. Touches are inspected
 * before normal dispatch so that hits on the interstitial or banner areas switch AdTouchTracker
 * off. A lazily built FloatDialogController decides from the menu, read state and open dialogs
 * when floating dialogs may appear.
 */
package com.evveza.adreader.activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.lrz.coroutine.Dispatcher;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.read.CoinExcChangeBean;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.adreader.model.BookShelfItem;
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
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.adreader.view.ReadCopySelectView;
import com.evveza.common.YYHandler;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.io.YYFileUtils;
import com.evveza.common.util.Util;

import h.sa.s0.s8_2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import app.lib.common.executor.TaskExecutor;
import sh.ad.config.AdSdk;
import app.core.ad.reader.event.ReadBookEvent;
import app.core.ad.reader.slot.page.BannerView;
import app.core.ad.reader.slot.page.ReadScreen;
import app.core.ad.touch.AdTouchTracker;
import app.core.config.AppConfig;
import app.core.main.data.event.BookRefreshEvent;
import app.reader.core.data.report.BookActionReporter;
import app.core.main.data.shelf.BookShelfRepository;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.config.listener.ReadActivityListener;
import app.core.read.ui.overlay.OverlayListener;
import app.core.main.read.page.ReadSettingManager;
import app.core.main.read.page.chapter.ChapterReadState;
import app.reader.session.ReadConfig;
import app.reader.session.ReadPageActions;
import app.core.main.read.page.task.ReadPageTask;
import app.config.screen.AdSdkInitializer;
import app.config2.AppInfo;
import app.core.main.util.BaseModeDialogs;
import app.core.main.util.event.EventReporter;
import app.core.main.util.helper.SpeechToneConfig;
import app.core.main.widget.ToastUtil;
import app.dialog.JumpToProgressDialog;
import app.core.reader.ui.scheme.SchemeHandler;

/**
 * Most state here is shared across callbacks, so bookShelfItem must be set before any method that
 * calls getBookId() on it runs, since none of those paths check it for null.
 */
public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuCallback, ReadPageActions, SchemeHandler.Callback, CoverView.Callback, ReadBookDetailFragment.Callback, ReadAwardSheetFragment.Callback, ReadNewUserQuitSheetFragment.QuitCallback, ReadPageTask.TaskCallback, ReadGoldTaskSheetFragment.Callback, OverlayListener.Callback, ConfirmDialogFragment.ConfirmDialogListener, IgnoreAdDialogFragment.Callback, ShareDialog.ShareListener, GuideRechargeVipDialog.Callback {
    private ChapterReadState chapterLoader;
    public FloatDialogController floatDialogController;
    public ReadTaskBean readTask;
    private AutoPageView autoPageView;
    private ReadMenu readMenu;
    /**
     * Most methods null-check this, because touches, dialogs and callbacks can arrive before the
     * reader is ready or after it is gone.
     */
    private ReadConfig readController;
    private BookShelfItem bookShelfItem;
    private boolean isBarShown;
    private boolean isCoverShown;
    private ServiceConnection serviceConnection = null;
    public int mBookReadWords;
    /**
     * True while the open book is only temporary; clickExitRead removes such a book from the
     * shelf, and a purchase or an add to the shelf clears the flag.
     */
    public boolean mIsTmpBook;
    private JumpToProgressDialog chapterHelper;
    /**
     * Reset to 0 by dismiss(); nothing shown here increments it.
     */
    private int dismissCounter;
    private ReadCopySelectView copySelectView;
    private BookDetailView bookDetailView;
    /**
     * Only the exact string "true" turns off the exit transition in finish(); null or any other
     * value keeps the default animation.
     */
    private String exitAnimEnabled;
    private long jumpOnNewIntentTime = 0;
    private long lastAdTime = 0;
    public Timer timer;
    private View firstPopupAnchor;
    private boolean canShowTaskTips;
    private int newUserReportNum = 0;
    private int latestChapterCount = 0;
    private int adolescentState;
    private int readAgeCount = 0;
    public TtsConfigBean ttsConfig;

    /**
     * Stays null until the download service connects, so the download methods fall back to
     * defaults until then.
     */
    private DLBookService.DownloadBinder downloadListener;

    /**
     * Binds at most once, because a non-null serviceConnection returns early and nothing here
     * resets it, so repeated calls never stack connections or listeners.
     */
    public void bindDLBookService() {
        if (serviceConnection != null) {
            return;
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // Ignores binders of any other type, which leaves downloadListener null and keeps
                // getDownloadTaskStatus returning 0.
                if (!(service instanceof DLBookService.DownloadBinder)) {
                    return;
                }
                downloadListener = (DLBookService.DownloadBinder) service;
                // Both callbacks compare the reported book id with the current book first, so
                // progress for other books never changes this menu.
                downloadListener.registerListener(ReadActivity.this, bookShelfItem.getBookId(), new DLBookService.DownloadStatusListener() {
                    @Override
                    public void onDownloadChange(int bookId, int chapterCount, int currentChapterId, int status) {
                        if (bookId != bookShelfItem.getBookId()) return;

                        boolean allDownloaded = downloadListener.isAllDownloaded(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                        String tips = downloadListener.getDownloadTips(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                        readMenu.setDownloadStatus(status, allDownloaded, tips);
                    }

                    @Override
                    public void onDownloadResponse(int bookId, int chapterCount, int currentChapterId, int status, String
                            message) {
                        if (bookId != bookShelfItem.getBookId()) return;
                        boolean allDownloaded = downloadListener.isAllDownloaded(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                        String tips = downloadListener.getDownloadTips(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                        readMenu.setDownloadStatus(status, allDownloaded, tips);

                        // The message toast shows only while isRunning is true, which keeps
                        // background responses from popping toasts; the menu status above is
                        // updated either way.
                        if (isRunning) {
                            ToastUtil.show(ReadActivity.this, message, Toast.LENGTH_SHORT);

                        }
                    }
                });
                // Reads the current task status once right after registering, so the menu shows
                // the right state even if no change callback ever fires.
                int status = downloadListener.getTaskStatus(bookShelfItem.getBookId());
                boolean allDownloaded = downloadListener.isAllDownloaded(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                String tips = downloadListener.getDownloadTips(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                readMenu.setDownloadStatus(status, allDownloaded, tips);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {

            }

        };

        Intent intent = new Intent(this, DLBookService.class);
        intent.putExtra("source", "ReadActivity");
        // BIND_AUTO_CREATE starts the service if needed; the "source" extra tells it which screen
        // asked for the binding.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Type 1 only removes the page ads. Type 3 removes them and also refreshes the book and the
     * reader. Any other type refreshes without touching the ads. Every type clears mIsTmpBook, so
     * a bought book is kept on exit.
     */
    @Override
    public void buySucceed(int type) {
        mIsTmpBook = false;
        if (type == 1) {
            removeReadPageAd();

        } else if (type == 3) {
            removeReadPageAd();
            s8_2.sc().sn(new BookRefreshEvent(bookShelfItem.getBookId()));
            if (readController != null) {
                readController.refresh();
                // Sends a "buySucceed" ReadBookEvent with the current chapter only when a reader
                // exists to refresh.
                s8_2.sc().sn(new ReadBookEvent("buySucceed", readController.getCurrentChapterId(), bookShelfItem.getBookId()));
            }
        } else {
            s8_2.sc().sn(new BookRefreshEvent(bookShelfItem.getBookId()));
            if (readController != null) {
                readController.refresh();
                s8_2.sc().sn(new ReadBookEvent("buySucceed", readController.getCurrentChapterId(), bookShelfItem.getBookId()));
            }
        }
    }

    /**
     * Follows the same type branches as buySucceed but never posts the "buySucceed" ReadBookEvent,
     * so listeners of that event are not triggered.
     */
    public void buySucceedWithoutSpeechEvent(int type) {
        mIsTmpBook = false;
        if (type == 1) {
            removeReadPageAd();
        } else if (type == 3) {
            removeReadPageAd();
            s8_2.sc().sn(new BookRefreshEvent(bookShelfItem.getBookId()));
            if (readController != null) {
                readController.refresh();
            }
        } else {
            s8_2.sc().sn(new BookRefreshEvent(bookShelfItem.getBookId()));
            if (readController != null) {
                readController.refresh();
            }
        }
    }

    /**
     * Every guard below must pass: exchange config with a switch and a non-empty level list,
     * switch status not 2, user type neither 2 nor 3, readAgeCount at least the configured read
     * age, and no pending cloud shelf. Then some level must be affordable from the stored coin
     * count.
     */
    @Override
    public boolean canShowMenuExcVip() {
        if (ReadSettingManager.getInstance().getConfig() == null || ReadSettingManager.getInstance().getConfig().getExchangeVip() == null
                || ReadSettingManager.getInstance().getConfig().getExchangeVip().getMenuTipsHungUpSw() == null
                || ReadSettingManager.getInstance().getConfig().getExchangeVip().getLevelList() == null
                || ReadSettingManager.getInstance().getConfig().getExchangeVip().getLevelList().size() <= 0) {
            return false;
        }
        if (ReadSettingManager.getInstance().getConfig().getExchangeVip().getMenuTipsHungUpSw().getStatus() == 2) {
            return false;
        }
        if (AppConfig.instance.getUserType() == 3 || AppConfig.instance.getUserType() == 2) {
            return false;
        }
        // readAgeCount starts at 0, so any positive configured read age keeps the tip hidden until
        // that counter is raised.
        if (readAgeCount < ReadSettingManager.getInstance().getConfig().getExchangeVip().getMenuTipsHungUpSw().getReadAge()) {
            return false;
        }
        if (AppPrefs.isCloudyShelfPending()) {
            return false;
        }
        List<CoinExcChangeBean.LevelListBean> levelList = ReadSettingManager.getInstance().getConfig().getExchangeVip().getLevelList();
        // Reads the coin balance from the key-value store and uses 0 when none is stored, which
        // makes only levels priced at 0 or below affordable.
        int coin = DefaultKV.getInstance(this).getValue("key_user_coin_num", 0);
        CoinExcChangeBean.LevelListBean shouldJumpLevelBean = null;
        // A level marked first (getIsFirst() == 1) is priced at getFirstCoins(), any other at
        // getCoins(). For example, with 300 coins a first level costing 200 qualifies and a normal
        // level costing 500 does not. Null entries are skipped.
        for (int i = 0; i < levelList.size(); i++) {
            CoinExcChangeBean.LevelListBean levelListBean = levelList.get(i);
            if (levelListBean != null) {
                if (levelListBean.getIsFirst() == 1) {
                    if (levelListBean.getFirstCoins() <= coin) {
                        shouldJumpLevelBean = pickLevelBean(shouldJumpLevelBean, levelListBean, true);
                    }
                } else {
                    if (levelListBean.getCoins() <= coin) {
                        shouldJumpLevelBean = pickLevelBean(shouldJumpLevelBean, levelListBean, true);
                    }
                }
            }
        }
        // Only whether some level qualified matters here; which bean pickLevelBean kept is not
        // used.
        return shouldJumpLevelBean != null;
    }

    @Override
    public void changeFullScreenReadState(boolean isFullScreen) {
        // The flag is stored before toggleBar runs, so toggleBar sees the new full-screen state.
        this.isBarShown = isFullScreen;
        toggleBar();
    }

    /**
     * Returns true only when adolescentState is 2, after showing the base-mode dialog, so the
     * caller can stop the action it was about to take.
     */
    @Override
    public boolean checkAndShowBaseModeDilog() {
        if (adolescentState == 2) {
            BaseModeDialogs.show(getSupportFragmentManager());
            return true;
        }
        return false;
    }

    @Override
    public void clickExitRead() {
        // A temporary book is removed from the shelf before finishing so it does not stay after
        // reading.
        if (mIsTmpBook) {
            BookShelfRepository.getInstance().deleteBook(bookShelfItem.getBookId(), false);
            // Any exception from sending the delete event is printed and ignored, so finish()
            // still runs.
            try {
                s8_2.sc().sn(new ReadBookEvent("deleteBook", 0, bookShelfItem.getBookId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * A non-empty URL takes priority over opening the book by id. The "5005" event is reported
     * with the book id in both cases.
     */
    @Override
    public void clickJump(int bookId, String source, String url) {
        if (!TextUtils.isEmpty(url)) {
            AppInfo.openUrl(this, url, "", source);
        } else {
            AppInfo.openBook(this, false, bookId, 0, source);
        }
        EventReporter.INSTANCE.getTracker("5005").onClick(String.valueOf(bookId));
    }

    @Override
    public void clickListenButton() {
        clickTtsButton(1);
    }

    /**
     * The click is reported before any check, so it is counted even when the reward dialog is
     * shown instead.
     */
    public void clickTtsButton(int type) {
        BookActionReporter.report(this, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 1, "click", "", bookShelfItem.getSource());

        boolean cloudyPending = AppPrefs.isCloudyShelfPending();
        boolean inFreePeriod = isWithinFreePeriod();

        // Listening starts directly when the cloud shelf is pending or the free period applies;
        // otherwise the reward dialog for this type is shown.
        if (cloudyPending || inFreePeriod) {
            // Speech needs either a network connection or a ready tone plugin; with neither, only
            // a toast is shown and the menu stays open.
            if (Util.Network.isConnected() || SpeechToneConfig.getInstance().isPluginReady(this)) {
                autoPageView.showHint("听书已开启，自动翻页已关闭");
                startTtsPage(ReadActivity.this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), bookShelfItem.getBookName(), "ReadActivity", ttsConfig);
                if (readMenu != null) {
                    readMenu.hideMenu();
                }
            } else {
                ToastUtil.show(this, "插件准备失败，请检查网络", Toast.LENGTH_SHORT);
            }
        } else {
            showTtsRewardDialog(type);
        }
    }

    @Override
    public void closeCopyMode() {
        if (copySelectView != null) {
            copySelectView.exitCopyMode();
        }

    }

    @Override
    public void closeMoreOption() {
        this.isCoverShown = false;
        toggleBar();
    }

    @Override
    public void closeReadMenu() {
        toggleBar();
        if (bookDetailView != null) {
            bookDetailView.hide();
        }
    }

    /**
     * Acts only on the "tag_change_mode_normal" dialog when confirmed; other tags and cancels do
     * nothing.
     */
    @Override
    public void confirmDialogResult(String tag, boolean isOK) {
        if ("tag_change_mode_normal".equals(tag) && isOK) {
            BiStoreEngine.getInstance().logEvent("59-4-2", "click", new HashMap<>());
            AppConfig.instance.setUserType(1);
            Intent intent = new Intent(this, SplashActivity.class);
            // NEW_TASK with CLEAR_TASK drops the whole back stack, so the app restarts from
            // SplashActivity under user type 1.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * The refresh event is sent and mIsTmpBook cleared right away, without waiting for the cloud
     * response; the book id used throughout comes from bookShelfItem.
     */
    @Override
    public void currentBookAddToBookshelf(int bookId) {
        CloudyBookReportBean bookBean = new CloudyBookReportBean(bookShelfItem);
        s8_2.sc().sn(new BookRefreshEvent(bookShelfItem.getBookId()));
        CloudyBookShelfApi.instance().updateCloudyShelf(this, bookBean,
                bookShelfItem.getBookId(),
                bookShelfItem.getChapterIndex(),
                bookShelfItem.getDisplayOffset(),
                Util.Time.millis2String(System.currentTimeMillis()),
                bookShelfItem.getSource(),
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse apiResponse) {
                        // The book is marked as a cloud book only when the response code is 0;
                        // failures and other codes are ignored.
                        if (apiResponse.getCode() != 0) {
                            return;
                        }
                        AppPrefs.markCloudyBook(bookBean.getBookId());
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
        mIsTmpBook = false;
    }

    @Override
    public void dismiss() {
        dismissCounter = 0;
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are checked, using raw screen coordinates so they match the
     * touch areas. The event always goes on to super, so nothing is consumed here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
            float clickX = ev.getRawX();
            float clickY = ev.getRawY();
            if (readController != null) {
                // The interstitial area is checked only while the read state is 2.
                if (readController.readScreen != null && readController.getReadState() != null
                        && readController.getReadState().state == 2) {
                    if (readController.readScreen.getTouchArea().contains(clickX, clickY)) {
                        AdTouchTracker.setEnabled(false);
                        // The log line is built on the touch thread, so its timestamp is the touch
                        // time, while the file append runs on the IO dispatcher to keep disk work
                        // off the UI thread.
                        if (AdSdkInitializer.isAdFreeMode()) {
                            String info = "插屏区域内发生广告触控，事件为: " + (ev.getAction() == MotionEvent.ACTION_DOWN ? "按下" : "抬起")
                                    + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA).format(new Date(System.currentTimeMillis()))
                                    + " -------------------->";
                            TaskExecutor.post(Dispatcher.IO, () -> {
                                File logFile = YYFileUtils.getFile(AdSdk.getAppContext(), "YYHook/start_activity_hook.log");
                                if (logFile != null) {
                                    YYFileUtils.writeStrFile(logFile, "\n" + info);
                                }
                            });
                        }
                    }
                }

                // The banner is checked independently of the interstitial, only while it is
                // visible, so one event can match both areas.
                if (readController.bannerView != null && readController.bannerView.isVisible()) {
                    if (readController.bannerView.getTouchArea().contains(clickX, clickY)) {
                        AdTouchTracker.setEnabled(false);
                        if (AdSdkInitializer.isAdFreeMode()) {
                            String info = "Banner区域内发生广告触控，事件为: " + (ev.getAction() == MotionEvent.ACTION_DOWN ? "按下" : "抬起")
                                    + " 时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA).format(new Date(System.currentTimeMillis()))
                                    + " -------------------->";
                            TaskExecutor.post(Dispatcher.IO, () -> {
                                File logFile = YYFileUtils.getFile(AdSdk.getAppContext(), "YYHook/start_activity_hook.log");
                                if (logFile != null) {
                                    YYFileUtils.writeStrFile(logFile, "\n" + info);
                                }
                            });
                        }
                    }
                }

            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * overridePendingTransition must follow super.finish() for the empty transition to replace the
     * exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        if ("true".equals(exitAnimEnabled)) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Returns null when no reader or banner exists.
     */
    public String getBannerAdInfo() {
        String adInfo = null;
        if (readController != null && readController.bannerView != null) {
            adInfo = readController.bannerView.getAdInfo();
        }
        return adInfo;
    }

    @Override
    public ChapterInfo getChapterInfoFromList(int bookId, int chapterIndex) {
        return chapterLoader.findChapter(bookId, chapterIndex);
    }

    @Override
    public List<ChapterInfo> getChapterList() {
        return chapterLoader.getChapterList();
    }

    /**
     * The index is capped at the chapter count before the lookup; without a chapter loader the
     * result is null.
     */
    @Override
    public ChapterInfo getChapterProgress(int index) {
        if (chapterLoader != null) {
            index = Math.min(chapterLoader.getChapterCount(), index);
            return chapterLoader.getChapterAt(index);
        }
        return null;
    }

    public JumpToProgressDialog getCloudyProgressDlg() {
        return chapterHelper;
    }

    /**
     * Returns 0 until the download service has connected.
     */
    @Override
    public int getDownloadTaskStatus() {
        if (downloadListener == null) return 0;
        int status = downloadListener.getTaskStatus(bookShelfItem.getBookId());
        return status;
    }

    /**
     * The level is clamped to 10..80 and scaled by p = level / 80. For example, level 40 gives p =
     * 0.5 and values r=90, g=105, b=95, a=30, passed to Color.argb in that order. Level 5 is
     * treated as 10, and level 100 as 80.
     */
    @ColorInt
    public int getEyeshieldColor(int level) {
        level = level < 10 ? 10 : level;
        level = level > 80 ? 80 : level;
        float p = ((float) level) / 80f;
        int r = (int) (180 * p);
        int g = (int) (200 - 190 * p);
        int b = (int) (180 - 170 * p);
        int a = (int) (60 - 60 * p);
        return Color.argb(r, g, b, a);
    }

    /**
     * Built lazily on first call and reused afterwards; the lifecycle observer is registered from
     * a posted runnable, so it runs after this call returns.
     */
    public FloatDialogController getFloatDialogController() {
        if (floatDialogController == null) {
            floatDialogController = new FloatDialogController(this);
            YYHandler.getInstance().weakHandler.post(() -> {
                registerLifecycleObserver();
            });
            floatDialogController.setDialogListener(new FloatDialogController.FloatDialogListener() {

                // Pops are refused while the menu is shown, when the popup state is not 1, while
                // the read state is 2, or while any DialogFragment's dialog is showing.
                @Override
                public boolean canPopDialog() {
                    if (readMenu.isShown()) {
                        return false;
                    } else if (AppConfig.instance.getPopupState() != 1) {
                        return false;
                    } else if (readController != null
                            && readController.getReadState() != null
                            && readController.getReadState().state == 2) {
                        return false;
                    } else {
                        for (Fragment f : getSupportFragmentManager().getFragments()) {
                            if (f instanceof DialogFragment) {
                                Dialog dialog = ((DialogFragment) f).getDialog();
                                if (dialog != null && dialog.isShowing()) return false;
                            }
                        }
                    }
                    return true;
                }

                @Override
                public int getBookId() {
                    // Both getters return 0 when the book or the reader is not yet available.
                    return bookShelfItem != null ? bookShelfItem.getBookId() : 0;
                }

                @Override
                public int getChapterId() {
                    return readController != null ? readController.getChapterIndex() : 0;
                }
            });
            // The listener is attached once, when the controller is first created.
            floatDialogController.setActivityListener(new ReadActivityListener(this));
        }


        return floatDialogController;
    }

    public long getJumpOnNewIntentTime() {
        return jumpOnNewIntentTime;
    }

    public int getLatestChapterCount() {
        return latestChapterCount;
    }

    public int getNewUserReportNum() {
        return newUserReportNum;
    }

    public long getOnCreateTime() {
        return lastAdTime;
    }

    @Override
    public BookShelfItem getReadBook() {
        return bookShelfItem;
    }

    /**
     * Returns the loader's chapter count, or a fixed 100 when no loader exists.
     */
    @Override
    public int getReadBookChapterCount() {
        if (chapterLoader != null) {
            return chapterLoader.getChapterCount();
        }
        return 100;
    }

    @Override
    public int getReadCumulativeWords() {
        return mBookReadWords;
    }

    /**
     * Returns 0 unless the reader, the book and a non-empty chapter list all exist and the chapter
     * index is positive.
     */
    @Override
    public int getReadProgress() {
        if (readController != null && bookShelfItem != null && chapterLoader != null) {
            if (chapterLoader.getChapterCount() > 0) {
                int chapterIndex = readController.getChapterIndex();
                if (chapterIndex > 0) {
                    return (chapterIndex - bookShelfItem.getBookId()) - 1;
                }
            }
        }
        return 0;
    }

}
