/*
 * Runs the reading screen's housekeeping around the page engine: it keeps the per-book reading
 * config fresh, routes exits and book-detail opens through add-to-shelf prompts for temporary
 * books, and schedules reading reminders and the end dialog. Server config arrives through ReadApi
 * callbacks, and applyReadConfig pushes it into readController, UnlockChapterManager, recomView
 * and adFloatCoinView. updateReadConfig requests it again once the configured number of hours has
 * passed, and uses a flag so two pulls never overlap. A temporary book (mIsTmpBook) is either
 * reported to the cloud shelf and made permanent, or removed from the local shelf, depending on
 * the path the user takes. Static accessors expose private fields, and the anonymous listeners
 * read through them each time they run.
 */
package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lrz.coroutine.Dispatcher;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.bean.read.UserAcctBean;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.ui.read.readPage.AdFloatCoinView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.MarkView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.adreader.view.CatalogGestureLayout;
import com.evveza.adreader.view.dlg.ListenPermissionExpireDlg;
import com.evveza.adreader.view.dlg.ReadAddBookDialog;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYLog;
import com.evveza.common.base.YYBottomSheetDialogFragment;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;

import h.sa.s0.s8_2;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.core.admanager.AdManager;
import app.core.base.ad.read.ReadAdController;
import app.core.base.biz.ad.page.PageAdLoader;
import app.core.base.biz.ad.page.ScreenAdLoader;
import app.core.base.biz.event.ShelfChangeEvent;
import app.core.base.biz.vip.ShowConfManager;
import app.core.base.biz.vip.VipManager;
import app.core.base.book.cache.ChapterCacheManager;
import app.core.config.AppConfig;
import app.core.reader.common.event.BookAddedEvent;
import app.core.main.data.shelf.BookShelfRepository;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.core.read.ui.overlay.OverlayListener;
import app.core.reader.page.read.CoinExchangeManager;
import app.core.reader.page.read.engine.ChapterReadState;
import app.reader.session.ReadConfig;
import app.reader.session.ReadPageActions;
import app.reader.session.ReadTimer;
import app.core.reader.page.read.engine.unlock.chapter.UnlockChapterManager;
import app.core.reader.page.read.task.NewUserQuitHelper;
import app.core.reader.page.read.task.ReadPageTask;
import app.dialog.ListenBookPermissionDialog;
import app.core.reader.ui.dialog.helper.ReadDialogHelper;
import app.core.reader.ui.scheme.SchemeHandler;
import app.core.reader.util.JsonUtil;
import app.core.reader.util.ReadTimeReminder;
import app.core.reader.util.ShortcutHelper;
import app.core.reader.util.config.AppConfigCache;
import app.core.reward.listener.FloatRewardListener;

/**
 * Implements many listener interfaces so the menu, dialogs, sheets and page engine all call back
 * into this one activity, and those callbacks share the fields declared below.
 */
public class ReadActivity extends BaseActivity implements ReadMenu.ActionPageAdReadActionCallback, ReadPageActions,
        SchemeHandler.Callback, CoverView.EventLinstener,
        ReadBookDetailFragment.Listener, ReadAwardSheetFragment.Listener, ReadNewUserQuitSheetFragment.Listener, ReadPageTask.Callback, ReadGoldTaskSheetFragment.Listener,
        OverlayListener.Callback, ConfirmDialogFragment.ConfirmDialogListener, IgnoreAdDialogFragment.Listener, ShareDialog.ShareListener,
        GuideRechargeVipDialog.Listener {

    public ReadAdController adController;
    private AutoPageView autoPageView;
    private CatalogGestureLayout catalogGestureLayout;
    private MarkView markView;
    private RecomView recomView;
    private TextView markTab;
    private TextView chapterTab;
    /**
     * Reading time of this session; handleQuitRequest passes it to getExitList to decide which
     * exit offers apply.
     */
    public int mThisReadTime = 0;
    private TextView countdownText;
    private ReadMenu readMenu;
    public TtsConfigBean ttsConfig;
    /**
     * True while the open book is only provisionally on the shelf; the detail and quit paths
     * either make it permanent, clearing this to false after the cloud shelf report, or remove the
     * book.
     */
    public boolean mIsTmpBook;
    /**
     * Starts true, so the first showEndDialogIfNeeded call only clears it and shows nothing; later
     * calls may show the end dialog.
     */
    public boolean isFullScreen = true;
    public UserAcctBean userAcct;
    /**
     * Result of the last getExitList lookup, kept for showExitDialog and getExitBeanList.
     */
    private List<NewUserExitCfg.ListBeanX.ListBean> exitBeanList;
    /**
     * Supplies the exit offer list for a given reading time; it must be set before
     * handleQuitRequest runs.
     */
    private NewUserQuitHelper adController2;

    private AdFloatCoinView adFloatCoinView;
    // 配置拉取间隔（小时）
    private int lastAdRemoveType;
    // 上次应用配置的时间
    private long adShowTime;
    // 配置是否正在拉取
    private boolean isAdRemoveShown = false;

    private int bookStatus;
    private boolean flagP;
    private boolean fromLoginPrompt;
    private ChapterReadState chapterLoader;
    private BookShelfItem bookShelfItem;
    private ListenBookPermissionDialog loadingDialog;
    private ListenPermissionExpireDlg listenPermissionDlg;
    /**
     * Taken from the server config's isAutoBuy on every applyReadConfig.
     */
    private int autoBuy; // 是否允许自动订购
    /**
     * Holds pageAdLoader and screenAdLoader, which refreshAppAndSplashConfig refreshes, and
     * answers whether a lock or end page is showing.
     */
    private ReadConfig readController;
    private ReadTimer readTaskHelper;
    private TextView ignoreAdContentTv;
    /**
     * Baseline trigger count; openBookDetail subtracts it from AppPrefs.getTriggerCount() and
     * takes the add-and-open path once the difference reaches 5.
     */
    private int coinTriggerTime;
    /**
     * Created by startPageTimer; its TimerTask runs on the Timer's own background thread, not on
     * the UI thread.
     */
    public Timer timer;
    private boolean canShowTaskTips;
    private View benefitView;

    /**
     * Kept in a field so one instance is handed to AdManager.addFloatRewardListener; every reward
     * result is passed to handleFloatReward.
     */
    public FloatRewardListener listener = (result) -> {
        handleFloatReward(result);
    };

    /**
     * Polls every 3 seconds, starting after 1 second, for a stored reading-duration deadline that
     * is compared as epoch milliseconds, with 0 meaning no deadline is set.
     */
    private void startPageTimer() {
        timer = new Timer();
        TimerTask repeatedTask = new TimerTask() {
            public void run() {
                // Fires on the first tick after the deadline passes, for example a deadline of now
                // plus 30 minutes fires within 3 seconds of that moment; resetting it to 0 right
                // after keeps the reminder from repeating every tick.
                if (getReadDuration(ReadActivity.this) > 0 && System.currentTimeMillis() > getReadDuration(ReadActivity.this)) {
                    // Runs on the Timer thread, so remind is called off the main thread.
                    ReadTimeReminder.remind(ReadActivity.this);
                    setReadDuration(ReadActivity.this,0);
                }
            }
        };
        timer.schedule(repeatedTask, 1000, 3000); // 1秒后开始，每3秒执行一次
    }

    /**
     * Static accessor that lets code outside the instance read markView.
     */
    public static MarkView getMarkView(ReadActivity activity) {
        return activity.markView;
    }

    @SuppressLint("SimpleDateFormat")
    private void updateReadConfig() {
        if (AppPrefs.isVip()) {
            YYLog.logD("read_config", "用户是VIP，不更新配置");
            return;
        }
        if (AppConfig.INSTANCE.getAppMode() == 3) {
            YYLog.logD("read_config", "青少年模式，不更新配置");
            return;
        }
        // An interval of 0 comes from a config without intervalCfg and turns periodic pulls off;
        // the in-flight flag is cleared again in onReadConfigResult.
        if (isAdRemoveShown || lastAdRemoveType <= 0) {
            YYLog.logE("read_config", isAdRemoveShown ? "阅读页配置正在拉取。。。" : "配置时间间隔为0，不更新配置");
            return;
        }
        // Example: an interval of 2 hours gives a threshold of 7,200,000 ms, so 1.5 hours
        // (5,400,000 ms) after adShowTime the method returns, and at 2 hours it goes on. The L
        // suffix keeps the product in long arithmetic.
        long intervalTime = System.currentTimeMillis() - adShowTime;
        if (intervalTime < lastAdRemoveType * 3600000L) return;
        YYLog.logD("read_config", "时间间隔已到，开始更新配置");
        // Set before the request, so another call during the pull is rejected by the guard above.
        isAdRemoveShown = true;
        // bookShelfItem must be non-null here; the answer arrives in onReadConfigResult.
        ReadApi.instance().getUserReadConfig(this, bookShelfItem.getBookId(), this::onReadConfigResult);
        // The float reward listener is registered again every time a refresh reaches this point.
        AdManager.getInstance().addFloatRewardListener(listener);
        // 刷新开屏配置：主要用于更新开屏时长以及热启动开关
        refreshAppAndSplashConfig();
    }

    // 处理错误码
    private void handleErrorCode(int errorCode) {
        // Only this one code is acted on; every other error code is ignored.
        if (errorCode == 113008) {
            showBookOffState();
        }
    }

    /**
     * Opens the book detail page after deciding what happens to a temporary book: add it to the
     * shelf, remove it, ask the user, or leave it as it is. Fast double taps and a missing book
     * are ignored, and any exception is caught and printed.
     */
    private void openBookDetail() {
        try {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (bookShelfItem == null) {
                return;
            }
            // Branch one: five or more triggers since coinTriggerTime. Example: a trigger count of
            // 12 and a baseline of 7 give 5, so a temporary book is added and the detail page
            // opened.
            if (AppPrefs.getTriggerCount() - coinTriggerTime >= 5) {
                if (mIsTmpBook) {
                    // The add event is posted, then the cloud shelf report is sent asynchronously;
                    // only a code 0 response records the book as added in AppPrefs, and failures
                    // are ignored.
                    s8_2.sc().sn(new BookAddedEvent(bookShelfItem.getBookId()));
                    CloudyBookReportBean reportBean = new CloudyBookReportBean(bookShelfItem);
                    CloudyBookShelfApi.instance()
                            .updateCloudyShelf(this, reportBean, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(),
                                    bookShelfItem.getDisplayOffset(), Util.Time.millis2String(System.currentTimeMillis()),
                                    bookShelfItem.getSource(), new ApiListener() {
                                        @Override
                                        public void onResponse(ApiResponse response) {
                                            if (response.getCode() != 0) {
                                                return;
                                            }
                                            AppPrefs.onBookAddedToShelf(reportBean.getBookId());
                                        }

                                        @Override
                                        public void onFailure(int code, String message) {
                                        }
                                    });
                    // Cleared at once, before the server answers, so the launch below passes
                    // false.
                    mIsTmpBook = false;
                }
                hideReadMenu();
                BookDetailActivity.launch(this, bookShelfItem.getBookId(), "12", mIsTmpBook);
            } else if (!flagP && !readController.isShowingLockPage() && (flagP || !readController.isShowingEndPage())) {
                if (bookShelfItem != null) {
                    if (mIsTmpBook) {
                        // A temporary book is removed from the local shelf and a deleteBook change
                        // is broadcast; mIsTmpBook stays true, so the detail page is launched with
                        // true.
                        BookShelfRepository.getInstance().deleteBook(bookShelfItem.getBookId(), false);
                        try {
                            s8_2.sc().sn(new ShelfChangeEvent("deleteBook", 0, bookShelfItem.getBookId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    hideReadMenu();
                    BookDetailActivity.launch(this, bookShelfItem.getBookId(), "12", mIsTmpBook);
                }
            } else if (mIsTmpBook) {
                ReadDialogHelper
                        .getInstance()
                        .showAddBookDialog(getSupportFragmentManager(), "是否将《" + bookShelfItem.getBookName() + "》加入书架？", "", "", 0,
                                new ReadAddBookDialog.Listener() {
                                    @Override
                                    public void onCancel() {
                                        // Declining still opens the detail page, with the book
                                        // left temporary.
                                        BiStoreEngine.getInstance().logEvent("12-22-3", "click", new HashMap<>());
                                        if (ReadActivity.getBookShelfItem(ReadActivity.this) != null) {
                                            ReadActivity.this.hideReadMenu();
                                            BookDetailActivity.launch(ReadActivity.this,
                                                    ReadActivity.getBookShelfItem(ReadActivity.this).getBookId(), "12",
                                                    ReadActivity.this.mIsTmpBook);
                                        }
                                    }

                                    @Override
                                    public void onClose() {
                                        // Closing only logs the event; the reader stays on the
                                        // page.
                                        BiStoreEngine.getInstance().logEvent("12-22-4", "click", new HashMap<>());
                                    }

                                    @Override
                                    public void onConfirm() {
                                        // Accepting runs the same steps as branch one from the
                                        // dialog: add event, cloud report, flag cleared, then
                                        // launch with false.
                                        BiStoreEngine.getInstance().logEvent("12-22-2", "click", new HashMap<>());
                                        BookShelfItem item = ReadActivity.getBookShelfItem(ReadActivity.this);
                                        if (item != null) {
                                            s8_2.sc().sn(new BookAddedEvent(item.getBookId()));
                                            CloudyBookReportBean bean = new CloudyBookReportBean(item);
                                            CloudyBookShelfApi.instance()
                                                    .updateCloudyShelf(ReadActivity.this, bean, item.getBookId(),
                                                            item.getChapterIndex(), item.getDisplayOffset(),
                                                            Util.Time.millis2String(System.currentTimeMillis()),
                                                            item.getSource(), new ApiListener() {
                                                                @Override
                                                                public void onResponse(ApiResponse response) {
                                                                    if (response.getCode() != 0) {
                                                                        return;
                                                                    }
                                                                    AppPrefs.onBookAddedToShelf(bean.getBookId());
                                                                }

                                                                @Override
                                                                public void onFailure(int code, String message) {
                                                                }
                                                            });
                                            ReadActivity.this.mIsTmpBook = false;
                                            ReadActivity.this.hideReadMenu();
                                            BookDetailActivity.launch(ReadActivity.this,
                                                    ReadActivity.getBookShelfItem(ReadActivity.this).getBookId(), "12",
                                                    ReadActivity.this.mIsTmpBook);
                                        }
                                    }

                                    @Override
                                    public void onViewCreate() {
                                        BiStoreEngine.getInstance().logEvent("12-22-1", "show", new HashMap<>());
                                    }
                                });
            } else if (bookShelfItem != null) {
                hideReadMenu();
                BookDetailActivity.launch(this, bookShelfItem.getBookId(), "12", mIsTmpBook);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUserReadTaskConfig() {
        // Fetches the reading task config and passes it to CoinExchangeManager, DefaultKV and
        // ShowConfManager; a non-zero code, a failure or data that does not parse leaves all of
        // them unchanged.
        ReadApi.instance().getUserReadTaskConfig(this, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                UserReadCfg cfg = (UserReadCfg) JsonUtil.jsonToObject(response.getData(), new TypeToken<UserReadCfg>() {
                }.getType());
                if (cfg == null) {
                    return;
                }
                // The coin exchange part is passed on even when null, while each write below needs
                // its nested object to be present.
                CoinExchangeManager.getInstance().setCoinExchange(cfg.getCoinExchange());
                if (cfg.getCoinExchange() != null && cfg.getCoinExchange().getExchangeFreeAds() != null) {
                    // The daily exchange count and the coin balance are stored under fixed keys; a
                    // missing section keeps the value stored before.
                    DefaultKV.getInstance(EvveZaApplication.getContext())
                            .putValue("key_coin_exc_ignore_ad_count",
                                    cfg.getCoinExchange().getExchangeFreeAds().getUserDailyExchangeCnt());
                }
                if (cfg.getAcct() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext())
                            .putValue("key_user_coin_num", cfg.getAcct().getCoins());
                }
                if (cfg.getWbShowConf() != null) {
                    ShowConfManager.getInstance().setShowConf(cfg.getWbShowConf());
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    public static ChapterReadState getChapterLoader(ReadActivity activity) {
        return activity.chapterLoader;
    }

    /**
     * shouldShowSignDialog is called only when shouldShowPullAct returns false.
     */
    private void checkAndShowDialog() {
        if (!shouldShowPullAct()) {
            shouldShowSignDialog();
        }
    }

    private void onReadConfigResult(int code, Object data) {
        // Cleared before the code check, so a failed pull does not block the next
        // updateReadConfig; on failure adShowTime is not restamped, so the next call retries at
        // once.
        isAdRemoveShown = false;
        if (code != 0) {
            return;
        }
        // data is cast to UserReadCfg, and onCreate is false, which is passed on to
        // UnlockChapterManager.
        applyReadConfig((UserReadCfg) data, false);
    }

    private void hideMenuView() {
        readMenu.hideDownloadBtn();// 隐藏下载按钮
    }

    /**
     * bookShelfItem must be non-null; the book name fills both labels of a shortcut that opens
     * ShortcutActivity with shortcut type 3.
     */
    private void createReadShortcut() {
        Bundle bundle = new Bundle();
        bundle.putInt("shortcut_bundle_type", 3);
        ShortcutHelper.getInstance().createShortcut(ShortcutActivity.class, bundle, "shortcut_read", "继续阅读《" + this.bookShelfItem.getBookName() + "》",
                "继续阅读《" + bookShelfItem.getBookName() + "》", R.drawable.icon_shortcut_read);
    }

    @SuppressLint("WrongConstant")
    private void handleQuitRequest(boolean isMeetQuitCondition) {
        if (!isRunning) {
            return;
        }
        // Recomputed on every request from the current reading time, so a list that was empty
        // before can be non-empty now.
        exitBeanList = adController2.getExitList(mThisReadTime);
        if (exitBeanList != null && !exitBeanList.isEmpty()) {
            showExitDialog();
        } else if (catalogGestureLayout.isShown()) {
            catalogGestureLayout.closeCatalog();
        } else {
            if (mIsTmpBook) {
                if (isMeetQuitCondition) {
                    finish();
                } else {
                    if (autoPageView != null) {
                        // Auto paging is paused before the add-to-shelf dialog is shown.
                        autoPageView.pauseAutoPage();
                    }
                    ReadDialogHelper
                            .getInstance()
                            .showAddBookDialog(getSupportFragmentManager(), "是否将《" + bookShelfItem.getBookName() + "》加入书架？", "", "", 0,
                                    new ReadAddBookDialog.Listener() {
                                        @Override
                                        public void onCancel() {
                                            // Declining removes the temporary book from the local
                                            // shelf, broadcasts deleteBook and finishes; a failed
                                            // event post is only printed.
                                            BiStoreEngine.getInstance().logEvent("12-22-3", "click", new HashMap<>());
                                            BookShelfItem bookShelfItem = ReadActivity.getBookShelfItem(ReadActivity.this);
                                            if (bookShelfItem != null) {
                                                BookShelfRepository.getInstance().deleteBook(bookShelfItem.getBookId(), false);
                                                try {
                                                    s8_2
                                                            .sc()
                                                            .sn(new ShelfChangeEvent("deleteBook", 0, bookShelfItem.getBookId()));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            finish();
                                        }

                                        @Override
                                        public void onClose() {
                                            // Closing the dialog keeps the reader open, so the
                                            // exit does not happen.
                                            BiStoreEngine.getInstance().logEvent("12-22-4", "click", new HashMap<>());
                                        }

                                        @Override
                                        public void onConfirm() {
                                            BiStoreEngine.getInstance().logEvent("12-22-2", "click", new HashMap<>());
                                            // Accepting calls updateReadState with false and then
                                            // finishes.
                                            ReadActivity.updateReadState(ReadActivity.this, false);
                                            finish();
                                        }

                                        @Override
                                        public void onViewCreate() {
                                            BiStoreEngine.getInstance().logEvent("12-22-1", "show", new HashMap<>());
                                        }
                                    });
                }
            } else {
                finish();
            }
        }
    }

    public static TextView getMarkTab(ReadActivity activity) {
        return activity.markTab;
    }

    /**
     * The first call only switches isFullScreen off; from the second call on, a non-zero type from
     * VipManager leads to showEndDialog(dialogType) being passed on together with Dispatcher.MAIN
     * and 60L.
     */
    private void showEndDialogIfNeeded() {
        if (isFullScreen) {
            isFullScreen = false;
        }  else {
            // A local that is never reassigned, so the lambda captures the type read at this
            // moment.
            int dialogType = VipManager.getInstance().getEndDialogType();
            YYLog.logD("EndDlgTag", "dialogType: " + dialogType);
            if (dialogType != 0) {
                YYLog.logD("EndDlgTag", "进入阅读页，当前满足到期弹窗: ");
                sh.so.s0.sd.s8_2.sa(
                        Dispatcher.MAIN,
                        () -> showEndDialog(dialogType),
                        60L);
            }
        }
    }

    private void openTts() {
        // Starts the TTS page at the book's saved chapter with the current ttsConfig;
        // bookShelfItem must be non-null.
        startTtsPage(this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), bookShelfItem.getBookName(), "ReadActivity", ttsConfig);
    }

    // 刷新应用信息与广告，并刷新当前章节
    private void refreshAppAndSplashConfig() {
        // The app info request is asynchronous, while the ad loader and chapter cache refreshes
        // below run at once without waiting for it.
        AppApi.instance().getAppInfo(EvveZaApplication.getContext(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                AppBasicInfo info = (AppBasicInfo) JsonUtil.jsonToBean(response.getData(), AppBasicInfo.class);
                if (info == null) {
                    return;
                }
                // Only the hot-start splash time and the request switch are taken from the app
                // info.
                AdManager.getInstance().setHotStartConfig(info.getHotStartSplashTime(), info.hotStartReqSwitch);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        // readController and each loader are null-checked, so a missing one is simply skipped.
        if (readController != null) {
            PageAdLoader pageAdLoader = readController.pageAdLoader;
            if (pageAdLoader != null) {
                pageAdLoader.refresh(true, 0);
            }
            ScreenAdLoader screenAdLoader = readController.screenAdLoader;
            if (screenAdLoader != null) {
                screenAdLoader.refresh(true, 0, 0);
            }
        }
        if (bookShelfItem != null) {
            // Refreshes the cached content around the book's current chapter index.
            ChapterCacheManager.getInstance().refresh(bookShelfItem.getBookId(), bookShelfItem.getChapterIndex());
        }
    }

    private void uploadNewBookId() {
        // bookShelfItem must be non-null; the upload flag is cleared only after a code 0 response,
        // so a failure leaves it set.
        ReadApi.instance().UploadNewBookId(bookShelfItem.getBookId(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                ReadActivity.setNeedUploadBookId(ReadActivity.this, false);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    public static TextView getChapterTab(ReadActivity activity) {
        return activity.chapterTab;
    }

    private void showIgnoreAdDialog(int adSite, int from) {
        // Shows the ignore-ad sheet unless the screen ad loader closes ads directly or the read
        // config turns the dialog off, and a missing read config counts as on; otherwise
        // onClickCloseAd closes the ad at once.
        if (!readController.screenAdLoader.isCloseAdDirectly()
                && (AppConfigCache.getInstance().getReadConfig() == null
                || AppConfigCache.getInstance().getReadConfig().isShowIgnoreAdDlg())) {
            // A fragment already registered under the tag goldignoread is reused instead of
            // creating a second one.
            YYBottomSheetDialogFragment fragment = (IgnoreAdDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("goldignoread");
            (fragment == null ? IgnoreAdDialogFragment.newInstance(adSite, from) : fragment)
                    .show(getSupportFragmentManager(), "goldignoread");
        } else {
            onClickCloseAd(adSite);
        }
    }

    private void showEndDialog(final int type) {
        // The type is stored on the shared endDialogTask before it is posted, so the posted task
        // carries this type.
        endDialogTask.setData(type);
        postDialog(endDialogTask);
    }

    private void listenBook() {
        startTtsPage(this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), bookShelfItem.getBookName(), "ReadActivity", ttsConfig);
    }

    /**
     * Applies one server config to the page and restamps adShowTime, which restarts the interval
     * that updateReadConfig measures.
     */
    private void applyReadConfig(UserReadCfg readCfg, boolean onCreate) {
        UserReadCfg.IntervalCfg intervalCfg = readCfg.intervalCfg;
        // A config without intervalCfg gives 0, which turns periodic pulls off until a later
        // config sets an interval.
        lastAdRemoveType = intervalCfg == null ? 0 : intervalCfg.pullInterval;
        adShowTime = System.currentTimeMillis();
        readController.setChapterAdsCfg(readCfg.getChapterAdsCfg());
        autoBuy = readCfg.getIsAutoBuy();
        ReadConfig.setSuperUnlockCfg(readCfg.getSuperUnlockCfg());
        UnlockChapterManager.getInstance().setUnlockChapterCfg(readCfg.unlockChapterCfg, onCreate);
        UnlockChapterManager.getInstance().setLowValueUnlockChapter(readCfg.lowValueUnlockChapter);
        recomView.setWithdrawCfg(readCfg.withdrawCfg);
        recomView.setRedPacket(readCfg.bookRedPacketCfg);
        if (adFloatCoinView != null) {
            // The listener reads the benefit view, book and chapter through the static accessors
            // each time it is asked, so it sees current values; a missing book or controller
            // yields id 0.
            adFloatCoinView.setListener(new AdFloatCoinView.Listener() {
                @Override
                public boolean canShowFloat() {
                    // The float may show only when the benefit view exists and is GONE.
                    return ReadActivity.getBenefitView(ReadActivity.this) != null
                            && ReadActivity.getBenefitView(ReadActivity.this).getVisibility() == View.GONE;
                }

                @Override
                public int getBookId() {
                    return ReadActivity.getBookShelfItem(ReadActivity.this) != null
                            ? ReadActivity.getBookShelfItem(ReadActivity.this).getBookId() : 0;
                }

                @Override
                public int getChapterId() {
                    return ReadActivity.getReadController(ReadActivity.this) != null
                            ? ReadActivity.getReadController(ReadActivity.this).getChapterId() : 0;
                }
            });
            // The coin config is applied only after the listener is in place, and only when
            // adFloatCoinView exists.
            adFloatCoinView.setCoinCfg(readCfg.adFloatCoinCfg);
        }
    }

    /**
     * Read by the float coin listener set up in applyReadConfig.
     */
    public static View getBenefitView(ReadActivity activity) {
        return activity.benefitView;
    }

    public static List getExitBeanList(ReadActivity activity) {
        return activity.exitBeanList;
    }

    // 章节序号超出本书范围时，修正为最后一章
    private void fixChapterIndex() {
        BookShelfItem item = this.bookShelfItem;
        // The upper bound here is bookId + chapterCount. Example: bookId 1000 with 50 chapters
        // turns index 1060 into 1050, while 1050 stays as it is; a chapter count of 0 skips the
        // check.
        if (item != null && item.getChapterCount() > 0
                && this.bookShelfItem.getChapterIndex() > this.bookShelfItem.getBookId() + this.bookShelfItem.getChapterCount()) {
            BookShelfItem current = this.bookShelfItem;
            current.setChapterIndex(current.getBookId() + this.bookShelfItem.getChapterCount());
        }
    }
}
