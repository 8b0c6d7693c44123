/*
 * Runs the reading screen. It holds the current shelf item, the page view, the menu and the ad and
 * dialog helpers, and it reacts to chapter-error, read-time, speech, fee and VIP events that
 * EventBus delivers on the main thread. onResume is the hub: it refreshes VIP-dependent icons,
 * open dialogs, timers, pending downloads and listen-permission prompts, then queues follow-up
 * dialogs. Page-turn callbacks, menu actions, recharge results and share requests go through
 * readController, readMenu, autoPageView and fragments looked up by tag. Some state, such as
 * lastOpenTime, coinRefreshPending and mainFlag, is set while the screen is away and used up on
 * the next resume.
 */
package com.evveza.adreader.activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsBtnConfigBean;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.BookApi;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.read.CoinExcDialog;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
import com.evveza.adreader.ui.read.VipDialogFragment;
import com.evveza.adreader.ui.read.end.EndDialogFragment;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.ui.read.readPage.AdFloatCoinView;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.adreader.view.CatalogGestureLayout;
import com.evveza.adreader.view.dlg.ListenPermissionExpireDlg;
import com.evveza.adreader.view.dlg.RewardDownloadBookDlg;
import com.evveza.common.ClickUtil;
import com.evveza.common.TimeTaskLoop;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.base.YYBottomSheetDialogFragment;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.lib.common.AppLogger;
import app.reader.common.user.ScreenReadTimeHelper;
import app.reader.common.user.VipChecker;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.reader.core.data.event.FeeStateEvent;
import app.reader.core.data.event.RefreshScreenReadTimeEvent;
import app.reader.core.data.event.RelieveLoadChapterErrorEvent;
import app.reader.core.data.event.RelieveReadTimeEvent;
import app.reader.core.data.event.SpeechBookShelfItemEvent;
import app.reader.core.data.event.SpeechFloatingViewEvent;
import app.reader.core.data.event.SpeechRequestPermissionEvent;
import app.reader.core.data.event.VipStateEvent;
import app.reader.core.data.report.BookActionReporter;
import app.core.main.data.shelf.BookShelfRepository;
import app.reader.core.model.ShareInfo;
import app.core.read.ui.overlay.OverlayListener;
import app.reader.core.ui.page.ReadSettingManager;
import app.reader.core.ui.page.chapter.ChapterReadState;
import app.reader.session.ReadConfig;
import app.reader.session.ReadPageActions;
import app.reader.session.ReadTimer;
import app.reader.core.ui.page.popup.AdPopupManager;
import app.reader.core.ui.page.task.ReadPageTask;
import app.config2.AppInfo;
import app.core.main.util.DateUtils;
import app.config2.DialogManager2;
import app.reader.core.util.DrawableUtil;
import app.reader.core.util.PrivacyHelper;
import app.reader.core.util.account.TaskRepository;
import app.core.main.widget.ToastUtil;
import app.core.reader.ui.scheme.SchemeHandler;
import app.reader.sdk.action.dispatch.ActionDispatcher;
import app.reader.sdk.ad.read.AdController;
import app.reader.sdk.session.SessionTracker;

public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuCallback, ReadPageActions, SchemeHandler.Callback, CoverView.CoverListener,
        ReadBookDetailFragment.DetailListener, ReadAwardSheetFragment.AwardListener, ReadNewUserQuitSheetFragment.QuitListener, ReadPageTask.TaskCallback,
        ReadGoldTaskSheetFragment.GoldTaskListener, OverlayListener.OverlayCallback, ConfirmDialogFragment.ConfirmDialogListener,
        IgnoreAdDialogFragment.IgnoreAdListener, ShareDialog.ShareListener, GuideRechargeVipDialog.RechargeListener {

    /**
     * Passed to BookDetailActivity.launch; openBookDetail clears it once the valid chapter number
     * reaches 5.
     */
    public boolean mIsTmpBook;
    private ReadConfig readController;
    private BookShelfItem bookShelfItem;

    public AdController adController;

    private ReadMenu readMenu;

    /**
     * Registered with TimeTaskLoop on resume, but only while adolescentState is 3.
     */
    private TimeTaskLoop.TaskListener adolescentListener;
    /**
     * A value of 1 is the only state in which a non-VIP user with a task tag sees coinIconView.
     */
    private int adolescentState;
    private boolean isCoverShown;
    public TtsConfigBean ttsConfig;
    private TtsBtnConfigBean ttsBtnConfig;
    private PageView pageView;
    private AutoPageView autoPageView;
    private int newUserReportNum = 0;
    /**
     * The last auto-buy value sent; setIsAutoBuy skips the request when the value is unchanged.
     */
    private int autoBuy;

    private ImageView bookmarkIcon;
    private AdFloatCoinView adFloatCoinView;
    public boolean isFirstOpen = true;

    private ImageView coinIcon;
    private ChapterReadState chapterLoader;
    private ReadTimer readTaskHelper;
    private ImageView coinIconView;
    public AdPopupManager adPopupManager;
    private View firstPopupAnchor;
    private boolean canShowTaskTips;
    /**
     * Set to the current date on each resume while task tips are enabled.
     */
    private String lastBookKey;
    /**
     * coinIconView is shown only when this is non-empty, the user is not VIP and adolescentState
     * is 1.
     */
    private String lastTaskTag;

    private boolean isFirstLoad = true;
    private boolean isBookDetailBlocked = false;
    private FrameLayout adContainer;
    private RewardDownloadBookDlg rewardDownloadDlg;
    /**
     * When set, the next resume decrements the stored coin-exchange download counter, retries the
     * download and clears the flag.
     */
    private boolean coinRefreshPending = false;
    /**
     * Reset to the VIP state on every resume.
     */
    private boolean isExitDialogShown;
    public boolean isCoinDialogShown = false;
    /**
     * Holds a listen-permission code that arrived while the screen was not running; onResume shows
     * the dialog for it and resets this to 0.
     */
    private long lastOpenTime;
    /**
     * Compared with the hash carried by RelieveReadTimeEvent, so that only the matching instance
     * resets its countdown.
     */
    private int activityHash;
    private TextView countdownText;
    private int countdownSeconds;
    /**
     * Static, so it is shared by every instance. onResume treats it like coinRefreshPending, apart
     * from the counter decrement, and clears it after one use.
     */
    private static boolean mainFlag;
    private ListenPermissionExpireDlg listenPermissionDlg;
    private BookDetailView bookDetailView;
    private ConstraintLayout constraintLayout;
    private boolean awaitingMenuRefresh;
    private CatalogGestureLayout catalogGestureLayout;

    /**
     * 0 means no count is known; refreshChapterCount writes to the shelf only when this is
     * positive.
     */
    private int latestChapterCount = 0;

    private CoverView coverView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelieveLoadChapterError(RelieveLoadChapterErrorEvent evt) {
        // Acts only when the error container exists. If constraintLayout is already visible it
        // returns early and leaves the screen unchanged.
        if (evt != null && adContainer != null) {
            ViewGroup group = constraintLayout;
            if (group != null && group.getVisibility() == View.VISIBLE) {
                return;
            }
            // Night mode takes precedence over the skin: night uses the night resources, skin 5
            // uses the brown set, and every other skin uses the normal set.
            ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();

            Drawable icon_no_net;
            int imgResId;
            if (readSettingInfo.isNight()) {
                icon_no_net = DrawableUtil.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_night);
                countdownText.setTextColor(getResources().getColor(R.color.color_707070));
                imgResId = R.drawable.vector_back_night;
            } else if (readSettingInfo.getSkin() == 5) {
                icon_no_net = DrawableUtil.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_brown);
                countdownText.setTextColor(getResources().getColor(R.color.color_B4A79F));
                imgResId = R.drawable.vector_back_brown;
            } else {
                icon_no_net = DrawableUtil.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_normal);
                countdownText.setTextColor(getResources().getColor(R.color.color_666666));
                imgResId = R.drawable.vector_back_parchment;
            }
            // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
            // would have zero size and not appear.
            icon_no_net.setBounds(0, 0, icon_no_net.getIntrinsicWidth(), icon_no_net.getIntrinsicHeight());
            countdownText.setCompoundDrawables(null, icon_no_net, null, null);
            adContainer.setVisibility(View.VISIBLE);

            // Skins 2 and 7 use a bitmap background; every other skin uses the flat background
            // colour from the settings.
            if (readSettingInfo.getSkin() == 2 || readSettingInfo.getSkin() == 7) {
                adContainer.setBackgroundResource(R.mipmap.yy_read_skin);
            } else {
                adContainer.setBackgroundColor(readSettingInfo.getBgColor());
            }
            // Gives coinIcon the back arrow that matches the theme chosen above.
            coinIcon.setImageResource(imgResId);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelieveReadTime(RelieveReadTimeEvent evt) {
        // Several instances can receive this event, so the hash check limits the countdown reset
        // to the one that posted it.
        if (activityHash == evt.getHash()) {
            countdownSeconds = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionDispatcher.getInstance().dispatch(78);
        boolean isVip = VipChecker.isVip(AppPrefs.getUserId());
        // VIP always hides the icon. For example, a non-VIP user with a tag but adolescentState 3
        // also gets GONE.
        coinIconView.setVisibility(isVip ? View.GONE :
                (!TextUtils.isEmpty(lastTaskTag) ?
                        ((adolescentState == 1) ? View.VISIBLE : View.GONE) : View.GONE));
        // Only a VIP user triggers this, so the controller can update page content that depends on
        // VIP.
        if (isVip && readController != null) {
            readController.onVipChanged();
        }
        SessionTracker.refresh();

        if (bookShelfItem != null) {
            // Logs the show event, sending the current chapter index as the cid parameter.
            BiStoreEngine.getInstance().logEvent("12-1-5", "show", BiStoreEngine.getInstance().buildParams(bookShelfItem.getBookId(), "12", new HashMap<String, String>() {
                {
                    put("cid", "" + getBookShelfItem(ReadActivity.this).getChapterIndex());
                }
            }));
        }

        // Already-open VIP and ignore-ad dialogs refresh their sign state only when they are
        // visible and the application-wide sign flag is set.
        FragmentManager fm = getSupportFragmentManager();
        Fragment vipDialogFragment = fm.findFragmentByTag("vipDialog");
        if (vipDialogFragment instanceof VipDialogFragment && vipDialogFragment.isVisible() && EvveZaApplication.mSuccessionSignState) {
            VipDialogFragment vipDialog = (VipDialogFragment) vipDialogFragment;
            vipDialog.refreshSignState();
        }

        Fragment interstitialAd = fm.findFragmentByTag("goldignoread");
        if (interstitialAd instanceof IgnoreAdDialogFragment && interstitialAd.isVisible() && EvveZaApplication.mSuccessionSignState) {
            IgnoreAdDialogFragment interstitialAdFragment = (IgnoreAdDialogFragment) interstitialAd;
            interstitialAdFragment.refreshSignState();
        }

        awaitingMenuRefresh = false;
        if (AppPrefs.getPrivacyState() == 4) {
            PrivacyHelper.show(this, 3);
        }

        // Runs before the shelf-item check, so pending actions are handled even when no book is
        // loaded.
        handlePendingActions();

        // Everything below needs a loaded book; without one, the rest of the resume work is
        // skipped.
        if (bookShelfItem == null) {
            return;
        }
        if (readController != null) {
            readController.onResume();
        }
        if (readTaskHelper != null) {
            readTaskHelper.start();
        }


        if (readMenu != null) {
            readMenu.refreshState();
        }

        DialogManager2.getInstance().showPending(this, 50);

        // A VIP user no longer needs the reward-download dialog, so it is closed.
        if (AppPrefs.isVip() && rewardDownloadDlg != null) {
            rewardDownloadDlg.dismiss();
        }

        // Either flag triggers a single retry. For example, with the counter at 3 and
        // coinRefreshPending set, the counter becomes 2, the download is retried and both flags
        // become false.
        if (mainFlag || coinRefreshPending) {
            if (rewardDownloadDlg != null) {
                rewardDownloadDlg.dismiss();
            }
            if (coinRefreshPending) {
                DefaultKV dk = DefaultKV.getInstance(EvveZaApplication.getContext());
                int num = dk.getValue("key_coin_exc_download_num", 0);
                DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_coin_exc_download_num", num - 1);
            }
            retryDownloadBook();
            mainFlag = false;
            coinRefreshPending = false;
        }

        if (adPopupManager != null) {
            adPopupManager.onResume(ReadActivity.this);
        }

        // Mirrors the current VIP state each time the screen returns.
        isExitDialogShown = AppPrefs.isVip();

        canShowTaskTips = AppPrefs.isTaskTipsEnabled();
        if (canShowTaskTips) {
            lastBookKey = DateUtils.DateFormatter.today();
        }
        hideFloatingView();

        readMenu.refreshListenBook();
        // Registration happens only in state 3; in other states no listener is set here.
        if (adolescentState == 3) {
            TimeTaskLoop.getInstance().setAdolescentListener(adolescentListener);
        }

        autoPageView.onResume();

        // A permission request saved while paused is shown now and then cleared. Otherwise a
        // leftover permission dialog is closed when isCoinDialogShown is true.
        if (lastOpenTime > 0) {
            showListenPermissionDialog(lastOpenTime);
            lastOpenTime = 0;
        } else {
            if (listenPermissionDlg != null && isCoinDialogShown) {
                AppLogger.log("listenPermission", "dismiss=");
                listenPermissionDlg.dismiss();
            }
        }

        // History loads before the dialog checks, so those checks see the restored reading state.
        loadBookHistory();

        checkAndShowDialog();
        showEndDialogIfNeeded();
    }

    /**
     * 翻页结束
     */
    @Override
    public void onScrollAnimFinish() {
        // Runs after every finished page animation: it updates the config and the VIP icon, then
        // lets tips and the floating coin view react to the turn.
        updateReadConfig();
        refreshVipIcon();
        showIgnoreAdTips();
        if (adFloatCoinView != null) {
            adFloatCoinView.onPageTurn();
        }

        // The VIP-expiry check is skipped on the first turn after opening, because isFirstOpen is
        // only cleared at the end of this method; the second turn does the check.
        if (!isFirstOpen) {
            checkVipExpired();
        }
        // Dialogs queued on the float controller get a chance to appear after every page turn.
        getFloatDialogController().dispatchPending();
        isFirstOpen = false;
    }

    /**
     * 点击显示菜单
     */
    @Override
    public void onShowOptionMenu() {
        toggleBar();
    }

    /**
     * 朗读播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechBookShelfItemEvent(SpeechBookShelfItemEvent speechEvent) {
        BookShelfItem listenBookShelfItem = speechEvent.getBookShelfItem();
        // Moves the reader to the chapter index and offset recorded for listening, passing through
        // whether to start playing and whether the request came from the floating player.
        readController.jumpToListenPosition(listenBookShelfItem.getBookId(), listenBookShelfItem.getListenChapterIndex(),
                listenBookShelfItem.getListenOffset(), speechEvent.isAutoPlay(), speechEvent.isFromFloat());
    }

    /**
     * 收费状态变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechEvent(FeeStateEvent changeFeeStateEvent) {
        try {
            // Ignores events for other books and events that arrive before the menu exists. Any
            // exception is printed and swallowed.
            if (changeFeeStateEvent != null && bookShelfItem != null && changeFeeStateEvent.getBookId() == bookShelfItem.getBookId() && readMenu != null) {
                YYHandler.getInstance().runOnUi(() -> applyFeeState(changeFeeStateEvent));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示悬浮播放器
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechFloatingEvent(SpeechFloatingViewEvent speechFloatingViewEvent) {
        if (readMenu != null) {
            // Showing only refreshes the listen entry in the menu; hiding removes the floating
            // listen view.
            if (speechFloatingViewEvent.isShow()) {
                readMenu.refreshListenBook();
            } else {
                readMenu.hideListenFloat();
            }

        }
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechGetPermissionEvent(SpeechRequestPermissionEvent speechRequestPermissionEvent) {
        try {
            // Only the requestPermission action is handled. The TTS button config is applied with
            // false before the dialog appears.
            if (speechRequestPermissionEvent.getAction().equals("requestPermission")) {
                applyTtsBtnConfig(ttsBtnConfig, false);
                // While running, the dialog is shown at once; otherwise the code is stored in
                // lastOpenTime and onResume shows it later.
                if (isRunning) {
                    showListenPermissionDialog(speechRequestPermissionEvent.getCode());
                } else {
                    lastOpenTime = speechRequestPermissionEvent.getCode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeReadPageAd() {
        if (readController != null) {
            // The page is refreshed after the ad is removed so that it redraws without the ad.
            readController.removePageAd();
            readController.refreshPage();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Toggles the bars each time the window regains focus, for example after a dialog closes.
        if (hasFocus) {
            toggleBar();
        }
    }

    @Override
    public void openBookDetail(int bookId) {
        hideReadMenu();
        // From chapter 5 onward the book is no longer opened as temporary. The detail screen is
        // launched with the current shelf item's id.
        if (getThisValidChapterNo() >= 5) {
            this.mIsTmpBook = false;
        }
        BookDetailActivity.launch(this, bookShelfItem.getBookId(), "12", this.mIsTmpBook);

    }

    //获取阅读时长
    @Override
    public int readTime() {
        return ReadSettingManager.getInstance().getReadTime();
    }

    // 更新书架中的章节数
    @Override
    public void refreshChapterCount() {
        // Skipped while the count is 0. A count of 120, for example, is written to the shelf entry
        // for this book.
        if (latestChapterCount > 0)
            BookShelfRepository.getInstance().updateChapterCount(bookShelfItem.getBookId(), latestChapterCount, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshScreenReadTimeCfg(RefreshScreenReadTimeEvent refreshScreenReadTimeEvent) {
        // Only eligible users fetch the read-age data, and the result goes to refreshInsertScreen.
        if (ScreenReadTimeHelper.isEligible()) {
            YYLog.logE("ScreenReadTime", "满足条件的用户，拉取插页阅读时长数据3 == ");
            // 满足条件的用户，拉取插屏阅读时长数据
            ReadApi.instance().getTaskReadAge(this::refreshInsertScreen);
        } else {
            YYLog.logE("ScreenReadTime", "不满足插页阅读时长条件3 == ");

        }
    }


    public void saveSuperUnlockRange(int chapterId, int chapterCount, boolean superUnLock, boolean showAd) {
        if (readController != null) {
            // A super unlock stores the range only by chapter id and count. A normal unlock also
            // needs the loaded chapter list and the showAd flag.
            if (superUnLock) {
                readController.saveSuperUnlockRange(chapterId, chapterCount);
            } else {
                readController.saveUnlockRange(chapterLoader.getChapterList(), chapterId, chapterCount, showAd);
            }
        }
    }

    @Override
    public void sendFlipPageEvent(boolean flipNext) {

        // The tap is placed a fifth of the way in from the left to go back, or four fifths across
        // to go forward. The division is done on ints first, so a width of 1080 gives x = 216 or x
        // = 864, always with y = 10.
        float leftMotionX = pageView.getWidth() / 5;
        float motionX = leftMotionX;

        if (flipNext) {
            motionX = pageView.getWidth() * 4 / 5;
        }

        // 在同一位置模拟一次点击（按下再抬起）
        MotionEvent downMotion = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100,
                MotionEvent.ACTION_DOWN, motionX, 10, 0);
        // The events are dispatched through the activity, so they reach the page view's tap
        // handling just as a real tap would.
        dispatchTouchEvent(downMotion);

        MotionEvent upMotion = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100,
                MotionEvent.ACTION_UP, motionX, 10, 0);
        dispatchTouchEvent(upMotion);
        //回收触摸事件对象
        downMotion.recycle();
        upMotion.recycle();

    }

    //复制字符串到剪切板
    public void setContentToClipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text with an empty label.
        ClipData clip = ClipData.newPlainText("", content);
        clipboard.setPrimaryClip(clip);
    }

    public void setIsAutoBuy(int isAutoBuy) {
        // Equal values return before any network call. The field is updated before the request,
        // and the listener ignores both success and failure, so a failed update is not retried.
        if (autoBuy == isAutoBuy) {
            return;
        }
        autoBuy = isAutoBuy;
        //设置自动购买配置
        BookApi.instance().updateAutoBuyState(this, AppPrefs.getUserId(), bookShelfItem.getBookId(), isAutoBuy, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
    }

    public void setNewUserReportNum(int newUserReportNum) {
        this.newUserReportNum = newUserReportNum;
    }

    public void setLatestChapterCount(int latestChapterCount) {
        this.latestChapterCount = latestChapterCount;
    }

    @Override
    public void rightGet(int type) {
        // Type 1 is handled as a finished video ad; any other type goes to the watch-video reward
        // path. Both are given 0.
        if (type == 1) {
            onVideoAdFinished(0);
        } else {
            handleWatchVideoReward(0);
        }
    }

    @Override
    public void rechargeSuccess() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment jumpToProgressDialog = fragmentManager.findFragmentByTag("vipDialog");
        // After a recharge the VIP, end-VIP and ignore-ad dialogs are closed. The end dialog also
        // logs an event first.
        if (jumpToProgressDialog instanceof VipDialogFragment) {
            ((VipDialogFragment) jumpToProgressDialog).close();
        }

        Fragment endVipDialog = fragmentManager.findFragmentByTag("endVipDialog");
        if (endVipDialog instanceof EndDialogFragment) {
            BiStoreEngine.getInstance().logEvent("12-80-5", "show",
                    new HashMap<>());
            ((EndDialogFragment) endVipDialog).dismissDialog();
        }

        Fragment dialogFragment = fragmentManager.findFragmentByTag("goldignoread");
        if (dialogFragment instanceof IgnoreAdDialogFragment) {
            IgnoreAdDialogFragment ignoreAdDialogFragment = (IgnoreAdDialogFragment) dialogFragment;
            // The ignore-ad dialog is dismissed allowing state loss, so this does not throw if the
            // activity state has already been saved.
            ignoreAdDialogFragment.dismissAllowingStateLoss();
        }

        //充值成功 刷新金币
        Fragment coinExc = getSupportFragmentManager().findFragmentByTag("dlg_coin_exc");
        // Coins are refetched only when the coin-exchange dialog is attached; the dialog redraws
        // its balance in the callback.
        if (coinExc instanceof CoinExcDialog && coinExc.isAdded()) {
            UserApi.instance().getUserAccountInfo(EvveZaApplication.getContext(),
                    (code, msg) -> ((CoinExcDialog) coinExc).refreshCoins(), 31);
        }

        UserApi.instance().getUserVipInfo(this, 0, (code, response) -> {
            // A VipStateEvent is posted only when the fetch succeeds with code 0 and the user is
            // now VIP.
            if (code != 0) {
                return;
            }

            if (AppPrefs.isVip()) {
                EventBus.getDefault().post(new VipStateEvent(true));
            }
        });

    }

    /***
     * 分享
     */
    @Override
    public void share() {
        // Locally imported books are blocked from sharing and get a toast instead.
        if (isBookDetailBlocked) {
            showToast("本地导入书籍暂不支持分享");
            return;
        }
        String token = TaskRepository.getInstance().getToken();

        // A missing token starts a token request and returns, so the user has to tap share again
        // once the token arrives.
        if (bookShelfItem == null || TextUtils.isEmpty(token)) {
            if (TextUtils.isEmpty(token)) {
                TaskRepository.getInstance().requestToken();
            }
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>() {
            {
                put("bookId", String.valueOf(getBookShelfItem(ReadActivity.this).getBookId()));
            }
        };
        // Builds the action-103 URL with bookId as its only parameter; the same map is posted as
        // the form body.
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 103, params);

        ApiEngine.postFormASyncWithTag("", url, params, new ApiListener() {
            private void showNetworkError() {
                ToastUtil.show(ReadActivity.this, "网络异常，请检查网络", 0);
            }

            private void showShareDialog(ShareInfo shareInfo) {

                ShareDialog fragment = (ShareDialog) getSupportFragmentManager().findFragmentByTag("share_dialog");
                // A new dialog is created only when none is already attached under share_dialog.
                // The trace id falls back to 12-1-1 and an empty nickname falls back to a default
                // phrase.
                if (fragment == null) {
                    String aliFrom = getTraceId(ReadActivity.this);
                    if (TextUtils.isEmpty(aliFrom))
                        aliFrom = "12-1-1";

                    YYBottomSheetDialogFragment shareDialog = ShareDialog.Companion.newInstance(1,
                            shareInfo.getShareUrl(),
                            shareInfo.getTitle(),
                            TextUtils.isEmpty(shareInfo.getNickName()) ?
                                    "你阅读的朋友" : shareInfo.getNickName(),
                            shareInfo.getContent(),
                            TaskRepository.getInstance().getToken(),
                            getBookShelfItem(ReadActivity.this).getAuthor(),
                            aliFrom);
                    // A quick second tap is ignored, so only one dialog is shown.
                    if (!ClickUtil.isFastDoubleClick(0)) {
                        shareDialog.show(getSupportFragmentManager(), "share_dialog");
                    }
                }

            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                YYHandler.getInstance().runOnUi(() -> showNetworkError());
            }

            @Override
            public void onResponse(ApiResponse response) {
                // Responses with a non-zero code, or that arrive after the screen has stopped
                // running, are dropped without any message.
                if (response.getCode() != 0) {
                    return;
                }
                if (!isRunning) {
                    return;
                }

                // The data is parsed on the callback thread; only showing the dialog is moved to
                // the UI thread.
                ShareInfo shareInfo = AppInfo.fromJson(response.getData(), ShareInfo.class);
                YYHandler.getInstance().runOnUi(() -> showShareDialog(shareInfo));
            }
        }, false);

    }

    @Override
    public void showEndRewardDlg(int type) {
        YYLog.logD("EndDlgTag", "弹窗满足条件，开始排队: ");
        // The type is stored on the shared endDialogTask before it is queued, so the task reads
        // the most recently set type when it runs.
        endDialogTask.setData(type);
        postDialog(endDialogTask);
    }

    public void showMenu() {
        if (readMenu != null) {
            // The menu is told whether auto-paging is active, meaning state 1 or 2.
            readMenu.show(autoPageView.getState() == 1 || autoPageView.getState() == 2);
        }

        // The cover and book-detail overlays are hidden so they do not sit over the menu.
        if (null != coverView && coverView.isShowing()) {
            coverView.hide();
        }

        if (bookDetailView != null && bookDetailView.isShowing()) {
            bookDetailView.hide();
        }

        autoPageView.onMenuShow();
    }

    @Override
    public void showMoreOption() {
        toggleBar();
        // The flag is set after the bars are toggled.
        isCoverShown = true;
    }

    @Override
    public void showReadMenu() {

        // The floating player is hidden and the TTS button is configured before the bars toggle.
        // The show is then reported with the book's type and source.
        getFloatingView().hide();

        applyTtsBtnConfig(ttsBtnConfig, true);

        toggleBar();
        BookActionReporter.report(this, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 1, "show", "", bookShelfItem.getSource());
    }

}
