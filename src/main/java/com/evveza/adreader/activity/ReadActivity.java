/*
 * Hosts the book-reading screen and the callbacks that reach it from the menu, page, cover, dialog
 * and fragment interfaces it implements. The declared keys and tags name intent extras and
 * fragment instances, and the many fields hold per-session reading, ad, task and UI state. Sign-in
 * and pull-activity dialogs are wrapped as DialogDataTask objects with a level, and each shows its
 * dialog only when onLevelSuccess is called. A main-thread Handler hides the task view on
 * MSG_HIDE_VIEW, and a BroadcastReceiver forwards battery level and minute ticks to the read
 * presenter and ReadBusiness. removeDialogListener handles choices on the ad-removal cover: it
 * dismisses the matching popup, then runs a reward video, closes the ad or starts a VIP flow.
 */
package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.evveza.ad.bean.sign.SignData;
import com.evveza.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.activity.base.UIRunnable;
import com.evveza.adreader.bean.app.PullActBean;
import com.evveza.adreader.bean.app.TtsBtnConfigBean;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookProgress;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.adreader.bean.read.ReadTaskNewBookBean;
import com.evveza.adreader.bean.read.UserAcctBean;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.dialogFragment.PullActDialog;
import com.evveza.adreader.ui.main.welfare.BookWelfareDialog;
import com.evveza.adreader.ui.main.welfare.cash.CashSignDialog;
import com.evveza.adreader.ui.read.GoldVipDialog;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
import com.evveza.adreader.ui.read.daily.FloatDialogController;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.ui.read.readPage.AdFloatCoinView;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.GuideView;
import com.evveza.adreader.ui.read.readPage.MarkView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.paging.FloatCoinView;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.read.readPage.paging.PayingView;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import com.evveza.adreader.ui.read.readPage.paging.ScreenAdView;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.adreader.view.CatalogGestureLayout;
import com.evveza.adreader.view.ContainerView;
import com.evveza.adreader.view.ReadCopySelectView;
import com.evveza.adreader.view.ViewPager.YYViewPager;
import com.evveza.adreader.view.dlg.ListenPermissionExpireDlg;
import com.evveza.adreader.view.dlg.RewardDownloadBookDlg;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.common.TimeTaskLoop;
import com.evveza.common.YYHandler;
import com.evveza.common.ui.manager.dialog.DialogDataTask;
import com.evveza.common.util.Util;

import h.sa.s0.s8_2;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import sh.ad.config.AdSdk;
import core.reader.ad.business.reward.video.RewardAdRequest;
import core.reader.ad.business.tracker.ReadStateTracker;
import core.reader.ad.business.vip.VipClickEvent;
import core.reader.ad.config.model.ReadAdConfig;
import core.reader.ad.sdk.content.AdContent;
import core.reader.ad.sdk.listener.reward.RewardAdListener;
import core.reader.ad.sdk.slot.AdSlot;
import core.reader.app.business.ReadBusiness;
import core.reader.app.data.task.TaskRepository;
import app.core.read.ui.overlay.OverlayListener;
import app.core.reader.page.block.ReadPageBlockController;
import core.reader.app.read.page.ReadTimerHolder;
import core.reader.app.read.page.engine.ReadPageHelper;
import app.reader.session.ReadConfig;
import app.reader.session.ReadPageActions;
import app.reader.session.ReadTimer;
import core.reader.app.read.page.extra.ReadExtraHelper;
import core.reader.app.read.page.task.ReadPageTask;
import core.reader.app.read.page.task.ReadPageTaskHelper;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import core.reader.app.util.PopupUtil;
import app.core.main.widget.ToastUtil;
import app.dialog.JumpToProgressDialog;
import app.dialog.ListenBookPermissionDialog;
import app.dialog.NewUserExitBookDialog;
import app.dialog.TtsDownloadDialog;
import app.core.reader.ui.scheme.SchemeHandler;
import core.reader.common.PullActState;
import core.reader.common.sign.SignUtil;
import app.base.task.run.TaskHandle;

/**
 * Because it implements each of these callback interfaces, the menu, cover view, fragments and
 * dialogs can call back into this one activity, and their handlers share the activity's fields
 * rather than keeping separate state.
 */
public class ReadActivity extends BaseActivity implements
        ReadMenu.ReadMenuCallback,
        ReadPageActions,
        SchemeHandler.Callback, CoverView.CoverListener,
        ReadBookDetailFragment.DetailListener, ReadAwardSheetFragment.AwardListener, ReadNewUserQuitSheetFragment.QuitListener, ReadPageTask.TaskCallback,
        ReadGoldTaskSheetFragment.GoldTaskListener, OverlayListener.Callback, ConfirmDialogFragment.ConfirmDialogListener, IgnoreAdDialogFragment.IgnoreAdListener, ShareDialog.ShareListener, GuideRechargeVipDialog.RechargeListener {
    /**
     * The Banner, Chapter and Screen tags are plain string identifiers, probably for the banner,
     * chapter and full-screen ad slots.
     */
    public static final String Banner_Tag = "read_banner";
    public static final String Chapter_Tag = "read_chapter";
    public static final String DLG_COIN_EXC = "dlg_coin_exc";
    public static final String DLG_STYLE_IGNORE_AD = "goldignoread";
    public static final String END_POP_STYLE_VIP = "endVipDialog";
    public static final String FRAGMENT_READ_NEW_QUIT_TAG = "read_new_quit_tag";
    /**
     * The intent extra stored under this key is meant to be compared with VALUE_AUTO_OPEN_BOOK,
     * the string "TRUE", not read as a boolean.
     */
    public static final String KEY_AUTO_OPEN_BOOK = "keyAutoOpenBook";
    public static final String KEY_BOOK_FREE_STATE = "keyBookFreeState";
    public static final String KEY_BOOK_ID = "keyBookId";
    public static final String KEY_BOOK_TMP = "keyIsTmpBook";
    public static final String KEY_BOOK_TRACE = "keyIsTmpBookTrace";
    public static final String KEY_CHAPTER_ID = "keyChapterId";
    public static final String KEY_FROM = "keyFrom";
    public static final String KEY_IS_NEW_BOOK = "isNewBook";
    public static final String KEY_OPEN_BOOK_ANIM = "keyOpenBookAnim";
    public static final String KEY_OPEN_TYPE = "openType";
    /**
     * The push state is an int flag: 0 for closed and 1 for open.
     */
    public static final int KEY_READ_BOOK_PUSH_STATE_CLOSE = 0;
    public static final int KEY_READ_BOOK_PUSH_STATE_OPEN = 1;
    /**
     * The read-time reward type is also an int: 1 for gold and 2 for cash. goldPopupType below
     * defaults to 2.
     */
    public static final int KEY_READ_TIME_CASH_TYPE = 2;
    public static final int KEY_READ_TIME_GOLD_TYPE = 1;
    public static final String KEY_SHOW_COVER = "showCover";
    public static final String NEW_QUIT_ITEM_TAG = "read_new_quit_item";
    public static final String POP_READ_PERMISSION = "POP_READ_PERMISSION";
    public static final String POP_READ_PRIVACY = "POP_READ_PRIVACY";
    /**
     * This constant is used as a fragment tag. showGoldVipDialog looks it up to tell whether a
     * gold VIP dialog is already showing.
     */
    public static final String POP_STYLE_GOLD_VIP = "goldvipDialog";
    public static final String POP_STYLE_VIP = "vipDialog";
    public static final String Screen_Tag = "read_screen";
    public static final String VALUE_AUTO_OPEN_BOOK = "TRUE";
    private static final String TAG = "ReadActivity";
    private static final String GOLD_VIP_TAG = "read_gold_vip_tag";
    private static final String SIGN_TAG = "read_sign_tag";
    private static final String GOLD_FREE_AD_TAG = "fragment_read_gold_free_ad_tag";
    /**
     * The field is static, so its value is shared by every ReadActivity instance and outlives a
     * single screen.
     */
    private static boolean mainFlag;
    /**
     * This is the only message code that messageHandler acts on. Messages with any other what
     * value are ignored.
     */
    private static final int MSG_HIDE_VIEW = 11;
    private GuideView guideView;
    private String bookName;
    private boolean isListening;
    private ConstraintLayout constraintLayout;
    public Timer timer;
    private int bookType;
    public AppCompatImageButton backBtn;
    private NewUserExitBookDialog newUserExitDialog;
    public UserReadCfg.SevenSignLayer sevenSignLayer;
    private boolean isSignShown;
    private int readMode;
    private AppCompatTextView bookOffText;
    private int pageMode;
    private PageView pageView;
    private TimeTaskLoop.TaskListener adolescentListener;
    public ScreenAdView screenAdView;
    private PayingView payingView;
    private ListenBookPermissionDialog listenPermissionDialog;
    //推荐页
    private RecomView recomView;
    private CloudyBookProgress cloudyBookProgress;
    //自动翻页
    private AutoPageView autoPageView;
    public ImageView coinIcon;
    private boolean isCloudyLoaded;
    public ImageView adCoinIcon;
    private String coinTrace;
    private long lastOpenTime;
    private ReadConfig readController;
    private boolean isMenuShown;
    private UserReadCfg.GoingReadConfigBean goingReadConfig;
    private ImageView backImage;
    private boolean isNightMode;
    private YYViewPager viewPager;
    private int chapterCount;
    private ReadPageHelper pageHelper;
    private CoverView coverView;
    private MarkView markView;
    private boolean isCoverShown;
    private FloatCoinView floatCoinView;
    private BookDetailView bookDetailView;
    private AdFloatCoinView adFloatCoinView;
    private TextView chapterTab;
    private PopupWindow popupWindow;
    private int coinCount;
    //额外奖励进度view
    private View benefitView;
    private PopupWindow coverAdPopupWindow;
    private int taskLevel;
    private View eyeshieldView;
    private String bookId;
    private long adShowTime;
    private TextView markTab;
    private String lastBookKey;
    private boolean isPaused;
    private TextView chapterName;
    private String openType;
    private View firstPopupAnchor;
    private AppCompatImageView addedMarkIv;
    private RewardDownloadBookDlg rewardDownloadBookDlg;
    private String taskTag;
    private FrameLayout adContainer;
    private TextView countdownText;
    private UserReadCfg.CountdownLayerBean countdownLayerBean;
    private ImageView signIcon;
    private ReadTimerHolder readTimerHolder;
    public boolean closedBySameBook;
    private ReadTimer readTimer;
    private View bottomView;
    private int autoPageSpeed;
    private ImageView ttsImage;
    private TextView progressText;
    private TaskHandle readBookSource;
    private TextView bookStatus;
    private ImageView guideImage;
    public FloatDialogController floatDialogController;
    private ReadCopySelectView copySelectView;
    private boolean hasShownMenuTip;
    private String adId;
    private int autoBuy;
    public ReadTaskBean readTaskBean;
    private int lastAdRemoveType;
    private int activityHash;
    private ImageView bookMarkImage;
    public ReadTaskNewBookBean readTaskNewBookBean;
    private TtsBtnConfigBean ttsBtnConfig;
    public int mBookReadWords;
    public boolean mIsTmpBook;
    private DLBookService.DownloadListener downloadListener;
    private int ttsState;
    private JumpToProgressDialog chapterHelper;
    private TtsDownloadDialog ttsDownloadDialog;
    private ListenPermissionExpireDlg listenPermissionExpireDlg;
    private boolean canShowTaskTips;
    public ReadAdConfig adConfig;
    public UserAcctBean userAcct;
    private List<NewUserExitCfg.ListBeanX.ListBean> newUserExitList;
    private boolean isNewUserExit;
    public TtsConfigBean ttsConfig;
    private ReadPageTaskHelper readPageTaskHelper;
    private ContainerView containerView;
    public ReadTaskBean.ReadAgeBean readAgeBean;
    private boolean hasLoadedChapter;
    public ReadExtraHelper extraHelper;
    private RelativeLayout rootLayout;
    public ReadNewUserQuitSheetFragment newUserQuitSheet;
    private CatalogGestureLayout catalogLayout;
    private ReadPageBlockController blockController;
    private BookShelfItem bookShelfItem;
    private int startChapterId;
    private int readWordsCount;
    private ReadMenu readMenu;
    private long enterTime;
    private BookReadWordsEngine readWordsEngine;
    /**
     * It starts true and the other flags start false, so the first load can be told apart from
     * later reloads.
     */
    private boolean isFirstLoad = true;
    private boolean isBarShown = false;
    private boolean canShowPopup = true;
    private ServiceConnection serviceConnection = null;
    private boolean hasReportedOpen = false;
    private boolean isChapterLoaded = false;
    private boolean isSyncing = false;
    private boolean isExiting = false;
    private long readStartTime = 0L;
    private long readPauseTime = 0L;
    private int readDuration = 0;
    private int taskReadDuration = 0;
    public int mThisReadTime = 0;
    private int pageTurnCount = 0;
    private int adPageCount = 0;
    private boolean isAdFree = false;
    /**
     * The default is 2, the same value as KEY_READ_TIME_CASH_TYPE.
     */
    private int goldPopupType = 2;
    public boolean isCloudyBookProgress = false;
    private boolean isCoinDialogShown = false;
    private boolean isAdRemoveShown = false;
    private boolean isCountdownRunning = false;
    private boolean hasShownGuide = false;
    private boolean isAutoPageMode = false;
    /**
     * It starts at -1 rather than 0, so a first comparison with a real page index of 0 still
     * counts as a change.
     */
    private int lastPageIndex = -1;
    private long lastTickTime = 0L;
    private boolean firstStart = true;
    private String lastTrace = "";
    /**
     * The field is final and created with the activity, so batteryTimeReceiver can call onTimeTick
     * on it without a null check.
     */
    public final ReadBusiness readBusiness = new ReadBusiness();
    private boolean shouldUpdateShare = false;
    public boolean isFirstOpen = true;
    public boolean isFullScreen = true;
    public boolean shareFlag = false;
    private String pendingAction;
    private int pendingType;

    /**
     * The cash sign dialog shows through doUIOnShow with a named UIRunnable, while welfareSignTask
     * shows its dialog straight away. Both register the dialog class with a dialog manager before
     * showing it and clear it on cancel.
     */
    public DialogDataTask<SignData> cashSignTask = new DialogDataTask<SignData>() {
        @Override
        public int getLevel() {
            // Level 128 is shared with welfareSignTask and pullActTaskLow, and pullActTaskHigh
            // uses 64. The level and the guide-view check are the only differences between the two
            // pull-activity tasks.
            return 128;
        }

        @Override
        public void onLevelSuccess() {
            doUIOnShow(new UIRunnable("CashSignDialog") {
                @Override
                public void run() {
                    // The dialog class is registered before showDialog runs, so the manager
                    // already knows a dialog is up by the time it appears.
                    getDialogManager(ReadActivity.this).setDialog(CashSignDialog.class);
                    CashSignDialog.showDialog(getSupportFragmentManager(), getData()).setOnCancelListener(() -> dismiss());
                }

                // Cancelling always clears the registered dialog. The sign icon is hidden and the
                // sign state refreshed only when the stored sign date is today, so closing the
                // dialog without signing leaves the icon visible.
                private void dismiss() {
                    getDialogManager2(ReadActivity.this).setDialog(null);
                    if (SignUtil.isSignedToday(AppPrefs.getSignDate())) {
                        getSignIcon(ReadActivity.this).setVisibility(View.GONE);
                        // The read presenter can be null, for example before the page is set up,
                        // so the refresh is skipped rather than dereferenced.
                        if (getReadPresenter(ReadActivity.this) != null) {
                            getReadPresenter(ReadActivity.this).refreshSignState();
                        }
                    }
                }
            });
        }
    };
    public DialogDataTask<SignData> welfareSignTask = new DialogDataTask<SignData>() {

        @Override
        public int getLevel() {
            return 128;
        }

        @Override
        public void onLevelSuccess() {
            // This runs in the task callback itself with no doUIOnShow wrapper, so the dialog is
            // shown as soon as the level succeeds.
            getDialogManagerAlt(ReadActivity.this).setDialog(BookWelfareDialog.class);
            BookWelfareDialog.showDialog(getSupportFragmentManager(), getData()).setOnCancelListener(() -> dismiss());
        }

        private void dismiss() {
            // The cleanup matches the cash sign dismiss: clear the registered dialog, then hide
            // the icon and refresh only if the sign date is today.
            getDialogManagerCopy(ReadActivity.this).setDialog(null);
            if (SignUtil.isSignedToday(AppPrefs.getSignDate())) {
                getSignIcon(ReadActivity.this).setVisibility(View.GONE);
                if (getReadPresenter(ReadActivity.this) != null) {
                    getReadPresenter(ReadActivity.this).refreshSignState();
                }
            }
        }
    };

    public DialogDataTask<PullActBean> pullActTaskHigh = new DialogDataTask<PullActBean>() {
        @Override
        public int getLevel() {
            return 64;
        }

        @Override
        public void onLevelSuccess() {
            // While the guide view is visible the task returns early. In that case the dialog is
            // not shown, PullActState is not marked and no show event is logged, which keeps the
            // dialog from covering the guide.
            if (getGuideView(ReadActivity.this) != null && getGuideView(ReadActivity.this).getVisibility() == View.VISIBLE) {
                return;
            }
            PullActDialog.newInstance(getData()).show(getSupportFragmentManager(), PullActDialog.class.getName());
            // The task is marked as shown right after show is called and before the event is
            // logged, whether or not getData returned anything.
            PullActState.INSTANCE.setShown(true);
            HashMap<String, String> extra = new HashMap<>();
            // The extra map is filled only when data is present. With null data the show event is
            // still logged, but its extras are empty.
            if (getData() != null) {
                extra.put("uType", String.valueOf(getData().getUserType()));
                extra.put("time", String.valueOf(getData().getAmount()));
                extra.put("startDay", String.valueOf(getData().getStartDay()));
                extra.put("endDay", String.valueOf(getData().getEndDay()));
                extra.put("type", String.valueOf(getData().getPrizeType()));
            }
            // The event carries user type, amount, start and end day and prize type as strings,
            // built through buildParams with 0 and an empty string.
            BiStoreEngine.getInstance().logEvent("30-10-1", "show", BiStoreEngine.getInstance().buildParams(0, "", extra));
        }
    };

    public DialogDataTask<PullActBean> pullActTaskLow = new DialogDataTask<PullActBean>() {
        @Override
        public int getLevel() {
            return 128;
        }

        @Override
        public void onLevelSuccess() {
            // This lower-level variant skips the guide-view check and always shows the dialog,
            // then marks it and logs the same event with the same fields.
            PullActDialog.newInstance(getData()).show(getSupportFragmentManager(), PullActDialog.class.getName());
            PullActState.INSTANCE.setShown(true);
            HashMap<String, String> extra = new HashMap<>();
            if (getData() != null) {
                extra.put("uType", String.valueOf(getData().getUserType()));
                extra.put("time", String.valueOf(getData().getAmount()));
                extra.put("startDay", String.valueOf(getData().getStartDay()));
                extra.put("endDay", String.valueOf(getData().getEndDay()));
                extra.put("type", String.valueOf(getData().getPrizeType()));
            }
            BiStoreEngine.getInstance().logEvent("30-10-1", "show", BiStoreEngine.getInstance().buildParams(0, "", extra));
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds it, which is the main
     * thread for an activity, so handleMessage runs on the UI thread. The annotation suppresses
     * lint's warning that a non-static inner Handler keeps the activity referenced.
     */
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The bottom view is checked first, so a MSG_HIDE_VIEW that arrives before the view
            // exists, or after it is gone, does nothing.
            if (msg.what == MSG_HIDE_VIEW) {
                if (getBottomView(ReadActivity.this) != null) {
                    applyTaskVisibility(ReadActivity.this, View.GONE);
                }
            }
        }
    };

    /**
     * ACTION_TIME_TICK reaches only receivers registered in code, so the receiver is kept as a
     * field object that can be registered and unregistered alongside the activity.
     */
    public BroadcastReceiver batteryTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // A null intent or a missing presenter ends onReceive early, so nothing is forwarded
            // until the presenter exists.
            if (intent == null) return;
            if (getReadPresenter(ReadActivity.this) == null) return;
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // 表示电池电量发生变化
                int i = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                getReadPresenter(ReadActivity.this).updateBattery(i);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                // 表示时间改变（每分钟发送一次）
                readBusiness.onTimeTick(getReadPresenter(ReadActivity.this).readView);
                ReadStateTracker.getInstance().onMinuteTick();
            }
        }
    };

    /**
     * The adSite value chooses which popup each click closes: site 5 goes with getPopupWindowA and
     * site 3 with getPopupWindow. Other sites close no popup in the reward, VIP and exchange
     * paths.
     */
    public AdRemoveCoverView.RemoveListener removeDialogListener = new AdRemoveCoverView.RemoveListener() {
        @Override
        public void clickRewardVideo(int adSite, Object adContent) {
            if (adSite == 5) {
                PopupUtil.dismiss(getPopupWindowA(ReadActivity.this), ReadActivity.this);
            } else if (adSite == 3){
                PopupUtil.dismiss(getPopupWindow(ReadActivity.this), ReadActivity.this);
            }

            // The request is built from the current shelf item's book id and chapter index, with
            // type 14 and an empty final argument.
            RewardAdRequest request = new RewardAdRequest(14, getBookShelfItem(ReadActivity.this).getBookId(), getBookShelfItem(ReadActivity.this).getChapterIndex(), "");
            request.setListener(new RewardAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A failed load shows a short toast telling the user to rest and try again. It
                    // is posted through YYHandler's weakHandler rather than shown directly from
                    // the ad callback.
                    YYHandler.getInstance().weakHandler.post(() -> ToastUtil.show(AdSdk.getAppContext(), "休息一下再试", 0));
                }

                @Override
                public void onReward(Context context, AdSlot slot) {
                    // A reward is acted on only while both the presenter and its readView exist.
                    // Otherwise the reward does nothing.
                    if (getReadPresenter(ReadActivity.this) != null && getReadPresenter(ReadActivity.this).readView != null) {
                        // The page is redrawn when the site is 15 or the current page has pageType
                        // 2. For example, a site 3 click on a page of type 0 skips the refresh but
                        // still gets the toast and the ad removal.
                        if ((adSite == 15) || (getReadPresenter(ReadActivity.this).getCurrentPage() != null && getReadPresenter(ReadActivity.this).getCurrentPage().pageType == 2)) {
                            getReadPresenter(ReadActivity.this).readView.refresh();
                        }

                        // The request's reward duration is turned into readable text by
                        // getTimeDesc and placed in a toast saying that reading pages are ad-free
                        // for that long.
                        String timeDesc = Util.Time.getTimeDesc(request.getRewardDuration());
                        ToastUtil.show(AdSdk.getAppContext(), String.format("观看成功，%s内阅读页免广告", timeDesc), 0);
                        // removeReadPageAd runs after the refresh and the toast, and only on the
                        // rewarded path.
                        removeReadPageAd();
                    }
                }
            });
            // The listener is attached before loadAndShow, so both onError and onReward reach this
            // handler.
            request.loadAndShow(ReadActivity.this);
        }

        @Override
        public void clickUnInterested(int adSite) {
            // Sites 15, 42 and 3 close the ad through the presenter with closeAd(adSite, 0), and
            // site 3 also dismisses its popup first. In the other branch only site 5 has an
            // effect: its popup is dismissed and the ad controller is marked removed.
            if (adSite == 15 || adSite == 42 || adSite == 3) {
                if (getReadPresenter(ReadActivity.this) != null) {
                    if (adSite == 3) {
                        PopupUtil.dismiss(getPopupWindow(ReadActivity.this), ReadActivity.this);
                    }
                    getReadPresenter(ReadActivity.this).closeAd(adSite, 0);
                }
            } else {
                if (adSite == 5) {
                    PopupUtil.dismiss(getPopupWindowA(ReadActivity.this), ReadActivity.this);
                    getReadPresenter(ReadActivity.this).adController.setRemoved(true);
                }
            }
        }

        @Override
        public void clickOpenVipButton(int adSite, Object adContent, String eventId) {
            // After the matching popup is dismissed, a VipClickEvent carrying true and the click's
            // eventId is passed to s8_2.sc().sn.
            if (adSite == 5) {
                PopupUtil.dismiss(getPopupWindowA(ReadActivity.this), ReadActivity.this);
            } else if (adSite == 3){
                PopupUtil.dismiss(getPopupWindow(ReadActivity.this), ReadActivity.this);
            }
            s8_2.sc().sn(new VipClickEvent(true, eventId));
        }

        // This builds the gold VIP dialog from the repository's gold VIP content. It is called
        // only from clickExchangeVip on the UI thread.
        private void showGoldVipDialog() {
            try {
                // If a BaseDialog is already attached under the gold VIP tag, the method returns,
                // so repeated clicks produce no second dialog.
                Fragment fragVip = getSupportFragmentManager().findFragmentByTag(POP_STYLE_GOLD_VIP);
                if (fragVip instanceof BaseDialog)
                    return;

                GoldVipDialog goldVipDialog = GoldVipDialog.newInstance(TaskRepository.getInstance().getGoldVipInfo().content);
                goldVipDialog.show(getSupportFragmentManager(), POP_STYLE_GOLD_VIP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void clickExchangeVip(int adSite, Object adContent) {
            if (adSite == 5) {
                PopupUtil.dismiss(getPopupWindowA(ReadActivity.this), ReadActivity.this);
            } else if (adSite == 3){
                PopupUtil.dismiss(getPopupWindow(ReadActivity.this), ReadActivity.this);
            }

            // The dialog is scheduled only when gold VIP info exists and its content is not empty.
            // Otherwise the click just dismisses the popup.
            if (TaskRepository.getInstance().getGoldVipInfo() != null && !TextUtils.isEmpty(TaskRepository.getInstance().getGoldVipInfo().content)) {
                // showGoldVipDialog uses the fragment manager, so it is posted with runOnUi rather
                // than called directly from the cover callback.
                YYHandler.getInstance().runOnUi(() -> showGoldVipDialog());
            }
        }

        @Override
        public void showRemovePopWindow(int adSite, AdContent adContent, View view) {
           // The cover's content, site and anchor view are passed unchanged to showAdItemFor,
           // which decides how the remove popup is shown.
           showAdItemFor(ReadActivity.this, adContent, adSite, view);
        }
    };

}
