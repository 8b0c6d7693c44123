/*
 * Runs the reading screen for one book: it holds the open shelf item, a ReadConfig that drives
 * page rendering, and helpers for timing, ads, auto paging and the menu. The lifecycle methods
 * save progress, settings and shortcut data on pause, and release every helper on destroy, where
 * this session's reading time is added to a stored total. Methods annotated with si_2 receive app
 * events such as login, VIP and coin exchanges, fonts, ad release and book deletion, and turn them
 * into menu, ad or page refreshes. Callbacks from the menu, page view and sheets mostly end in
 * calls on readController.
 */
package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookProgress;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.service.event.JSMessageEvent;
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
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.GuideView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.paging.FloatCoinView;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.common.TimeTaskLoop;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.SignSuccessEvent;
import com.evveza.common.util.Util;

import h.sa.s0.s8_2;
import h.sa.s0.si_2;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.ThreadMode;

import app.reader.ad.event.release.AdReleaseEvent;
import app.reader.ad.manager.ReadAdManager;
import app.reader.common.bean.FontItem;
import app.reader.common.data.DateUtil;
import app.reader.common.data.FontTable;
import app.reader.main.data.event.CoinExchangeResultEvent;
import app.reader.main.data.event.FontDialogDismissEvent;
import app.reader.main.data.event.FontDownloadEvent;
import app.reader.main.data.event.FontSwitchEvent;
import app.reader.main.data.event.ForceDeleteBookEvent;
import app.reader.main.data.event.LoginRequestEvent;
import app.reader.main.data.event.ReadPageEvent;
import app.reader.main.data.event.VipExchangeEvent;
import app.core.main.data.shelf.BookShelfRepository;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.core.read.ui.overlay.OverlayListener;
import app.reader.main.read.page.ReadSettingManager;
import app.reader.main.read.page.popup.AdPopupManager;
import app.reader.main.read.page.task.ReadPageTask;
import app.reader.main.read.page.view.ChapterReadState;
import app.reader.session.ReadConfig;
import app.reader.session.ReadTimer;
import app.reader.main.read.page.view.core.ReadViewCallback;
import app.reader.main.read.page.view.listen.state.ListenStateManager;
import app.reader.main.read.timing.ReadTimeRecorder;
import app.core.main.widget.ToastUtil;
import app.dialog.ListenBookPermissionDialog;
import app.dialog.NewUserExitBookDialog;
import app.dialog.TtsDownloadDialog;
import app.reader.core.view.page.PageManager;
import app.core.reader.ui.scheme.SchemeHandler;
import app.config2.AppInfo;
import app.reader.main.util.DensityUtil;
import app.reader.main.util.LoginStateHelper;
import app.reader.main.util.ReadRecordManager;
import app.reader.main.util.session.ReadSessionHelper;
import app.base.task.run.TaskHandle;
import app.store.db.LocalDatabase;

/**
 * Each implemented Listener or Callback lets that menu, view, dialog or sheet call straight back
 * into this one activity, so they all share fields such as bookShelfItem and readController.
 */
public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuCallback, ReadViewCallback,
        SchemeHandler.Callback, CoverView.Listener, ReadBookDetailFragment.Listener, ReadAwardSheetFragment.Listener,
        ReadNewUserQuitSheetFragment.Listener, ReadPageTask.Listener, ReadGoldTaskSheetFragment.Listener,
        OverlayListener.Callback, ConfirmDialogFragment.ConfirmDialogListener, IgnoreAdDialogFragment.Listener,
        ShareDialog.ShareListener, GuideRechargeVipDialog.Listener {

    private ReadMenu readMenu;
    private GuideView guideView;

    private ServiceConnection serviceConnection = null;

    private BookShelfItem bookShelfItem;
    /**
     * Holds the wall-clock millis of the last onNewIntent call, and stays 0 until the first one.
     */
    private long jumpOnNewIntentTime = 0L;
    private FloatCoinView floatCoinView;
    /**
     * Set to true by onRelieveH5CoinExc for exchange type 5, just before it calls onResume again.
     */
    private boolean chapterUnlockPending = false;
    /**
     * Set to true by onRelieveH5CoinExc for exchange type 4, just before it calls onResume again.
     */
    private boolean exchangeRefreshPending = false;
    private AdFloatCoinView adFloatCoinView;
    public AdPopupManager adPopupManager;

    /**
     * onDestroy releases this and sets it to null, so the event handlers check it for null before
     * using it.
     */
    private ReadConfig readController;
    private TaskHandle readBookSource;
    private ChapterReadState chapterLoader;
    /**
     * Set to true on every onPause.
     */
    private boolean awaitingMenuRefresh;
    private BookDetailView bookDetailView;
    private ReadTimer readTaskHelper;
    private CloudyBookProgress cloudyBookProgress;
    private String bookId;
    private boolean isCoverShown;
    private AutoPageView autoPageView;
    private NewUserExitBookDialog exitDialog;
    /**
     * Passed to readController.release in onDestroy.
     */
    public boolean closedBySameBook;
    /**
     * Set from the keyIsTmpBook extra in onNewIntent. When true, onPause stores the book as
     * shortcut data.
     */
    public boolean mIsTmpBook;
    private String lastTaskTag;
    /**
     * Added to the stored key_user_read_total_time in onDestroy. Once it is above 300, onPause
     * marks the read as enough.
     */
    public int mThisReadTime = 0;
    /**
     * The coin icon can be shown only when this is 1. When it is 3, onPause stores
     * countdownSeconds.
     */
    private int adolescentState;

    public Timer timer;
    private int countdownSeconds;
    private int newUserReportNum = 0;
    private int readReportNum = 0;
    private ListenBookPermissionDialog loadingDialog;
    private TtsDownloadDialog exitDialog2;
    private String signEntryUrl;
    private boolean stateFlag;
    private View benefitView;
    /**
     * Chooses what event code 1004 opens: 1 calls openVideoReward(1), 2 calls openVideoUnlock(1),
     * and any other value does nothing.
     */
    private int rewardType;
    private DLBookService.DownloadBinder downloadListener;

    private TextView ignoreAdContentTv;
    private ImageView coinIconView;

    private boolean autoRefreshEnabled = true;

    // Message 11 hides the bottom benefit view
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11 && getBottomView(ReadActivity.this) != null) applyTaskVisibility(ReadActivity.this, View.GONE);
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        ListenStateManager.getInstance().setActive(false);
        reportPushState(false);
        ReadTimeRecorder.getInstance().setStartTime(0);
        if (bookDetailView != null) bookDetailView.release();
        if (autoPageView != null) autoPageView.stop();

        // Setting the field to null after release makes the null-checked handlers skip work if an
        // event arrives late.
        if (readController != null) {
            readController.release(closedBySameBook);
            readController = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }

        // unregisterReceiver throws if the receiver is not registered. Catching the exception
        // keeps the rest of the cleanup running.
        try {
            unregisterReceiver(batteryTimeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An exception here is logged and skipped. serviceConnection is cleared only when
        // unbindService returns normally.
        try {
            downloadListener.removeListener(this);
            unbindService(serviceConnection);
            serviceConnection = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // needNotifyRefresh is read after reset(), so a true value left by reset still posts the
        // 1103 event with TRUE through s8_2.
        if (readTaskHelper != null) {
            readTaskHelper.reset();
            if (readTaskHelper.needNotifyRefresh) {
                s8_2.sc().sn(new BusBooleanEvent(1103, Boolean.TRUE));
            }
        }
        PageManager.getInstance().remove(this);

        if (timer != null) timer.cancel();

        ReadSessionHelper.getInstance().clear();

        // The dialog is dismissed only when it is showing, which avoids dismissing a window that
        // is not attached.
        Dialog dialog = exitDialog2;
        if (dialog != null && dialog.isShowing()) exitDialog2.dismiss();

        if (floatCoinView != null) floatCoinView.setViewListener(null);

        if (messageHandler != null) messageHandler.removeCallbacksAndMessages(null);

        if (readBookSource != null) {
            readBookSource.cancel();
            readBookSource = null;
        }
        adPopupManager = null;
        // This is a read-modify-write with a default of 0. For example, a stored 1000 plus an
        // mThisReadTime of 250 writes 1250.
        long time = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_read_total_time", 0L).longValue();
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_read_total_time", time + mThisReadTime);
        ReadSettingManager.getInstance().sessionCount = 0;
    }

    @Override
    @si_2(threadMode = ThreadMode.MAIN)
    public void onEventResult(BusBooleanEvent event) {
        // Codes 1001 and 1004 act whatever the value of success is. Codes 1101, 1102 and 1104 go
        // to the base class. Every other code acts only when success is true: 100, 102, 104 and
        // 105 call loginSuccess, 106 calls logoutSuccess, and any of them then recomputes the coin
        // icon. For example, a successful 102 logs in and refreshes the icon, while a failed 106
        // does nothing.
        int code = event.code;
        if (code == 1001) {
            refreshUserState();
        } else if (code == 1004) {
            if (rewardType == 1) {
                openVideoReward(1);
            } else if (rewardType == 2) {
                openVideoUnlock(1);
            }
        } else if (code != 1101 && code != 1104 && code != 1102) {
            if (event.success) {
                if (code != 102 && code != 100 && code != 104 && code != 105) {
                    if (code == 106) {
                        logoutSuccess();
                    }
                } else {
                    loginSuccess();
                }
                boolean signedToday = DateUtil.isToday(AppPrefs.getSignDate());
                // The icon is visible only when today is not the stored sign date, signEntryUrl is
                // non-empty and adolescentState is 1.
                coinIconView.setVisibility(!signedToday && !TextUtils.isEmpty(signEntryUrl) && adolescentState == 1 ? View.VISIBLE : View.GONE);
                LoginStateHelper.notifyChanged(this, 3);
            }
        } else {
            super.onEventResult(event);
        }
    }

    @si_2(threadMode = ThreadMode.MAIN)
    public void onExchangeVipEvent(VipExchangeEvent event) {
        // A failed exchange is ignored. A successful one removes the page ads first and then
        // refreshes the VIP state.
        if (event.isSuccess()) {
            removeReadPageAd();
            refreshVipState();
        }
    }

    @Override
    public void onFlipPageMode(int mode, int skinTheme) {
        // Any exception is logged and swallowed, including one raised when readController is
        // already null after destroy.
        try {
            readController.setFlipPageMode(mode, skinTheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @si_2(threadMode = ThreadMode.MAIN)
    public void onFontDialogDismiss(FontDialogDismissEvent event) {
        if (event == null) return;
        hideReadMenu();
    }

    @si_2(threadMode = ThreadMode.MAIN)
    public void onFontDownload(FontDownloadEvent event) {
        if (event == null) return;
        // The index is checked against the stored font list. For example, with 3 rows, index 3
        // shows the toast and returns, while index 2 downloads row 2. An empty or null list shows
        // the same toast.
        List<FontItem> list = LocalDatabase.INSTANCE.from(FontTable.class).findAll();
        if (list != null && list.size() != 0) {
            int index = event.getIndex();
            if (index >= list.size()) {
                ToastUtil.show(EvveZaApplication.getContext(), "\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", 0);
                return;
            }
            String url = list.get(index).url;
            int fontId = list.get(index).fontId;
            // fontId is copied into a local, so the lambda hands onFontDownloaded the id of the
            // row that was requested.
            ReadApi.instance().downloadFontGzip(this, url, fontId, (result, detail) -> onFontDownloaded(fontId, result, detail));
            return;
        }
        ToastUtil.show(EvveZaApplication.getContext(), "\u5f53\u524d\u65e0\u7f51\u7edc\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", 0);
    }

    @si_2(threadMode = ThreadMode.MAIN)
    public void onFontSwitch(FontSwitchEvent event) {
        if (event == null) return;
        int fontType = event.getFontType();
        int fontIndex = event.getFontIndex();
        // The font type goes to the renderer and the index goes to the menu. Each call is skipped
        // while its target is null.
        if (readController != null) readController.switchFont(fontType);
        if (readMenu != null) readMenu.setFont(fontIndex);
    }

    @si_2(threadMode = ThreadMode.MAIN)
    public void onForceDeleteBookEvent(ForceDeleteBookEvent event) {
        // The open book is closed only when the deleted id equals its own id. Events for other
        // books are ignored.
        if (event != null && bookShelfItem != null && event.getBookId() == bookShelfItem.getBookId()) {
            closeForDeletedBook();
        }
    }

    @si_2(threadMode = ThreadMode.BACKGROUND)
    public void onJSMessageEvent(JSMessageEvent jsMessageEvent) {
        // This handler runs on a background thread, so the night-mode update is posted to the UI
        // thread. Exceptions are logged and swallowed.
        try {
            if (jsMessageEvent.getEvent() == JSMessageEvent.JSEvent.UPDATE_NIGHT_MODE) {
                YYHandler.getInstance().runOnUi(() -> updateNightMode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The keys are handled in priority order: volume keys first, then an open cover, which
        // closes on any key and not only on back. After that, back is swallowed while the guide is
        // shown, and anything left goes to the default handling.
        if (handleVolumeKey(keyCode)) return true;

        if (isCoverShown && readMenu != null) {
            readMenu.closeCover();
            return true;
        }

        LinearLayout layout = guideView;
        if (layout != null && layout.isShown() && keyCode == KeyEvent.KEYCODE_BACK)
            return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLogin(String from) {
        userLoginEvent(from);
    }

    @si_2(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginRequestEvent event) {
        // Requests with no trace are ignored.
        if (event != null && !TextUtils.isEmpty(event.getTrace())) {
            YYLog.logE("ScreenReadTime", "\u53d1\u8d77\u767b\u5f55 == ");
            userLoginEvent(event.getTrace());
        }
    }

    @Override
    public void onMenuHeightChange(boolean isFirShow, boolean isSecShow, boolean isThreedShow) {
        // The margin is changed only while the benefit view is visible. The cast requires a
        // ConstraintLayout parent.
        if (benefitView.getVisibility() != View.VISIBLE) return;
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) benefitView.getLayoutParams();
        int navigationBarHeight = 0;
        if (ImmersionBar.hasNavigationBar(this)) {
            navigationBarHeight = DensityUtil.dp2px(40.0F);
        }
        // The flags are checked in this order, so the first true one wins. For example, with
        // isSecShow true and a navigation bar present, the margin is dp2px(403) plus dp2px(40).
        // When all three flags are false, the base margin is 148dp.
        if (isFirShow) {
            layoutParams.bottomMargin = DensityUtil.dp2px(194.0F) + navigationBarHeight;
        } else if (isSecShow) {
            layoutParams.bottomMargin = DensityUtil.dp2px(403.0F) + navigationBarHeight;
        } else if (isThreedShow) {
            layoutParams.bottomMargin = DensityUtil.dp2px(300.0F) + navigationBarHeight;
        } else {
            layoutParams.bottomMargin = DensityUtil.dp2px(148.0F) + navigationBarHeight;
        }
        benefitView.setLayoutParams(layoutParams);
    }

    @si_2(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadPageEvent event) {
        // The event payload is forwarded only while a chapter loader exists.
        if (chapterLoader != null) chapterLoader.onPageEvent(event.getData());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jumpOnNewIntentTime = System.currentTimeMillis();
        String bookId = intent.getStringExtra("keyBookId");
        String from = intent.getStringExtra("keyFrom");
        String isTmpBookTrace = intent.getStringExtra("keyIsTmpBookTrace");
        String isTmp = intent.getStringExtra("keyIsTmpBook");
        String bookFreeState = intent.getStringExtra("keyBookFreeState");
        String userReg = intent.getStringExtra("showCover");

        // A null extra leaves mIsTmpBook unchanged. "false" clears it, and any other string, even
        // an empty one, sets it.
        if (isTmp != null) {
            if ("false".equals(isTmp)) {
                mIsTmpBook = false;
            } else {
                mIsTmpBook = true;
            }
        }
        // Without a loaded book there is nothing to reload, so the activity closes.
        if (bookShelfItem == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(bookId)) {
            try {
                // For a different book, a fresh ReadActivity is started with the same extras and
                // this one finishes. A non-numeric id throws here, is logged, and falls through to
                // reload the current book.
                if (Integer.parseInt(bookId) != bookShelfItem.getBookId()) {
                    Intent intent1 = new Intent(this, ReadActivity.class);
                    // The id is concatenated into a String because readers of this extra call
                    // getStringExtra.
                    intent1.putExtra("keyBookId", "" + bookId);
                    intent1.putExtra("keyFrom", from);
                    intent1.putExtra("keyIsTmpBook", isTmp);
                    intent1.putExtra("keyIsTmpBookTrace", isTmpBookTrace);
                    intent1.putExtra("keyBookFreeState", bookFreeState);
                    intent1.putExtra("showCover", userReg);
                    startActivity(intent1);
                    finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 更新阅读进度
            if (TextUtils.isDigitsOnly(bookId)) {
                BookShelfItem newBookShelfItem = BookShelfRepository.getInstance().findBook(Integer.parseInt(bookId));
                bookShelfItem.setChapterIndex(newBookShelfItem.getChapterIndex());
            }
        }
        // The book is reloaded first, then the page refresh is posted for the source `from`, and
        // then the book open is reported.
        readController.reload();
        postRefreshPage(from);
        reportBookOpen();
    }

    @Override
    public void onOpenChapter(int chapterId) {
        // Every menu chapter pick passes true to openChapter.
        if (readController != null) readController.openChapter(chapterId, true);
    }

    @Override
    public void onPageAnimationFinish() {
        // Progress is updated after every page animation. The auto-page display is refreshed only
        // when autoPageView is in a state other than 0.
        if (readMenu != null) {
            readMenu.updateProgress();
            if (autoPageView != null && autoPageView.getState() != 0) readMenu.updateAutoPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ReadAdManager.pauseAds();
        autoPageView.pause();

        if (bookShelfItem != null) {
            // The log parameters carry the current chapter index as the string cid.
            HashMap params = new HashMap<String, String>() {{
                put("cid", "" + getBookShelfItem(ReadActivity.this).getChapterIndex());
            }};
            BiStoreEngine.getInstance().logEvent("12-1-4", "show", BiStoreEngine.getInstance().buildParams(bookShelfItem.getBookId(), bookId, params));
        }

        awaitingMenuRefresh = true;
        // Settings and reading progress are saved on every pause, so an activity killed in the
        // background still resumes where the reader stopped.
        ReadSettingManager.getInstance().save();
        readController.pauseRead();
        readController.saveProgress();
        if (readTaskHelper != null)
            readTaskHelper.pause();
        if (guideView != null) guideView.stopAnimation();

        // A temporary book is not on the shelf, so its offset and its Gson-serialized shelf item
        // are stored under the shortcut keys so it can be reopened.
        if (mIsTmpBook) {
            ReadRecordManager.getInstance().lastOffset = bookShelfItem.getDisplayOffset();
            AppInfo.saveInt("shortcut_last_book_Offset", bookShelfItem.getDisplayOffset());
            AppInfo.saveString("shortcut_last_book", Util.Gson.toJson(bookShelfItem));
        }

        // Stored as the negation of mIsTmpBook.
        AppInfo.saveBoolean("shortcut_last_book_is_in_book_shelf", !mIsTmpBook);

        sendUpdateBroadcasts();

        // This only ever sets the flag to true, and nothing here resets it.
        if (mThisReadTime > 300)
            ReadRecordManager.getInstance().setReadEnough(true);

        // In state 3 the remaining countdown is persisted and the loop's listener is cleared.
        if (adolescentState == 3) {
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_read_time_in_teen", countdownSeconds);
            TimeTaskLoop.getInstance().setAdolescentListener(null);
        }
        if (readTaskHelper != null)
            readTaskHelper.save();
        // Reports push state true on pause, which onDestroy reverses with false.
        reportPushState(true);
    }

    @si_2(threadMode = ThreadMode.MAIN)
    public void onReceiveSignSuccessEvent(SignSuccessEvent event) {
        // A successful sign-in hides the coin icon whatever its other conditions are.
        if (event != null && coinIconView != null) {
            coinIconView.setVisibility(View.GONE);
        }
    }

    @si_2(threadMode = ThreadMode.MAIN)
    public void onReleaseAd(AdReleaseEvent event) {
        // Removal takes precedence: when both flags are set, only the ads are removed. The VIP and
        // float-coin refreshes run independently of that choice.
        if (event.isRemoveAd()) {
            removeReadPageAd();
        } else if (event.isRefreshAd()) {
            if (readController != null) readController.refreshAd();
        }
        if (event.isRefreshVip()) {
            refreshVipState();
        }
        if (event.refreshFloatCoin) {
            if (readController != null) readController.refreshFloatCoin();
        }
    }

    @si_2(threadMode = ThreadMode.MAIN)
    public void onRelieveH5CoinExc(CoinExchangeResultEvent event) {
        if (event == null) return;
        int exchangeType = event.getExchangeType();
        int status = event.getStatus();
        // Status 3 only closes the matching exchange dialog, without a toast. Status 2 only shows
        // a toast. Any other status is handled as success.
        if (status == 3) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("dlg_coin_exc");
            if (fragment instanceof CoinExcDialog && fragment.isAdded()) {
                CoinExcDialog dialog = (CoinExcDialog) fragment;
                // Only a dialog with the same exchange type is dismissed, so a result for another
                // type leaves it open.
                if (dialog.getExchangeType() == exchangeType) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        } else if (status == 2) {
            ToastUtil.show(EvveZaApplication.getContext(), "\u5151\u6362\u5931\u8d25", 1);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("dlg_coin_exc");
            if (fragment instanceof CoinExcDialog && fragment.isAdded()) {
                CoinExcDialog dialog = (CoinExcDialog) fragment;
                if (dialog.getExchangeType() == exchangeType) {
                    dialog.dismissAllowingStateLoss();
                    // Type 5 shows no success toast.
                    if (exchangeType != 5) {
                        ToastUtil.show(EvveZaApplication.getContext(), "\u5151\u6362\u6210\u529f", 1);
                    }
                }
            }
            Fragment ignoreAdFragment = getSupportFragmentManager().findFragmentByTag("goldignoread");
            if (ignoreAdFragment instanceof IgnoreAdDialogFragment && ignoreAdFragment.isAdded()) {
                ((IgnoreAdDialogFragment) ignoreAdFragment).dismissAllowingStateLoss();
            }
            // The follow-up depends on the type. For example, status 1 with type 4 dismisses the
            // dialogs, shows the toast, sets exchangeRefreshPending and reruns onResume. Type 1
            // removes ads and refreshes VIP, type 2 fetches VIP info with 0, and other types do
            // nothing more.
            if (exchangeType == 1) {
                removeReadPageAd();
                refreshVipState();
            } else if (exchangeType == 4) {
                exchangeRefreshPending = true;
                onResume();
            } else if (exchangeType == 2) {
                UserApi.instance().getUserVipInfo(this, 0, (code, result) -> onVipInfoResult(code, result));
            } else if (exchangeType == 5) {
                if (bookShelfItem != null) {
                    // The exchanged book id is saved before chapterUnlockPending is set and
                    // onResume is called again.
                    AppPrefs.saveExchangeBookId(bookShelfItem.getBookId());
                }
                chapterUnlockPending = true;
                onResume();
            }
        }
    }
}
