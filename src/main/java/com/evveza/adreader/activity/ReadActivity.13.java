/*
 * Handles the reader screen's callbacks: clicks from the read menu, listener callbacks from
 * dialogs and sheets, and EventBus events delivered on the main thread. Each handler turns these
 * into calls on the read controller, the chapter loader, the download controller, popups and other
 * activity helpers. Most handlers share state such as bookShelfItem, readController,
 * downloadListener and the popup windows, so several return early when one of them is null. The
 * offline-download click is the main decision path. It first spends stored coin-exchange credits,
 * then shows a reward/VIP dialog, opens the VIP center, or starts the download task, logging a BI
 * event on each branch.
 */
package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookProgress;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.read.CoinExcDialog;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.ui.read.readPage.AdFloatCoinView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.MarkView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.paging.FloatCoinView;
import com.evveza.adreader.view.ViewPager.YYViewPager;
import com.evveza.adreader.view.dlg.RewardDownloadBookDlg;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sh.ad.config.AdSdk;
import app.core.ad.api.load.listener.RewardAdListener;
import app.core.ad.api.model.RewardItem;
import app.core.ad.api.slot.AdSlot;
import app.core.ad.biz.config.ActionDispatcher;
import app.core.ad.biz.event.BuyVipEvent;
import app.core.ad.biz.event.IgnoreAdEvent;
import app.core.ad.biz.reward.request.RewardAdRequest;
import app.core.base.AppConfig;
import app.core.read.data.event.AutoSignEvent;
import app.core.read.data.event.BookDownloadEvent;
import app.core.read.data.event.BuyVipSuccessEvent;
import app.core.read.data.event.ChapterContDeletedEvent;
import app.core.read.data.event.ChapterVersionEvent;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.core.read.task.repo.TaskRepository;
import app.core.read.ui.overlay.OverlayListener;
import app.core.read.ui.page.ReadSettingManager;
import app.core.read.ui.page.controller.ChapterLoader;
import app.reader.session.ReadConfig;
import app.reader.session.ReadPageActions;
import app.core.read.ui.page.task.ReadPageTask;
import app.core.read.util.PopupUtil;
import app.core.main.widget.ToastUtil;
import app.core.reader.ui.scheme.SchemeHandler;

/**
 * Implements many listener interfaces so that menus, dialogs, sheets and page tasks all call back
 * into this one activity, which forwards each callback to its own helper methods.
 */
public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuCallback, ReadPageActions,
        SchemeHandler.Callback, CoverView.Listener, ReadBookDetailFragment.Listener,
        ReadAwardSheetFragment.Listener, ReadNewUserQuitSheetFragment.Listener, ReadPageTask.Listener,
        ReadGoldTaskSheetFragment.Listener, OverlayListener.Callback, ConfirmDialogFragment.ConfirmDialogListener,
        IgnoreAdDialogFragment.Listener, ShareDialog.ShareListener, GuideRechargeVipDialog.Listener {
    /**
     * Passed as the trace argument of BI params and trace keys; it is separate from
     * bookShelfItem.getBookId(), which the handlers use for book matching and download tasks.
     */
    private String bookId;
    /**
     * Current book's shelf record: event handlers compare incoming book ids against it and write
     * new chapter positions into it before a refresh.
     */
    private BookShelfItem bookShelfItem;
    private ConstraintLayout constraintLayout;
    private boolean canShowTaskTips;

    private ChapterLoader chapterLoader;

    private ReadConfig readController;
    /**
     * canShowPopup is set to false whenever the catalog is opened from the menu.
     */
    private boolean canShowPopup = true, isCoverShown;
    /**
     * popupWindow is dismissed when ad site 5 is closed; coverAdPopupWindow is dismissed when ad
     * site 3 is closed.
     */
    private PopupWindow popupWindow,coverAdPopupWindow;
    private long jumpOnNewIntentTime = 0L;

    /**
     * Download controller used to query, cancel and start book tasks; while it is null, download
     * clicks and chapter-deletion restarts do nothing.
     */
    private DLBookService.Controller downloadListener;
    /**
     * Holds the last locked-download dialog shown so its reward button handler can pass it back to
     * handleRewardDownloadDlg.
     */
    private RewardDownloadBookDlg rewardDownloadDlg;
    public boolean mIsTmpBook;
    private TextView titleTextView;
    private YYViewPager viewPager;
    private TextView markTab;

    private ReadMenu readMenu;
    private AdFloatCoinView adFloatCoinView;
    private MarkView markView;
    private FloatCoinView floatCoinView;

    private String sourceTrace;

    private BookReadWordsEngine readWordsEngine;
    private CloudyBookProgress cloudyBookProgress;
    /**
     * Starts at 2 and is overwritten with the chosen skinId at the start of every onClickSkin
     * call.
     */
    private int skinTheme = 2;
    /**
     * While true, onClickBookDetail ignores clicks.
     */
    private boolean isBookDetailBlocked = false;

    /**
     * Main-thread handler: message 11 hides the task views, and onClickChapter posts to it to
     * delay showing the catalog.
     */
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The task views are hidden only if the bottom view exists, so a message that arrives
            // before that view is set up does nothing.
            if (msg.what == 11 && getBottomView(ReadActivity.this) != null) {
                applyTaskVisibility(ReadActivity.this, View.GONE);
            }
        }
    };


    /**
     * Opens the recharge web view only when the event asks for it, passing this activity as the
     * callback and the event's own trace.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyVipEvent(BuyVipEvent event) {
        if (event.isShowRecharge()) {
            ChapterApi.instance().startRechargeWebView(this, 1, "\u8d2d\u4e70\u4f1a\u5458", ActionUrl.URL_AD_VIP_WITH_CALLBACK, this, event.getTrace());
        }
    }

    /**
     * Page ads are removed at once, while closing the unlock dialog is handed to
     * YYHandler.runOnUi.
     */
    @Override
    public void onBuyVipSucceed() {
        removeReadPageAd();
        YYHandler.getInstance().runOnUi(this::closeUnlockDialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyVipSuccessEvent(BuyVipSuccessEvent event) {
        if (event.isSuccess()) {
            removeReadPageAd();
        }
    }

    /**
     * When a chapter's content is deleted for the open book, shows a notice and restarts any
     * active download task of that book so it fetches the content again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChapterContDeleted(ChapterContDeletedEvent chapterContEvent) {
        if (chapterContEvent == null || bookShelfItem == null) return;
        // Events for other books are ignored.
        if (chapterContEvent.getBookId() != bookShelfItem.getBookId()) return;

        YYLog.logD("ReadActivity", String.format("onChapterContDeleted:  book: %d", chapterContEvent.getBookId()));

        // If the activity is already destroyed the handler returns here, so the download restart
        // below is skipped too; other toast errors are only printed.
        try {
            if (isDestroyed()) return;
            ToastUtil.show(getApplicationContext(), "\u7ae0\u8282\u5185\u5bb9\u6709\u66f4\u65b0, \u5df2\u4e3a\u60a8\u91cd\u65b0\u52a0\u8f7d\u5185\u5bb9", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The restart happens only when the controller reports a status above zero for this book:
        // the task is cancelled first, then started again with the current name, chapter count and
        // page type.
        if (downloadListener != null && downloadListener.getTaskStatus(bookShelfItem.getBookId()) > 0) {
            downloadListener.cancelTask(bookShelfItem.getBookId());
            downloadListener.startTask(bookShelfItem.getBookId(), bookShelfItem.getBookName(), bookShelfItem.getChapterCount(), txtPageType());

            YYLog.logD("ReadActivity", String.format("onChapterContDeleted:  restart download book task: %d, %s", bookShelfItem.getBookId(), bookShelfItem.getBookName()));
        }
    }

    /**
     * For a matching book, moves bookShelfItem to the event's chapter index and display offset
     * with offset type 1, then refreshes the page from that position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChapterVersionChange(ChapterVersionEvent chapterVerEvent) {
        if (chapterVerEvent == null || bookShelfItem == null) return;
        if (chapterVerEvent.getBookId() != bookShelfItem.getBookId()) return;

        try {
            if (isDestroyed()) return;
            ToastUtil.show(getApplicationContext(), "\u7ae0\u8282\u5185\u5bb9\u6709\u66f4\u65b0, \u5df2\u4e3a\u60a8\u91cd\u65b0\u52a0\u8f7d\u5185\u5bb9", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These fields must be set before postRefreshPage, which runs after them and takes the new
        // position from bookShelfItem.
        bookShelfItem.setChapterIndex(chapterVerEvent.getChapterIndex());
        bookShelfItem.setOffsetType(1);
        bookShelfItem.setDisplayOffset(chapterVerEvent.getDisplayOffset());
        postRefreshPage(null);
    }

    @Override
    public void onClickAddBookShelf() {
        addToBookShelf(true);
    }

    /**
     * Event type 2 requests the seven-day sign config with 2004 and type 1 with 2003; a null event
     * or any other type does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickAutoSignEvent(AutoSignEvent event) {
        if (event != null) {
            if (event.getType() == 2) {
                requestSevenSignConf(true, 2004);
            } else if (event.getType() == 1) {
                requestSevenSignConf(true, 2003);
            }
        }
    }

    @Override
    public void onClickBack() {
        handleBackPress();
    }

    @Override
    public void onClickBookDetail() {
        if (isBookDetailBlocked)
            return;
        onBookClickAction();
    }

    /**
     * Closes the bars, blocks popups and switches the pager to its first page. It then scrolls the
     * chapter list to the current chapter and shows the catalog.
     */
    @Override
    public void onClickChapter() {
        toggleBar();

        canShowPopup = false;
        if (viewPager != null) {
            viewPager.setCurrentItem(0);

            // chapterLoader and bookShelfItem are dereferenced without checks, so both must
            // already be set whenever viewPager is.
            chapterLoader.scrollToChapter(bookShelfItem.getChapterIndex(), true);
            // Showing the catalog is posted rather than called directly, so it runs after the
            // current message, once the page switch and scroll above have been applied.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    getCatalogLayout(ReadActivity.this).show();
                }
            });
        }
        // Floating views are hidden even when viewPager is null.
        setFloatingViewVisibility(View.GONE);
    }

    /**
     * Ad sites 15, 42 and 3 are closed through readController.closeAd(adSite, 0), and only when a
     * controller exists. Site 3 also dismisses the cover-ad popup first. Site 5 dismisses
     * popupWindow and marks the ad presenter closed. Any other site is ignored.
     */
    @Override
    public void onClickCloseAd(int adSite) {
        if (adSite == 15 || adSite == 42 || adSite == 3) {
            if (readController != null) {
                if (adSite == 3) {
                    PopupUtil.dismiss(coverAdPopupWindow, this);
                }
                readController.closeAd(adSite, 0);
            }
        } else if (adSite == 5) {
            PopupUtil.dismiss(popupWindow, this);
            readController.adPresenter.setAdClosed(true);
        }
    }

    /**
     * Chooses how an offline download starts. In order it tries a stored coin-exchange credit,
     * then a locked-download gate (dialog or VIP center), then a direct task start. It falls back
     * to retryDownloadBook when no gating condition holds.
     */
    @Override
    public void onClickDownloadBook(boolean isUserVip) {

        if (downloadListener == null || bookShelfItem == null) return;

        HashMap<String, String> bi = new HashMap<>();
        if (bookShelfItem != null)
            bi.put("bookId", bookShelfItem.getBookId() + "");
        BiStoreEngine.getInstance().logEvent("12-29-1", "click", BiStoreEngine.getInstance().buildParams(0, bookId, bi));

        // Coin-exchange credits are kept in DefaultKV with default 0. With 2 credits the download
        // is retried and 1 is stored back. With 1 the count drops to 0, and the next click goes on
        // to the checks below.
        int numInfo = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_coin_exc_download_num", 0);
        if (numInfo > 0) {
            if (bookShelfItem != null) {
                AppPrefs.addCoinExcDownloadBook(bookShelfItem.getBookId());
            }
            // The book is marked as a coin-exchange download before the retry, and the counter is
            // decremented after it.
            retryDownloadBook();
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_coin_exc_download_num", numInfo - 1);
            return;
        }

        boolean unlockAd = ActionDispatcher.getInstance().hasAd(48);
        boolean unlockAdSw = ActionDispatcher.getInstance().isAdSwitchOn(48);
        // With no task config, isVipDownload defaults to true, so the gated branch below is always
        // entered.
        boolean isVipDownload = TaskRepository.getInstance().getConfig() == null ? true : TaskRepository.getInstance().getConfig().isNormalDownloadVip(isUserVip);
        // True only when the read-setting config exists and its offline popup switch equals 1.
        boolean isNeedPopDow = (ReadSettingManager.getInstance().getConfig() != null &&
                ReadSettingManager.getInstance().getConfig().getOffLineDlPopupSw() == 1);

        // Since && binds tighter than ||, this reads isNeedPopDow || (unlockAd && unlockAdSw) ||
        // isVipDownload.
        if (isNeedPopDow || unlockAd && unlockAdSw || isVipDownload) {
            // Only a non-VIP user whose download is locked for this book is gated; VIP users or
            // unlocked books go straight to the network check and task start below.
            if (!isUserVip && AppPrefs.isDownloadLocked(bookShelfItem.getBookId())) {
                // The dialog is offered only when a popup or ad-unlock route exists and the fee
                // state is 1. Otherwise the user is sent to the VIP center. Example: popup switch
                // 1, ad 48 off, fee state 1 leads to a dialog without a reward button.
                if ((isNeedPopDow || unlockAd && unlockAdSw) && bookShelfItem.getFeeState() == 1) {

                    // The reward button flag is true only when ad slot 48 is available and
                    // switched on and the app type is not 4.
                    rewardDownloadDlg = RewardDownloadBookDlg
                            .newInstance(unlockAd && unlockAdSw && AppConfig.instance.getAppType() != 4, true);
                    rewardDownloadDlg.setListener(new RewardDownloadBookDlg.Listener() {
                        @Override
                        public void onClickCoinExc() {
                            CoinExcDialog.newInstance(5, "12-29-7").show(getSupportFragmentManager(), "dlg_coin_exc");
                        }

                        @Override
                        public void onClickRewardButton() {
                            if (!Util.Network.isConnected()) {
                                ToastUtil.show(ReadActivity.this, "\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", 0);
                            } else {
                                handleRewardDownloadDlg(ReadActivity.this, getRewardDownloadDlg(ReadActivity.this));
                                HashMap<String, String> bi = new HashMap<>();
                                if (getBookShelfItem(ReadActivity.this) != null)
                                    bi.put("bookId", getBookShelfItem(ReadActivity.this).getBookId() + "");
                                bi.put("pageType", txtPageType() + "");
                                BiStoreEngine.getInstance().logEvent("12-29-4", "click", BiStoreEngine.getInstance().buildParams(0, getTraceId(ReadActivity.this), bi));
                            }
                        }

                        @Override
                        public void onClickVipButton() {
                            if (!Util.Network.isConnected()) {
                                ToastUtil.show(ReadActivity.this, "\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", 0);
                            } else {
                                // The activity itself is passed as the recharge callback, with
                                // 12-29-3 as the trace.
                                ChapterApi.instance().startRechargeWebView(ReadActivity.this, 1, "\u8d2d\u4e70\u4f1a\u5458", ActionUrl.URL_AD_VIP_WITH_CALLBACK, ReadActivity.this, "12-29-3");
                                HashMap<String, String> bi = new HashMap<>();
                                if (getBookShelfItem(ReadActivity.this) != null)
                                    bi.put("bookId", getBookShelfItem(ReadActivity.this).getBookId() + "");
                                bi.put("pageType", txtPageType() + "");
                                BiStoreEngine.getInstance().logEvent("12-29-3", "click", BiStoreEngine.getInstance().buildParams(0, getTraceId(ReadActivity.this), bi));
                            }
                        }

                        @Override
                        public void onClose() {
                            BiStoreEngine.getInstance().logEvent("12-29-5", "click", BiStoreEngine.getInstance().buildSourceParams(0, getTraceId(ReadActivity.this), ""));
                        }
                    });

                    // The show event 12-29-2 is logged after the dialog is shown, with the trace
                    // taken from bookId.
                    rewardDownloadDlg.show(getSupportFragmentManager(), RewardDownloadBookDlg.TAG);

                    HashMap<String, String> info = new HashMap<>();
                    if (bookShelfItem != null) {
                        info.put("bookId", bookShelfItem.getBookId() + "");
                    }
                    info.put("pageType", txtPageType() + "");
                    BiStoreEngine.getInstance().logEvent("12-29-2", "show", BiStoreEngine.getInstance().buildParams(0, bookId, info));
                } else {
                    HashMap<String, String> info = new HashMap<>();
                    if (bookShelfItem != null) {
                        info.put("bookId", bookShelfItem.getBookId() + "");
                    }
                    info.put("pageType", txtPageType() + "");
                    BiStoreEngine.getInstance().logEvent("12-29-6", "click", BiStoreEngine.getInstance().buildParams(0, bookId, info));
                    // The VIP-center trace key is built from bookId and the same 12-29-6 event id
                    // logged just above.
                    openVipCenter(BiStoreEngine.getInstance().buildTraceKey(bookId, "12-29-6", ""), this);
                }
            } else {
                if (!Util.Network.isConnected()) {
                    ToastUtil.show(this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", 0);
                } else {
                    // The temporary-book flag is cleared and BookDownloadEvent is posted before
                    // the task starts, so subscribers see the event first.
                    mIsTmpBook = false;
                    EventBus.getDefault().post(new BookDownloadEvent(bookShelfItem.getBookId()));
                    downloadListener.startTask(bookShelfItem.getBookId(), bookShelfItem.getBookName(), bookShelfItem.getChapterCount(), txtPageType());
                }
            }
        } else {
            retryDownloadBook();
        }
    }

    @Override
    public void onClickExcVip() {
        // Opens the coin-exchange dialog in mode 2 with trace 12-56-1, under the same fragment tag
        // as the download-credit dialog.
        CoinExcDialog.newInstance(2, "12-56-1").show(getSupportFragmentManager(), "dlg_coin_exc");
    }

    @Override
    public void onClickEyeshield(boolean isOpen) {
        if (isOpen) {
            setEyeshieldOverlay(true);
        } else {
            setEyeshieldOverlay(false);
        }
    }

    @Override
    public void onClickFont(int value) {
        if (readController != null) readController.setFontSize(value);
    }

    @Override
    public void onClickGoto(float percent) {
        readController.gotoProgress(percent);
    }

    /**
     * Forwards the event's ad site to showIgnoreAdOrClose with mode 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickIgnoreAdEvent(IgnoreAdEvent event) {
        showIgnoreAdOrClose(event.getAdSite(), 2);
    }

    @Override
    public void onClickLine(float value) {
        readController.setLineSpace(value);
    }

    @Override
    public void onClickListenBook() {
        clickTtsButton(2);
    }

    /**
     * Bookmarks need a network connection. On page types 2, 7 and 3 a notice is shown instead of
     * adding one. After adding, the menu is hidden and the mark list is refreshed so the new
     * bookmark appears.
     */
    @Override
    public void onClickMark() {
        if (!Util.Network.isConnected()) {
            ToastUtil.show(this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", 0);
        } else {
            if (txtPageType() == 2 || txtPageType() == 7 || txtPageType() == 3) {
                ToastUtil.show(this, "\u5f53\u524d\u9875\u9762\u4e0d\u652f\u6301\u6dfb\u52a0\u4e66\u7b7e", 1);
            } else {
                readController.addBookmark();
                if (readMenu != null) readMenu.hideMenu();
                markView.refreshMark();
            }

        }
    }

    @Override
    public void onClickNextChapter() {

        // When checkAndShowBaseModeDilog returns true, the chapter change is skipped.
        if (checkAndShowBaseModeDilog()) return;

        if (readController != null) {
            // On the first cover page the controller jumps with jumpNextChapter(false) instead of
            // the normal nextChapter step.
            if (isFistCoverPage()) {
                readController.jumpNextChapter(false);
            } else {
                readController.nextChapter();
            }
        }
    }

    @Override
    public void onClickPreChapter() {

        if (checkAndShowBaseModeDilog()) return;

        readController.preChapter();

    }

    /**
     * Applies one skin to every reader surface: the controller, the tabs, the night mask, the ad
     * bars, the coin views, the loading background, the title and the status bar. skinTheme is
     * stored first; an exception at any step is printed and the remaining steps are skipped.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClickSkin(int color, final int fontColor, final int statusBarColor,
                            final boolean isParchment, final int skinId) {
        try {
            this.skinTheme = skinId;

            readController.applySkin(statusBarColor, color, fontColor, readMenu.isNightMode(),
                    isParchment, skinId);
            ((TextView) findViewById(R.id.chapter_tab)).setTextColor(fontColor);
            ((TextView) findViewById(R.id.mark_tab)).setTextColor(fontColor);

            // The web-view mask is visible only in night mode and hidden in every other skin.
            if (readMenu.isNightMode()) {
                findViewById(R.id.webview_mask).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.webview_mask).setVisibility(View.GONE);
            }

            if (readController != null) {
                // The ad presenter's theme is set and its bar color applied in one chained call.
                readController.adPresenter.setTheme(skinId).applyBarColor(skinId, statusBarColor);
            }

            floatCoinView.applySkin(skinId, color, fontColor, sourceTrace);
            if (adFloatCoinView != null) {
                adFloatCoinView.applySkin(skinId);
            }

            setLoadingBackground(statusBarColor, readMenu.isNightMode());

            titleTextView.setTextColor(fontColor);

            applyStatusBarForMenu();
            applyTheme(skinId);
            applyNoNetSkin(skinId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a reward video (request type 14) for the current book and chapter. On reward, the read
     * page drops its ads for the request's free duration. bookShelfItem must be non-null here.
     */
    @Override
    public void onClickVideoIgnoreAd(final int adSite) {
        RewardAdRequest request = new RewardAdRequest(14, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), "");

        request.setListener(new RewardAdListener() {
            @Override
            public void onAdClose(boolean hasReward, boolean isInsert) {
                RewardAdListener.super.onAdClose(hasReward, isInsert);
            }

            @Override
            public void onError(int code, String message) {
                // Errors only show a notice, posted through the weak handler with the SDK app
                // context rather than this activity.
                YYHandler.getInstance().weakHandler.post(() -> ToastUtil.show(AdSdk.getAppContext(), "\u4f11\u606f\u4e00\u4e0b\u518d\u8bd5", 0));
            }

            @Override
            public void onReward(Context context, AdSlot adSlot) {
                // The reward is applied only while the page controller and its read view still
                // exist.
                if (getReadPageController(ReadActivity.this) != null
                        && getReadPageController(ReadActivity.this).readView != null) {
                    // The read view is refreshed when the ad site is 15 or the current page has
                    // type 2; in both cases page ads are still removed.
                    if (adSite == 15 ||
                            getReadPageController(ReadActivity.this).getCurrentPage()!=null &&
                                    getReadPageController(ReadActivity.this).getCurrentPage().type == 2){
                        getReadPageController(ReadActivity.this).readView.refresh();
                    }
                    // The notice's duration text comes from the request's free-ad duration.
                    String time = Util.Time.getTimeDesc(request.getFreeAdDuration());
                    ToastUtil.show(AdSdk.getAppContext(), String.format("\u89c2\u770b\u6210\u529f\uff0c%s\u5185\u9605\u8bfb\u9875\u514d\u5e7f\u544a", time), 0);
                    removeReadPageAd();
                }
            }

            @Override
            public void onAdExposed() {
                RewardAdListener.super.onAdExposed();
            }

            @Override
            public void onAdClicked() {
                RewardAdListener.super.onAdClicked();
            }

            @Override
            public void onAdLoaded(RewardItem rewardItem) {
                RewardAdListener.super.onAdLoaded(rewardItem);
            }
        });

        request.load(this);
    }

    /**
     * Forwards the chosen screen-off time to applyLockScreenModel.
     */
    @Override
    public void onCloseScreenTime(int closeScreenTime) {
        applyLockScreenModel(closeScreenTime);
    }


}
