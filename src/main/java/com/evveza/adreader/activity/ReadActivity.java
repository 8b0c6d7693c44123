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
import app.main.ad.load.reward.request.RewardAdRequest;
import core.reader.ad.business.tracker.ReadStateTracker;
import core.reader.ad.business.vip.VipClickEvent;
import app.core.common.ad.content.AdContent;
import app.core.ad.api.listener.reward.RewardAdListener;
import adsdk.core.ad.base.slot.AdSlot;
import core.reader.app.business.ReadBusiness;
import app.base.reader.util.config.TaskRepository;
import app.core.read.ui.overlay.OverlayListener;
import app.core.reader.page.block.ReadPageBlockController;
import app.reader.session.ReadConfig;
import app.reader.session.ReadPageActions;
import app.reader.session.ReadTimer;
import app.core.read.ui.page.task.ReadPageTask;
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
import app.base.task.run.TaskHandle;
import com.lrz.coroutine.Dispatcher;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.read.ReadSignSheetFragment;
import com.evveza.adreader.ui.teenager.TeenagerPasswordActivity;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.YYPhoneUtil;
import org.greenrobot.eventbus.EventBus;
import java.util.Random;
import lib.app.base.ad.core.AdController;
import app.core.ad.user.VipState;
import app.config2.AppInfo;
import lib.app.common.sign.FontChangeService;
import lib.app.common.sign.SignCashSwitch;
import lib.app.common.sign.SignInfo;
import lib.app.common.sign.SignInfoStore;
import app.main.reader.data.setting.ReadSettingManager;
import app.core.main.ui.read.page.ad.ReadAdManager;
import lib.app.reader.service.event.ScreenAdRefreshEvent;
import app.reader.core.data.report.BookActionReporter;
import app.core.main.data.shelf.BookShelfRepository;
import lib.app.reader.ui.popup.vip.VipExpiredDialog;
import app.config2.AppInstallChecker;
import app.lib.common.executor.TaskExecutor;
import app.base.service.ServiceLocator;
import android.graphics.drawable.Drawable;
import android.widget.Toast;
import androidx.core.content.res.ResourcesCompat;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.MainApi;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.common.ui.manager.dialog.DialogManager;
import app.core.base.event.reward.RewardEvent;
import app.core.reader.data.event.BookDownloadEvent;
import app.core.reader.data.event.FeeStateEvent;
import app.core.reader.read.engine.menu.ReadMenuSettings;
import app.core.reader.util.JsonUtil;
import app.core.reader.util.image.ImageLoader;
import android.content.res.ColorStateList;
import androidx.core.content.ContextCompat;
import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.bean.read.CoinExcChangeBean;
import com.evveza.adreader.service.api.ReadApi;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import reader.app.ad.exchange.model.ReadPopupConfig;
import app.reader.ad.config.wabao.WaBaoConfigManager;
import reader.app.common.sign.SevenSignHelper;
import reader.app.common.sign.SevenSignService;
import android.content.DialogInterface;
import androidx.fragment.app.FragmentManager;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.service.api.ShelfApi;
import app.ad.manager.AdManager;
import app.core.ad.api.listener.reward.AdCallbackUtil;
import app.ad.core.base.response.RewardItem;
import adsdk.core.ad.base.response.EventMessage;
import app.main.ad.util.RewardParamBuilder;
import app.core.listen.session.AdSessionUtil;
import app.core.reader.data.event.BookAddEvent;
import app.core.main.util.event.EventReporter;
import app.core.reader.ui.read.page.ChapterReadState;
import app.core.reader.ui.read.task.ReadPageState;
import app.lib.common.AppLogger;
import android.graphics.Typeface;
import com.evveza.adreader.view.ViewPager;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.ui.read.CoinExcDialog;
import com.evveza.adreader.view.ViewPager.AdapterViewPager;
import app.core.ad.api.listener.reward.RewardAdListenerDefaults;
import app.core.ad.api.response.AdResponse;
import app.core.config.remote.AutoPageConfig;
import app.core.config.remote.SignDialogCounter;
import app.core.listen.tts.TtsRewardNotifier;
import app.core.reader.data.event.InsertScreenRefreshEvent;
import app.core.reader.data.mark.MarkEngine;
import app.core.reader.history.ReadHistoryRecorder;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.common.ClickUtil;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import app.core.ad.biz.config.ActionDispatcher;
import app.core.ad.biz.config.AdSiteSwitch;
import app.core.config.AppConfig;
import app.core.welfare.sign.SignConfig;
import app.core.config.sign.SignIntervalConfig;
import app.core.config.sign.SignRecordStore;
import app.base.reader.service.event.BookEvent;
import app.core.read.ui.page.ReadPageManager;
import app.core.read.ui.page.vip.VipPrivilegePopup;
import app.base.reader.util.config.SpeechToneConfig;
import app.dialog.TtsDownloadErrorDialog;
import app.core.report.reward.RewardReporter;
import app.base.service.ServiceLocator;
import android.os.Bundle;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.view.dlg.ReadAddBookDialog;
import com.evveza.common.base.YYBottomSheetDialogFragment;
import java.util.TimerTask;
import app.core.base.biz.ad.page.PageAdLoader;
import app.core.base.biz.ad.page.ScreenAdLoader;
import app.core.base.biz.event.ShelfChangeEvent;
import app.core.base.biz.vip.VipManager;
import app.core.base.book.cache.ChapterCacheManager;
import app.core.reader.common.event.BookAddedEvent;
import app.core.reader.page.read.engine.unlock.chapter.UnlockChapterManager;
import app.core.reader.ui.dialog.helper.ReadDialogHelper;
import app.core.reader.util.ReadTimeReminder;
import app.core.reader.util.ShortcutHelper;
import app.core.reader.util.config.AppConfigCache;
import app.core.reward.listener.FloatRewardListener;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import com.evveza.adreader.bean.block.BlockConfig;
import com.evveza.adreader.bean.user.VipInfo;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.ui.read.CountdownLayerDialog;
import com.evveza.data.database.AppDatabase;
import java.lang.reflect.Type;
import app.reader.data.event.ScreenRefreshEvent;
import core.app.reader.service.pay.AliPayManager;
import app.reader.page.manager.popup.AdPopupManager;
import app.config2.AppConstants;
import app.award.config.ReadAwardConfig;
import app.award.config.AwardDateStore;
import app.recommend.read.config.ReadEndRecommendConfig;
import app.coroutine.core.task.Task;
import com.evveza.adreader.view.dlg.UnlockAutoPageDlg;
import app.core.events.level.LevelEvent;
import app.core.reader.data.event.FontChangedEvent;
import app.core.reader.data.event.VipInfoUpdatedEvent;
import app.base.config.font.FontListProvider;
import app.base.config.font.FontSettingProvider;
import app.base.config.bean.FontItem;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.IBinder;
import android.view.MotionEvent;
import androidx.annotation.ColorInt;
import androidx.fragment.app.DialogFragment;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.common.io.YYFileUtils;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import app.core.ad.touch.AdTouchTracker;
import app.core.main.data.event.BookRefreshEvent;
import app.config.listener.ReadActivityListener;
import app.config.screen.AdSdkInitializer;
import app.core.main.util.BaseModeDialogs;
import androidx.annotation.Nullable;
import com.umeng.socialize.UMShareAPI;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.model.UserVipInfo;
import com.evveza.adreader.ui.read.VipDialogFragment;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.sdk.ad.store.AdEndTimeStore;
import app.base.reader.data.event.AddBookshelfEvent;
import app.base.reader.data.event.BookIdEvent;
import androidx.annotation.RequiresApi;
import app.core.ad.biz.event.BuyVipEvent;
import app.core.ad.biz.event.IgnoreAdEvent;
import app.core.read.data.event.AutoSignEvent;
import app.core.read.data.event.BuyVipSuccessEvent;
import app.core.read.data.event.ChapterContDeletedEvent;
import app.core.read.data.event.ChapterVersionEvent;
import android.content.IntentFilter;
import android.graphics.RectF;
import com.evveza.adreader.bean.read.ReadCopyCoordBean;
import com.evveza.adreader.bean.task.ReadTaskConf;
import com.evveza.adreader.service.api.BookApi;
import com.evveza.adreader.ui.dialogFragment.BaseDialogFragment;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import reader.app.ad.load.book.BookAdLoader;
import reader.app.ad.state.ReadStateFlags;
import reader.app.floating.FloatRewardManager;
import reader.app.main.AppGlobals;
import app.config2.ActivityHelper;
import reader.app.main.common.ScreenInfo;
import reader.app.main.common.ShortcutState;
import reader.app.main.data.event.ReadPageOpenEvent;
import reader.app.main.handler.ReadTaskInterceptor;
import reader.app.main.read.book.limit.RestrictedBookChecker;
import reader.app.main.read.core.page.record.state.ReadPageRecorder;
import app.reader.session.PageInfo;
import reader.app.main.read.core.page.view.PageViews;
import reader.app.main.read.core.task.ReadPresenter;
import reader.app.main.ui.scheme.SchemeDispatcher;
import reader.app.mode.TeenModeManager;
import reader.app.mode.service.ScreenReadTimeConfig;
import reader.app.task.core.base.dispatch.TaskDispatcher;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.evveza.adreader.service.event.JSMessageEvent;
import com.evveza.common.eventbus.SignSuccessEvent;
import app.reader.ad.event.release.AdReleaseEvent;
import app.reader.common.data.DateUtil;
import app.reader.main.data.event.CoinExchangeResultEvent;
import app.reader.main.data.event.FontDialogDismissEvent;
import app.reader.main.data.event.FontDownloadEvent;
import app.reader.main.data.event.FontSwitchEvent;
import app.reader.main.data.event.ForceDeleteBookEvent;
import app.reader.main.data.event.LoginRequestEvent;
import app.reader.main.data.event.ReadPageEvent;
import app.reader.main.data.event.VipExchangeEvent;
import app.reader.main.read.page.view.listen.state.ListenStateManager;
import app.reader.main.read.timing.ReadTimeRecorder;
import app.reader.core.view.page.PageManager;
import app.reader.main.util.LoginStateHelper;
import app.reader.main.util.ReadRecordManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import com.evveza.adreader.ui.read.end.EndDialogFragment;
import app.reader.core.data.event.RefreshScreenReadTimeEvent;
import app.reader.core.data.event.RelieveLoadChapterErrorEvent;
import app.reader.core.data.event.RelieveReadTimeEvent;
import app.reader.core.data.event.SpeechBookShelfItemEvent;
import app.reader.core.data.event.SpeechFloatingViewEvent;
import app.reader.core.data.event.SpeechRequestPermissionEvent;
import app.reader.core.data.event.VipStateEvent;
import app.reader.core.model.ShareInfo;
import app.core.main.util.DateUtils;
import app.config2.DialogManager2;
import app.reader.core.util.PrivacyHelper;
import com.evveza.adreader.bean.read.ReadTaskExtra;
import com.evveza.adreader.share.ShareDetailActivity;
import shared.app.reader.common.event.PlayStateEvent;
import shared.app.reader.common.event.SpeechStateEvent;
import shared.app.reader.ui.read.page.unlock.state.UnlockManager;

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

    /**
     * Fragment tag used when showing the seven-day sign sheet, so the fragment manager can find
     * that sheet later.
     *
     * Tag constant kept as a static so every use shares the same string.
     */
    private static final String SIGN_TAG = "read_sign_tag";

    /**
     * Fragment tag constant, kept here so any lookup of the gold free-ad fragment uses the same
     * string.
     */
    private static final String GOLD_FREE_AD_TAG = "fragment_read_gold_free_ad_tag";

    /**
     * The field is static, so its value is shared by every ReadActivity instance and outlives a
     * single screen.
     *
     * Static, so it is shared by every instance. onResume treats it like coinRefreshPending, apart
     * from the counter decrement, and clears it after one use.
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

    /**
     * Public so that code outside the activity can schedule or cancel work on it.
     *
     * Created by startPageTimer; its TimerTask runs on the Timer's own background thread, not on
     * the UI thread.
     *
     * Public so other classes can reach it; nothing shown here creates or schedules it.
     */
    public Timer timer;
    private int bookType;
    public AppCompatImageButton backBtn;
    private NewUserExitBookDialog newUserExitDialog;

    /**
     * Replaced only when a config response carries a non-null seven-sign layer; otherwise the
     * earlier value stays.
     */
    public UserReadCfg.SevenSignLayer sevenSignLayer;
    private boolean isSignShown;
    private int readMode;
    private AppCompatTextView bookOffText;
    private int pageMode;

    // 阅读界面
    private PageView pageView;

    /**
     * Registered with TimeTaskLoop on resume, but only while adolescentState is 3.
     */
    private TimeTaskLoop.TaskListener adolescentListener;
    public ScreenAdView screenAdView;
    private PayingView payingView;
    private ListenBookPermissionDialog listenPermissionDialog;

    //推荐页
    private RecomView recomView;

    /**
     * Cloud reading progress waiting to be offered in the jump dialog. showJumpDialog sets it back
     * to null once it is read, so each value is offered at most once.
     */
    private CloudyBookProgress cloudyBookProgress;

    //自动翻页
    private AutoPageView autoPageView;
    public ImageView coinIcon;
    private boolean isCloudyLoaded;
    public ImageView adCoinIcon;

//是否是临时书籍，没放入书架
    private String coinTrace;

    /**
     * Holds a listen-permission code that arrived while the screen was not running; onResume shows
     * the dialog for it and resets this to 0.
     */
    private long lastOpenTime;

    //当前阅读控制器
    /**
     * May be null; every reload and refresh path checks it before use.
     */
    /**
     * Page controller that drives chapter navigation, page turning and the current page type.
     * refreshInsertScreen checks it for null before use.
     */
 // 是否允许自动订购
    /**
     * Holds pageAdLoader and screenAdLoader, which refreshAppAndSplashConfig refreshes, and
     * answers whether a lock or end page is showing.
     */
    /**
     * Most methods null-check this, because touches, dialogs and callbacks can arrive before the
     * reader is ready or after it is gone.
     */
    /**
     * Holds the cover state, the marks and the screen ad. getScreenAdInfo, isMark and
     * isFistCoverPage all read through it.
     */
    // 阅读控制器
    /**
     * onDestroy releases this and sets it to null, so the event handlers check it for null before
     * using it.
     */
    private ReadConfig readController;
    private boolean isMenuShown;
    private UserReadCfg.GoingReadConfigBean goingReadConfig;
    private ImageView backImage;
    private boolean isNightMode;
    private YYViewPager viewPager;
    private int chapterCount;

   // 详情面板
    private CoverView coverView;

    // 书签
    private MarkView markView;
    private boolean isCoverShown;
    private FloatCoinView floatCoinView;
    private BookDetailView bookDetailView;
    private AdFloatCoinView adFloatCoinView;
    private TextView chapterTab;

    /**
     * popupWindow is dismissed when ad site 5 is closed; coverAdPopupWindow is dismissed when ad
     * site 3 is closed.
     */
    private PopupWindow popupWindow;
    private int coinCount;

    //额外奖励进度view
    private View benefitView;

    /**
     * popupWindow is dismissed when ad site 5 is closed; coverAdPopupWindow is dismissed when ad
     * site 3 is closed.
     */
    private PopupWindow coverAdPopupWindow;
    private int taskLevel;
    private View eyeshieldView;

    /**
     * Passed as the trace argument of BI params and trace keys; it is separate from
     * bookShelfItem.getBookId(), which the handlers use for book matching and download tasks.
     */
    private String bookId;

    // 上次应用配置的时间
    private long adShowTime;
    private TextView markTab;

    /**
     * Compared with the current key in handleVolumeKey; a mismatch clears keyStateValid.
     *
     * Set to the current date on each resume while task tips are enabled.
     */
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

    /**
     * Award countdown settings; null or an id of 0 means showCountdownLayer never opens the
     * dialog.
     */
    private UserReadCfg.CountdownLayerBean countdownLayerBean;
    private ImageView signIcon;

    /**
     * Set by isSameReadActivityByBookIdEvent just before finish(), so shutdown code can tell a
     * replacement close from a normal exit.
     *
     * Passed to readController.release in onDestroy.
     */
    public boolean closedBySameBook;
    private ReadTimer readTimer;
    private View bottomView;
    private int autoPageSpeed;
    private ImageView ttsImage;
    private TextView progressText;
    private TaskHandle readBookSource;
    private ImageView guideImage;
    public FloatDialogController floatDialogController;
    private ReadCopySelectView copySelectView;
    private boolean hasShownMenuTip;
    private String adId;

    /**
     * Taken from the server config's isAutoBuy on every applyReadConfig.
     *
     * The last auto-buy value sent; setIsAutoBuy skips the request when the value is unchanged.
     */
    private int autoBuy;
    public ReadTaskBean readTaskBean;

    // 配置拉取间隔（小时）
    private int lastAdRemoveType;

    /**
     * Passed to TeenagerPasswordActivity.start when the teenager countdown runs out.
     *
     * Set to this activity's hashCode once the book is known, the same value later sent in the
     * BookIdEvent.
     *
     * Compared with the hash carried by RelieveReadTimeEvent, so that only the matching instance
     * resets its countdown.
     */
    private int activityHash;
    private ImageView bookMarkImage;
    public ReadTaskNewBookBean readTaskNewBookBean;

    /**
     * Never null once updateTtsButton has run, because a null argument is replaced by a default
     * bean.
     *
     * Passed to applyTtsBtnConfig when speech begins while the global play state reads iflyPlaying
     * and the menu's rotate animator is paused.
     */
    private TtsBtnConfigBean ttsBtnConfig;

    /**
     * Words already read in this book, taken from readWordsEngine for the parsed book id.
     */
    public int mBookReadWords;

    /**
     * True while the open book is not kept on the shelf. Exiting removes it from the shelf, and
     * adding it from the exit dialog clears the flag. The dialogs receive the negated value.
     */
    /**
     * Set to false in handleBackPress when the reading-time rule fires, so a book the user read
     * long enough is no longer treated as temporary.
     */
    /**
     * True while the open book is only provisionally on the shelf; the detail and quit paths
     * either make it permanent, clearing this to false after the cloud shelf report, or remove the
     * book.
     */
     // 广告弹窗管理器
    /**
     * True while the open book is only temporary; clickExitRead removes such a book from the
     * shelf, and a purchase or an add to the shelf clears the flag.
     */
    /**
     * True only when the intent extra "keyIsTmpBook" is exactly lowercase "true".
     */
    /**
     * Set from the keyIsTmpBook extra in onNewIntent. When true, onPause stores the book as
     * shortcut data.
     */
    /**
     * Passed to BookDetailActivity.launch; openBookDetail clears it once the valid chapter number
     * reaches 5.
     */
    public boolean mIsTmpBook;
    private int ttsState;
    private JumpToProgressDialog chapterHelper;
    private TtsDownloadDialog ttsDownloadDialog;
    private ListenPermissionExpireDlg listenPermissionExpireDlg;

    /**
     * Read only by getReadMode to choose between mode 3 and mode 4, and written through
     * setCanShowTaskTips.
     *
     * When true, canShowAd returns false before it checks network or VIP state.
     *
     * Cleared at the start of checkTmpBookInShelf and set true only when a temporary book is found
     * to be absent from the shelf database.
     */
    private boolean canShowTaskTips;
    public UserAcctBean userAcct;
    private List<NewUserExitCfg.ListBeanX.ListBean> newUserExitList;
    private boolean isNewUserExit;

    /**
     * Taken from the last applied read config and may be null. It is persisted only while ads are
     * not globally closed.
     */
    public TtsConfigBean ttsConfig;
    private ContainerView containerView;

    /**
     * Read-time task list that showReadTimeTask walks in order using currentTaskIndex.
     */
    public ReadTaskBean.ReadAgeBean readAgeBean;
    private boolean hasLoadedChapter;
    private RelativeLayout rootLayout;
    public ReadNewUserQuitSheetFragment newUserQuitSheet;
    private CatalogGestureLayout catalogLayout;
    private ReadPageBlockController blockController;

    /**
     * Book being read. Its id feeds every VIP request, the shelf lookup and task reports, so it
     * must be set before any of those methods run.
     *
     * Current book's shelf record: event handlers compare incoming book ids against it and write
     * new chapter positions into it before a refresh.
     */
    private BookShelfItem bookShelfItem;
    private int startChapterId;
    private int readWordsCount;

    //阅读设置弹框
    // 阅读菜单
    private ReadMenu readMenu;
    private long enterTime;
    private BookReadWordsEngine readWordsEngine;

    /**
     * It starts true and the other flags start false, so the first load can be told apart from
     * later reloads.
     *
     * Overwritten by each VIP response: true when the book's fee flag is 0, false otherwise.
     *
     * isFirstLoad and pendingRefresh together decide isDLBookMenuCanShow. If either is true, the
     * download menu may appear.
     */
    private boolean isFirstLoad = true;

    /**
     * Chooses between the night and day status-bar styles in toggleBar.
     */
    private boolean isBarShown = false;

    /**
     * canShowPopup is set to false whenever the catalog is opened from the menu.
     *
     * Starts true, so popups are allowed until some other code clears it.
     */
    private boolean canShowPopup = true;
    private ServiceConnection serviceConnection = null;
    private boolean hasReportedOpen = false;
    private boolean isChapterLoaded = false;
    private boolean isSyncing = false;
    private boolean isExiting = false;
    private long readStartTime = 0L;
    private long readPauseTime = 0L;

    /**
     * Compared against task durations converted from minutes to seconds, and against the countdown
     * layer's read-age threshold.
     */
    private int readDuration = 0;
    private int taskReadDuration = 0;

    /**
     * Session read time. Unlike todayReadTime, it is never reset when the date changes.
     *
     * Reading time of this session; handleQuitRequest passes it to getExitList to decide which
     * exit offers apply.
     *
     * Added to the stored key_user_read_total_time in onDestroy. Once it is above 300, onPause
     * marks the read as enough.
     */
    public int mThisReadTime = 0;
    private int pageTurnCount = 0;
    private int adPageCount = 0;
    private boolean isAdFree = false;

    /**
     * The default is 2, the same value as KEY_READ_TIME_CASH_TYPE.
     *
     * Set back to 0 on each new day and written through to ReadSettingManager.
     *
     * Starts at 0; the free-ad check sets it to 1 and the VIP check sets it to 2. Each check
     * refuses once the other value is set, so after one sheet is shown the other kind is blocked
     * while the field keeps that value.
     *
     * Read from ReadSettingManager near the end of onCreate and logged for diagnosis.
     */
    private int goldPopupType = 2;
    public boolean isCloudyBookProgress = false;

    /**
     * Reset to false when a new listen-permission dialog is created, and set to true just before a
     * rewarded unlock dismisses it.
     */
    private boolean isCoinDialogShown = false;

    // 配置是否正在拉取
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

    /**
     * Starts true for a fresh activity instance.
     */
    public boolean isFirstOpen = true;

    /**
     * Starts true, so the first showEndDialogIfNeeded call only clears it and shows nothing; later
     * calls may show the end dialog.
     */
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
                    getDialogManager(ReadActivity.this).setDialog(null);
                    if (DateUtil.isToday(SignInfoStore.get(AppPrefs.getUserId()).signDate)) {
                        coinIconView.setVisibility(View.GONE);
                        // The read presenter can be null, for example before the page is set up,
                        // so the refresh is skipped rather than dereferenced.
                        if (readController != null) {
                            readController.refreshSignState();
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
            getDialogManager(ReadActivity.this).setDialog(BookWelfareDialog.class);
            BookWelfareDialog.showDialog(getSupportFragmentManager(), getData()).setOnCancelListener(() -> dismiss());
        }

        private void dismiss() {
            // The cleanup matches the cash sign dismiss: clear the registered dialog, then hide
            // the icon and refresh only if the sign date is today.
            getDialogManager(ReadActivity.this).setDialog(null);
            if (DateUtil.isToday(SignInfoStore.get(AppPrefs.getUserId()).signDate)) {
                coinIconView.setVisibility(View.GONE);
                if (readController != null) {
                    readController.refreshSignState();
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
    /**
     * Created without an explicit Looper, so messages are handled on the thread that built the
     * activity.
     */
    /**
     * Created while the activity is constructed, so it uses that thread's looper. Its only
     * message, 11, hides the task view when a bottom view exists.
     */
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * Message 11 hides the task widgets, but only when a bottom view exists.
     */
    /**
     * Main-thread handler: message 11 hides the task views, and onClickChapter posts to it to
     * delay showing the catalog.
     */
    // Message 11 hides the bottom benefit view
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The bottom view is checked first, so a MSG_HIDE_VIEW that arrives before the view
            // exists, or after it is gone, does nothing.
            if (msg.what == MSG_HIDE_VIEW) {
                if (getBenefitView(ReadActivity.this) != null) {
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
            if (readController == null) return;
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // 表示电池电量发生变化
                int i = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                readController.updateBattery(i);
            } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                // 表示时间改变（每分钟发送一次）
                readBusiness.onTimeTick(readController.readView);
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
                    if (readController != null && readController.readView != null) {
                        // The page is redrawn when the site is 15 or the current page has pageType
                        // 2. For example, a site 3 click on a page of type 0 skips the refresh but
                        // still gets the toast and the ad removal.
                        if ((adSite == ScreenAdLoader.SITE_SCREEN) || (readController.getCurrentPage() != null && readController.getCurrentPage().pageType == PageInfo.SCREEN_AD)) {
                            readController.refreshPage();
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
            // The listener is attached before show, so both onError and onReward reach this
            // handler.
            request.show(ReadActivity.this);
        }

        @Override
        public void clickUnInterested(int adSite) {
            // Sites 15, 42 and 3 close the ad through the presenter with closeAd(adSite, 0), and
            // site 3 also dismisses its popup first. In the other branch only site 5 has an
            // effect: its popup is dismissed and the ad controller is marked removed.
            if (adSite == 15 || adSite == 42 || adSite == 3) {
                if (readController != null) {
                    if (adSite == 3) {
                        PopupUtil.dismiss(getPopupWindow(ReadActivity.this), ReadActivity.this);
                    }
                    readController.closeAd(adSite, 0);
                }
            } else {
                if (adSite == 5) {
                    PopupUtil.dismiss(getPopupWindowA(ReadActivity.this), ReadActivity.this);
                    readController.adController.setRemoved(true);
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

    /*
     * Tracks reading time in a reading screen and turns it into rewards, prompts, reports and
     * screen-sleep behaviour. A periodic tick (onReadTick) adds to the session and daily read time and
     * resets the daily state when the date changes. Depending on adolescentState, it either stops
     * there or goes on to coin uploads, popups, read-time tiers and the delayed claim of the
     * in-progress reading task. Other helpers decide whether to show sign-in sheets from per-user
     * counters kept in DefaultKV, report push state only when chapter or progress changes, fetch a
     * pull-activity config, and keep the screen awake by lock-screen mode. The shared fields that tie
     * these together are todayReadTime, readAgeBean, goingReadConfig and sevenSignLayer.
     *
     * Serves as the single listener for the reading menu, cover, detail and sheet fragments, dialogs,
     * schemes and page tasks, so all their callbacks land on this one activity and its shared fields.
     */

    /**
     * Read by onReadTick and reportPushState. Value 2 stops a tick right after daily time is
     * counted, 3 runs the teenager countdown, and push state is only reported when it is 1.
     *
     * In handleBackPress, values 2 and 3 make back remove a temporary book and finish at once,
     * skipping every quit prompt.
     *
     * Copied from TeenModeManager at the start of onCreate; the values 2 and 3 each switch off
     * parts of the reading UI below.
     *
     * The coin icon can be shown only when this is 1. When it is 3, onPause stores
     * countdownSeconds.
     *
     * A value of 1 is the only state in which a non-VIP user with a task tag sees coinIconView.
     *
     * States 2 and 3 send showReadMenuForDetail down the detail-view path, and state 3 also stops
     * onMessageEvent from showing the listen entry.
     */
    private int adolescentState;

    // 青少年模式下累计的阅读时长
    /**
     * Loaded from DefaultKV only when the teen state is 3, and defaults to 0 when nothing is
     * stored.
     */
    private int countdownSeconds;
    private View rootView;
    private ImageView coinIconView;

    //是否激活全局悬浮金币
    private boolean floatCoinActive;

    /**
     * Date of the last task-dialog exposure report, kept in memory. Together with autoPagingLevel
     * it lets reportTaskDialogShow skip the stored record on repeat calls.
     */
    private String lastPopStyle;
    private int autoPagingLevel;
    public ReadTaskNewBookBean newBookTask;

    /**
     * Compared with mThisReadTime, in the same unit as tickInterval. The new-book coin is uploaded
     * once session time passes this value.
     *
     * Baseline trigger count; openBookDetail subtracts it from AppPrefs.getTriggerCount() and
     * takes the add-and-open path once the difference reaches 5.
     */
    private int coinTriggerTime;
    public AdController adController;
    private boolean isMenuShowing;

    // 到这个时间点后才允许熄屏
    /**
     * Timestamp fields. Millisecond values, judging by the long type and the zero start in
     * lastRecordTime.
     */
    private long lastPopupTime;
    private boolean isDestroyed = false;

    // 今日阅读时长
    /**
     * Compared with the readAge threshold in both exchange checks; while it stays 0, any positive
     * readAge blocks both sheets.
     */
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

    /**
     * Returned by isInForeground, so callers of that method read this flag and not any lifecycle
     * state.
     *
     * When true, goRecommend shows the last-page toast instead of the recommendation page, and
     * isLocalBook reports this same flag.
     *
     * While true, onClickBookDetail ignores clicks.
     *
     * showShareWithQr checks this first, before any login or book check.
     */
    private boolean isBookDetailBlocked = false;

    /**
     * Index into readAgeBean's tier list; -1 means no tier applies.
     *
     * Starts at -1, and the claim request sends this value plus one, so the first request sends
     * "0".
     *
     * Advanced by one step in showReadTimeTask each time a task is handled, so it stays a valid
     * index into readAgeBean's list or -1.
     */
    private int currentTaskIndex = -1;

    /**
     * Set to false at the start of every claim request.
     */
        // 当前任务下标，-1 表示全部完成
    /**
     * When false, showReadTimeTask returns before looking at any task.
     */
    private boolean autoRefreshEnabled = true;

    /**
     * Starts empty, so the first tick of a new activity always runs the new-day reset branch.
     *
     * Filled with the day's date as a yyyyMMdd string during onCreate.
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

        ServiceLocator.INSTANCE.get(FontChangeService.class).onFontChanged(fontSize);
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
        // tier statuses and gold popup type, then schedules checkAndShowDialog on the main thread after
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
                checkAndShowDialog();
            }, time);
        }
        // Added after any reset, so a new day starts with this tick's time.
        todayReadTime += tickInterval;
        readDuration += tickInterval;
        readAgeCount += tickInterval;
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
        ReadMenuSettings recfg = getReadMenuSettings();
        if (recfg != null && !TextUtils.isEmpty(recfg.getBookId()) && !TextUtils.isEmpty(recfg.getBookName())) {

            boolean permission = AppInfo.isNotificationEnabled(EvveZaApplication.getContext());
            boolean key_user_agree_push = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_agree_push", false);
            // Push is reported as 1 only when the push switch is 1, system notifications are
            // enabled and the user agreed to push. Temporary books always report 0.
            int sooPush = (ReadSettingManager.getInstance().bookPushState == 1 && permission && key_user_agree_push) ? 1 : 0;
            if (mIsTmpBook) {sooPush = 0;}

            recfg.setPushState(sooPush == 1);
            YYLog.logE("pushState", "readActivity BI上报 通知状态 == " + sooPush);
            // The pause path with progress under 80% reports only on a chapter change. The other
            // path also reports when the percent changes within a chapter. Example: same chapter,
            // percent 40 then 45, is reported on the second path but not on the first.
            if (isFromPause && recfg.getPagePercent() < 80) {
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
        if (remove && !AppPrefs.isVipActive()) {
            VipExpiredDialog.getInstance().show(getSupportFragmentManager());
            DefaultKV.getInstance(EvveZaApplication.getContext()).remove("key_last_date_act_vip_end_time");
        }
    }


    private void refreshLockScreen() {
        // Posts a refresh event only when the current page has type 2; other pages only log.
        if (readController != null && readController.getCurrentPage() != null && readController.getCurrentPage().pageType == PageInfo.SCREEN_AD) {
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

        final String today = Util.Time.millis2String(now, "yyyyMMdd");
        final String lastShowDay = Util.Time.millis2String(everyDayDate, "yyyyMMdd");
        // Same yyyyMMdd day as the last show. A daily count of -1 means unlimited, and once the
        // count reaches the cap the sheet is blocked.
        if (!TextUtils.isEmpty(today) && today.equals(lastShowDay)) {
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

        param.put("continueReadBId", AppInfo.getString("shortcut_last_book_id", ""));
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
                    final PullActBean bean = AppInfo.fromJson(response.getData(), PullActBean.class);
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
            showSignDialog(signData, force);
        }
    }


    /**
     * Uses the close-screen time from the saved read settings.
     */
    private void applyLockScreen() {
        int mode = ReadSettingManager.getInstance().getReadSettingInfo().getCloseScreenTime();

        applyLockScreenModel(mode);
    }


    /**
     * True when the user is VIP or inside the free period.
     */
    private boolean isVipOrFreePeriod() {
        boolean isVip = AppPrefs.isVipActive();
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

    /*
     * Reading-screen activity logic: it turns one-shot flags left by ads, rewards and dialogs into
     * follow-up actions, restyles the status bar, benefit widget and no-network panel from the current
     * skin value, and reloads or refreshes the read page through readController after first removing
     * page ads. Network work (seven-day sign config, cloud reading progress) runs through ApiListener
     * callbacks and hops to the UI thread via YYHandler before touching views. skinTheme is the shared
     * input for every styling method, and readController, readMenu and loadingImage may be absent, so
     * most methods check them first. Static helpers let outside code read or set private fields.
     *
     * Implements the listener interfaces of the menu, sheets, dialogs, cover, scheme handler and page
     * task, so each of them calls back directly into this activity instead of through separate adapter
     * objects.
     */
    private ImageView loadingImage;

    /**
     * One-shot flag, cleared by handlePendingActions before it calls requestVipInfo, so each
     * set triggers the resume work once.
     */
    private boolean hasShownAd = false;
    private ImageView bookmarkIcon;
    private TextView chapterText;

    /**
     * One-shot flag; handlePendingActions clears it and then requests VIP info for the dialog.
     */
    private boolean autoPageActive = false;

    /**
     * One-shot flag; when set, the next handlePendingActions posts a single "rewardSuccess"
     * RewardEvent.
     */
    private boolean confirmPending = false;
    private TextView ignoreAdContentTv;
    private ListenPermissionExpireDlg listenPermissionDlg;
    private ListenBookPermissionDialog loadingDialog;
    private int newUserReportNum = 0;

    /**
     * 0 means no count is known; refreshChapterCount writes to the shelf only when this is
     * positive.
     */
    private int latestChapterCount = 0;
    private int lastSkinValue = 0;
    private int lastBrightness = 0;

    /**
     * Skin value read by the status bar, widget and no-network styling methods; starts at 2.
     *
     * Starts at 2 and is overwritten with the chosen skinId at the start of every onClickSkin
     * call.
     */
    private int skinTheme = 2;

    /**
     * Only the exact string "true" turns off the exit transition in finish(); null or any other
     * value keeps the default animation.
     */
    private String exitAnimEnabled;
    private boolean flagP;


    private ReadPageBlockController awardLoader;
    private boolean goldRefreshPending = false;

    /**
     * Set true on every outcome of loadCloudyProgress: success, parse error, non-zero code,
     * failure, or cloud sync turned off.
     */
    private boolean isAutoPlaying = false;

    /**
     * coinIconView is shown only when this is non-empty, the user is not VIP and adolescentState
     * is 1.
     */
    private String lastTaskTag;

    /**
     * When true, a reached task is only toasted and reported, and no claim call is made.
     */
    private boolean isReadTaskShown = false;

    /**
     * Holds the last locked-download dialog shown so its reward button handler can pass it back to
     * handleRewardDownloadDlg.
     */
    private RewardDownloadBookDlg rewardDownloadDlg;


    /**
     * Consumes pending flags in a fixed order. Each flag is cleared before its action runs, so if
     * that action throws, the catch only prints the trace and the action is not repeated on the
     * next call.
     */
    private void handlePendingActions() {
        try {
            if (hasShownAd) {
                hasShownAd = false;
                requestVipInfo();
            }

            if (autoPageActive) {
                autoPageActive = false;
                requestVipInfoForDialog();
            }

            if (confirmPending) {
                confirmPending = false;
                EventBus.getDefault().post(new RewardEvent("rewardSuccess", 0));
            }

            // Either flag starts the listen page, but only while loadingDialog exists. The flags
            // are reset inside that check, so with no dialog they stay set and are tested again on
            // the next call.
            if (goldRefreshPending || isDestroyed) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    this.startTtsPage(this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(),
                            bookShelfItem.getBookName(), "ReadActivity", ttsConfig);
                    isDestroyed = false;
                    goldRefreshPending = false;
                }
            }

            // isCoinDialogShown is set before the permission-expiry dialog is dismissed, so
            // dismiss handling can already see it as true.
            if (AppPrefs.isVipActive()) {
                if (listenPermissionDlg != null) {
                    isCoinDialogShown = true;
                    listenPermissionDlg.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts to the UI thread so callers on any thread can trigger the font update. Only position
     * is used.
     */
    private void postPageChange(int position, String trace, String source) {
        YYHandler.getInstance().runOnUi(() -> {
            setFontSize2(position);
        });
    }


    /**
     * setPackage limits both broadcasts to receivers in this app. The general update is sent
     * first, then the benefit update.
     */
    private void sendUpdateBroadcasts() {
        Intent intent = new Intent("action_update");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        Intent benefitIntent = new Intent("action_benefit_update");
        benefitIntent.setPackage(getPackageName());
        sendBroadcast(benefitIntent);
    }


    public static BookDetailView getBookDetailView(ReadActivity activity) {
        return activity.bookDetailView;
    }


    /**
     * Setters of this kind store the value and return it, so a caller can assign and read in one
     * expression.
     */
    public static UserReadCfg.GoingReadConfigBean setGoingReadConfig(ReadActivity activity, UserReadCfg.GoingReadConfigBean goingReadConfigBean) {
        activity.goingReadConfig = goingReadConfigBean;
        return activity.goingReadConfig;
    }


    /**
     * Connectivity is checked first. With no network the user gets a short toast and no request is
     * sent. The response is parsed on the callback thread and applied on the UI thread.
     */
    private void requestSevenSignConf(final boolean isOpen, final int source) {
        if (!Util.Network.isConnected()) {
            ToastUtil.show(this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
            return;
        }
        new MainApi().getSevenSignConf(new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // A non-zero code is ignored, and onFailure below is empty, so a failed request
                // leaves the UI unchanged.
                if (response.getCode() == 0) {
                    final SignData signData = JsonUtil.fromJson(response.getData(), SignData.class);
                    YYHandler.getInstance().runOnUi(() -> handleSignResult(signData, source, isOpen));
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
            }

            private void handleSignResult(SignData data, int source, boolean isOpen) {
                // Drops the result if the activity is no longer running by the time the UI-thread
                // task executes.
                if (!ReadActivity.this.isRunning) {
                    return;
                }
                if (data == null) {
                    return;
                }
                data.source = source;
                // Award type 1 always applies the full sign data with isOpen. Any other type is
                // applied only for source 2001. Example: type 2 with source 2001 calls
                // applySignDataOnly, while type 2 with source 5 does nothing.
                if (data.getAwardType() == 1) {
                    updateSignState(data, isOpen);
                } else {
                    if (source == 2001) {
                        showSignDialog(data);
                    }
                }
            }
        });
    }


    /**
     * Page ads are removed first. The read view is reloaded only when the current page has type 2;
     * any other page type leaves the view as it is.
     */
    private void onPageReloadRequest() {
        removeReadPageAd();

        if (this.readController != null) {
            if (this.readController.readView != null && this.readController.getCurrentPage() != null && this.readController.getCurrentPage().type == PageInfo.SCREEN_AD) {
                this.readController.refresh();
            }
        }
    }


    /**
     * Picks the night or day loading drawable from isNight and does nothing when loadingImage is
     * absent.
     */
    private void setLoadingBackground(final int color, boolean isNight) {
        if (isNight) {
            if (this.loadingImage != null) {
                ImageLoader.loadImage(this, R.drawable.read_page_loading_night, this.loadingImage);
            }
        } else if (this.loadingImage != null) {
            ImageLoader.loadImage(this, R.drawable.read_page_loading, this.loadingImage);
        }
    }


    public static CoverView getCoverView(ReadActivity activity) {
        return activity.coverView;
    }


    public static void openExtraPage(ReadActivity activity, final String label, int source) {
        activity.showRewardVideo(label, source);
    }


    /**
     * Draws a full-size (MATCH_PARENT, the -1 values) tinted view over the decor view, only when
     * the decor is a FrameLayout. Hiding removes the view only if it is still attached, then drops
     * the reference.
     */
    private void setEyeshieldOverlay(boolean show) {
        if (getWindow().getDecorView() instanceof FrameLayout) {
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            if (show) {
                eyeshieldView = new View(getActivity());
                eyeshieldView.setBackgroundColor(getEyeshieldColor(30));
                decor.addView(eyeshieldView, new FrameLayout.LayoutParams(-1, -1));
            } else if (eyeshieldView != null && eyeshieldView.getParent() != null) {
                decor.removeView(eyeshieldView);
                eyeshieldView = null;
            }
        }
    }


    /**
     * Resets the menu through initSettings(0), but only when the menu has been created.
     */
    private void hideMenuAtStart() {
        if (this.readMenu == null) {
            return;
        }
        this.readMenu.initSettings(0);
    }


    /**
     * Font and icons are dark unless skinTheme is 5 or 6. When the menu is shown, the bars stay
     * visible with the skin's navigation colour and the menu is told about the navigation-bar
     * height. Otherwise both bars are hidden.
     */
    private void applyNightStatusBar() {
        final boolean dark = this.skinTheme != 5 && this.skinTheme != 6;
        if (this.readMenu.isShown()) {
            ImmersionBar.with(this).reset().fullScreen(true).statusBarDarkFont(dark).navigationBarDarkIcon(dark).navigationBarColor(getSkinColorRes(this.skinTheme), 0.0f).init();
            if (this.readMenu != null) {
                this.readMenu.updateNavigationBarHeight(true);
            }
        } else {
            ImmersionBar.with(this).reset().fullScreen(true).statusBarDarkFont(dark).navigationBarColor(getSkinColorRes(this.skinTheme), 0.0f).hideBar(BarHide.FLAG_HIDE_BAR).init();
        }
    }


    public static UserReadCfg.CountdownLayerBean getCountdownLayerBean(ReadActivity activity) {
        return activity.countdownLayerBean;
    }


    public static boolean setReadingStarted(ReadActivity activity, boolean z) {
        activity.isReadTaskShown = z;
        return activity.isReadTaskShown;
    }


    /**
     * Needs both a download listener and network. The book stops being temporary and a
     * BookDownloadEvent is posted before the download starts, so subscribers learn of it first.
     */
    private void retryDownloadBook() {
        if (this.downloadListener == null) {
            return;
        }
        if (!Util.Network.isConnected()) {
            ToastUtil.show(this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
            return;
        }
        this.mIsTmpBook = false;
        EventBus.getDefault().post(new BookDownloadEvent(bookShelfItem.getBookId()));
        this.downloadListener.startTask(this.bookShelfItem.getBookId(), this.bookShelfItem.getBookName(), this.bookShelfItem.getChapterCount(), this.txtPageType());
    }


    /**
     * Clears both ad layers before reloading, so no stale ad stays on the reloaded chapter.
     */
    private void onChapterReloadRequest() {
        removeReadPageAd();
        removeReadPageAd();
        if (this.readController != null)
            this.readController.reloadChapter();
    }


    /**
     * Non-fullscreen variant: bars are always visible, and the menu is told the layout is not
     * fullscreen.
     */
    private void applyDayStatusBar() {
        final boolean dark = this.skinTheme != 5 && this.skinTheme != 6;
        ImmersionBar.with(this).reset().fullScreen(false).statusBarDarkFont(dark).navigationBarDarkIcon(dark).navigationBarColor(getSkinColorRes(this.skinTheme), 0.0f).init();
        if (this.readMenu != null) {
            this.readMenu.updateNavigationBarHeight(false);
        }
    }


    public static UserReadCfg.CountdownLayerBean setCountdownLayerBean(ReadActivity activity, UserReadCfg.CountdownLayerBean countdownLayerBean) {
        activity.countdownLayerBean = countdownLayerBean;
        return activity.countdownLayerBean;
    }


    public static boolean setCountdownShown(ReadActivity activity, boolean z) {
        activity.isAdShown = z;
        return activity.isAdShown;
    }


    /**
     * Skipped when book detail is blocked. The loader is created lazily and reused. The query is
     * "BOOK_ID_KEY=<id>&TRACE_KEY=<encoded trace>"; for book id 123 this gives
     * "<BOOK_ID_KEY>=123&<TRACE_KEY>=<encoded>". Any exception, such as a missing shelf item, is
     * printed and swallowed.
     */
    private void reportBookOpen() {
        if (this.isBookDetailBlocked) {
            return;
        }
        if (this.awardLoader == null) {
            this.awardLoader = new ReadPageBlockController(this);
        }
        try {
            this.getIntent().getStringExtra("keyBookId");
            final String trace = this.getIntent().getStringExtra("keyIsTmpBookTrace");
            final String query = BookDetailActivity.KEY_BOOK_ID + "=" + bookShelfItem.getBookId() + "&" + BookDetailActivity.KEY_TRACE + "=" + JsonUtil.encodeParam(trace);
            this.awardLoader.load(query, false, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Removes both ad layers without reloading page content.
     */
    private void onAdReloadRequest() {
        removeReadPageAd();
        removeReadPageAd();
    }


    /**
     * Works only while the widget is VISIBLE (0). Themes 1–4, 7 and 8 use the normal set, while 5
     * and 6 each have their own. Any other value keeps the old background and close icon but still
     * resets the coin icon to normal.
     */
    private void applyWidgetSkin(final int theme) {
        if (this.benefitView.getVisibility() != 0) {
            return;
        }
        int iconRes = R.drawable.icon_read_widget_coin_normal;
        switch (theme) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
                this.benefitView.setBackgroundResource(R.drawable.icon_read_widget_bg_normal);
                this.bookmarkIcon.setImageResource(R.drawable.icon_read_widget_close_normal);
                break;
            case 5:
                this.benefitView.setBackgroundResource(R.drawable.icon_read_widget_bg_brown);
                this.bookmarkIcon.setImageResource(R.drawable.icon_read_widget_close_brown);
                iconRes = R.drawable.icon_read_widget_coin_brown;
                break;
            case 6:
                this.benefitView.setBackgroundResource(R.drawable.icon_read_widget_bg_night);
                this.bookmarkIcon.setImageResource(R.drawable.icon_read_widget_close_night);
                iconRes = R.drawable.icon_read_widget_coin_night;
                break;
        }
        final Drawable drawable = ResourcesCompat.getDrawable(this.getResources(), iconRes, null);
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon
            // would have zero size and not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            this.chapterText.setCompoundDrawables(drawable, null, null, null);
        }
    }


    public static int getLastSkinValue(ReadActivity activity) {
        return activity.lastSkinValue;
    }


    /**
     * Only event type 0 triggers a chapter reload. It is posted to the UI thread because it
     * touches views.
     */
    private void onDownloadEvent(int type, Object data) {
        if (type != 0) {
            return;
        }
        YYHandler.getInstance().runOnUi(this::onChapterReloadRequest);
    }


    /**
     * Shows or hides all four widget views together. Visibility is set before the skin is applied
     * because applyWidgetSkin returns early unless benefitView is VISIBLE.
     */
    private void setWidgetVisibility(final int visible) {
        this.benefitView.setVisibility(visible);
        this.bookmarkIcon.setVisibility(visible);
        this.chapterText.setVisibility(visible);
        this.ignoreAdContentTv.setVisibility(visible);
        if (visible == 0) {
            applyWidgetSkin(skinTheme);
        }
    }


    public static DialogManager getDialogManager(ReadActivity activity) {
        return activity.dialogManager;
    }


    public static int setLastSkinValue(ReadActivity activity, int i) {
        activity.lastSkinValue = i;
        return activity.lastSkinValue;
    }


    /**
     * Shows the first-read guide while its steps are not done (guide step below 4). Closing it
     * marks the guide done and offers a cloud position that waited for it.
     */
    private void showGuideIfNeeded() {
        if (guideView == null || EvveZaApplication.getInstance().guideStep >= 4) return;
        guideView.setGuidViewListener(() -> {
            EvveZaApplication.getInstance().guideStep = 4;
            AppPrefs.saveReadGuideStep(4);
            showJumpDialog();
        });
        guideView.setVisibility(View.VISIBLE);
    }

    /**
     * With cloud sync off, reading starts at once and the guide may show. Otherwise every path
     * ends with auto-play enabled: the jump path opens the pending jump dialog, and all other
     * paths go on as without sync (showGuideIfNeeded).
     */
    private void loadCloudyProgress() {
        if (AppPrefs.isBindStatusBound()) {
            CloudyBookShelfApi.instance().getCloudyBookProgress(bookShelfItem.getBookId(), new ApiListener() {

                @Override
                public void onResponse(ApiResponse response) {
                    if (response.getCode() == 0) {
                        try {
                            final CloudyBookProgress progress = JsonUtil.fromJson(response.getData(), CloudyBookProgress.class);
                            // A chapter id of 0 counts as no cloud progress.
                            isCloudyBookProgress = progress != null && progress.getChapterId() != 0;
                            // jump only when the cloud chapter differs from the local position and the book is on the shelf
                            if (isCloudyBookProgress
                                    && progress.getChapterId() != getBookShelfItem(ReadActivity.this).getChapterIndex()
                                    && progress.getChapterId() != (readController == null ? 0 : readController.getCurrentChapterId())
                                    && BookShelfRepository.getInstance().isInShelf(getBookShelfItem(ReadActivity.this).getBookId())) {
                                // Jump handling touches views, so it is posted to the UI thread.
                                YYHandler.getInstance().runOnUi(() -> applyCloudyProgress(progress));
                            } else {
                                ReadActivity.setAutoPlaying(ReadActivity.this, true);
                                showGuideIfNeeded();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ReadActivity.setAutoPlaying(ReadActivity.this, true);
                            showGuideIfNeeded();
                        }
                    } else {
                        ReadActivity.setAutoPlaying(ReadActivity.this, true);
                        showGuideIfNeeded();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    ReadActivity.setAutoPlaying(ReadActivity.this, true);
                    showGuideIfNeeded();
                }

                private void applyCloudyProgress(CloudyBookProgress progress) {
                    // Marks that dialog as shown and hides the guide before recording the
                    // progress, so the guide does not sit on top of the jump dialog.
                    EvveZaApplication.getInstance().guideStep = 4; AppPrefs.saveReadGuideStep(4);
                    getGuideView(ReadActivity.this).setVisibility(View.GONE);
                    ReadActivity.setCloudyBookProgress(ReadActivity.this, progress);
                    ReadActivity.setAutoPlaying(ReadActivity.this, true);
                    ReadActivity.showPendingJumpDialog(ReadActivity.this);
                }
            });
        } else {
            isAutoPlaying = true;
            showGuideIfNeeded();
        }
    }



    /**
     * Only event type 0 removes page ads, and it does so on the UI thread.
     */
    private void onSkinEvent(int type, Object data) {
        if (type != 0) {
            return;
        }
        YYHandler.getInstance().runOnUi(this::onAdReloadRequest);
    }


    /**
     * Restyles only while the ad container is VISIBLE. Themes 2, 7 and any unlisted value share
     * the normal icon and text colour, while 5 and 6 have their own.
     */
    private void applyNoNetSkin(int theme) {
        if (this.adContainer != null && this.adContainer.getVisibility() == View.VISIBLE) {
            Drawable drawable;
            int coinDrawable;
            switch (theme) {
                case 2:
                case 7:
                    drawable = ContextCompat.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_normal);
                    countdownText.setTextColor(getResources().getColor(R.color.color_666666));
                    coinDrawable = R.drawable.vector_back_parchment;
                    break;
                case 5:
                    drawable = ContextCompat.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_brown);
                    countdownText.setTextColor(getResources().getColor(R.color.color_B4A79F));
                    coinDrawable = R.drawable.vector_back_brown;
                    break;
                case 6:
                    drawable = ContextCompat.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_night);
                    countdownText.setTextColor(getResources().getColor(R.color.color_707070));
                    coinDrawable = R.drawable.vector_back_night;
                    break;
                default:
                    drawable = ContextCompat.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_normal);
                    countdownText.setTextColor(getResources().getColor(R.color.color_666666));
                    coinDrawable = R.drawable.vector_back_parchment;
                    break;
            }

            if (drawable != null) {
                // Bounds are required for setCompoundDrawables; the icon sits above the countdown
                // text.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                countdownText.setCompoundDrawables(null, drawable, null, null);
            }

            // Only themes 2 and 7 get the image background. Every other theme, including unlisted
            // ones that use the normal icon, takes the plain background colour from the current
            // read settings.
            if (theme == 2 || theme == 7) {
                adContainer.setBackgroundResource(R.mipmap.yy_read_skin);
            } else {

                adContainer.setBackgroundColor(ReadSettingManager.getInstance().getReadSettingInfo().getBgColor());
            }
            coinIcon.setImageResource(coinDrawable);
        }
    }


    public static void requestSignConfStatic(ReadActivity activity, boolean isOpen, int source) {
        activity.requestSevenSignConf(isOpen, source);
    }


    public static void applyLayoutSize(ReadActivity activity, int i) {
        activity.onReadTick(i);
    }


    /**
     * Maps a skin value to a colour resource; 0 means "use the skin saved in settings". Example: 0
     * with saved skin 4 returns color_FFEFED. A value of 6 or any unmatched value falls through to
     * color_000000.
     */
    private int getSkinColorRes(int skinType) {
        if (skinType == 0) {
            skinType = ReadSettingManager.getInstance().getReadSettingInfo().getSkin();
        }
        if (skinType == 1) {
            return R.color.color_E0EDD3;
        }
        if (skinType == 2 || skinType == 7) {
            return R.color.color_FCF1D8;
        }
        if (skinType == 3) {
            return R.color.color_FFFFFF;
        }
        if (skinType == 4 || skinType == 8) {
            return R.color.color_FFEFED;
        }
        if (skinType == 5) {
            return R.color.color_2B2623;
        }
        return R.color.color_000000;
    }


    /**
     * Page ads are removed only when a controller exists, and before the refresh, so the refreshed
     * page does not keep an old ad.
     */
    private void refreshReadPage() {
        if (this.readController != null) {
            removeReadPageAd();
            this.readController.refreshPage();
        }
    }


    /**
     * If settings are null, the day image is used.
     */
    private void applyLoadingImage() {
        final ReadSettingInfo readSettingManager = ReadSettingManager.getInstance().getReadSettingInfo();
        if (readSettingManager != null && readSettingManager.isNight()) {
            ImageLoader.loadImage(this, R.drawable.read_page_loading_night, loadingImage);
        } else {
            ImageLoader.loadImage(this, R.drawable.read_page_loading, loadingImage);
        }
    }


    public static void refreshRecommendation(ReadActivity readActivity) {
        readActivity.showCountdownReport();
    }


    public static int setLastBrightness(ReadActivity activity, int i) {
        activity.lastBrightness = i;
        return activity.lastBrightness;
    }


    /**
     * Forwards the fee state to the menu. readMenu must already exist.
     */
    private void applyFeeState(FeeStateEvent event) {
        this.readMenu.setFeeState(event.getFeeState());
    }


    /**
     * When isBarShown is true, the menu-dependent fullscreen style is used; otherwise the style
     * with bars always visible is used.
     */


    public static PopupWindow getPopupWindowA(ReadActivity activity) {
        return activity.popupWindow;
    }


    public static String getSourceTag(ReadActivity activity) {
        return activity.lastTaskTag;
    }


    /**
     * Returns null when there is no controller, so callers must check the result.
     */
    private ReadMenuSettings getReadMenuSettings() {
        return this.readController != null ? this.readController.getMenuSettings() : null;
    }


    /**
     * The clicked view is ignored; the pager always jumps to its first page.
     */
    private void onFirstTabClick(View view) {
        viewPager.setCurrentItem(0);
    }

    /*
     * Holds the reading screen's theme, server task config, book reload, book-off state, daily
     * reading-time reward claims and catalog tab logic. loadReadTaskConfig parses the server's
     * UserReadCfg and spreads it over several places: fields such as readTask, newBookTask,
     * readPopupConfig, userAcct, readAgeBean and sevenSignLayer, plus ReadSettingManager, DefaultKV,
     * SevenSignService, the task helper and the read controller. claimDailyReadTimeTask reads
     * currentTaskIndex and a reward level index to choose the toast text, then marks the task claimed
     * and logs an event. The static accessors let code outside an instance read or set its private
     * fields.
     *
     * The activity is itself the callback target for the menu, page, guide, cover, detail, award,
     * quit, bottom panel, gold task, task panel, confirm, ignore-ad, share and recharge components, so
     * their events all come back to this instance.
     */
    private TextView addMarkBtn;

    /**
     * Set from the config through setSevenSignText; the sign icon is shown only when this text is
     * non-empty.
     */
    private String sevenSignText;

    /**
     * Overwritten only when the config has a read-age task, so a response without one keeps the
     * previous task.
     *
     * showVideo returns at once while this is null; otherwise its read-age id is sent with the
     * extra-data request.
     */
    public ReadTaskBean readTask;

    /**
     * Stored in seconds, converted from the new-book task duration in minutes: a duration of 5
     * gives 300.
     */
    private int newBookTaskSeconds;

    /**
     * Built from the cheapest VIP exchange level; stays null until a response has both the popup
     * switch and a non-empty level list.
     */
    public ReadPopupConfig readPopupConfig;
    private RelativeLayout contentLayout;
    private CatalogGestureLayout catalogGestureLayout;

    /**
     * The value -1 passes false as the third argument of openBook in reloadBookContent; any other
     * value passes true.
     *
     * The value -1 is treated as having no saved offset; loadBook passes lastPageOffset != -1 to
     * openBook.
     */
    private int lastPageOffset;

    /**
     * Mirrors the bookVipFree flag of the latest VIP response.
     */
    private boolean pendingRefresh = false;

    /**
     * Reset to the creation time in onCreate, so ad timing counts from the moment the reader
     * opens.
     */
    private long lastAdTime = 0L;

    /**
     * 书籍是否下架了
     *
     * When true, handleBackPress hands the key straight to the default back behavior once auto
     * paging has been checked.
     */
    private boolean isBookOff = false;


    /**
     * Applies reading theme i. The mark, chapter and auto-page views and the float and widget
     * skins are themed first, and the mark and chapter views also get the night flag from
     * readMenu. The switch then picks colors and icons for the drawer tabs, background, mark icon,
     * mark button and back arrow. Ids 2 and 7 share one branch, as do 4 and 8, so i=7 gives the
     * same look as i=2. Any id not listed leaves every value at -1, and it also sets
     * markBtnBgResId to -1.
     */
    private void applyTheme(int i) {
        markView.setTheme(i, readMenu.isNightMode()); // 书签页面换肤
        chapterLoader.setTheme(i, readMenu.isNightMode()); // 章节页面换肤

        getFloatingView().setFloatViewTheme(i); // 阅读页悬浮页面换肤

        applyWidgetSkin(i);

        autoPageView.setTheme(i); // 自动阅读弹窗换肤

        // The gray bordered button is the default; only themes 1, 2/7 and 4/8 replace it, so 3, 5
        // and 6 keep gray.
        int markBtnBgResId = R.drawable.bg_rectangle_line_button_8_gray;
        // Despite its name, this holds a resolved color int, which is used below as a background
        // color.
        int defaultResId = -1;
        int textColor = -1;
        int maskingBgColor = -1;
        int markImgResId = -1;
        int backImgResId = -1;
        switch (i) {
            case 1:
                textColor = ContextCompat.getColor(this, R.color.color_262C1F);
                maskingBgColor = ContextCompat.getColor(this, R.color.color_80867A);
                defaultResId = ContextCompat.getColor(this, R.color.color_EAF4DF);
                backImgResId = R.drawable.vector_read_left_back_green;
                coinIconView.setImageResource(R.mipmap.icon_read_top_sign_green);
                markBtnBgResId = R.drawable.bg_rectangle_line_button_8_green;
                markImgResId = R.drawable.vector_mark_green;
                break;
            case 2:
            case 7:
                textColor = ContextCompat.getColor(this, R.color.color_462E0C);
                maskingBgColor = ContextCompat.getColor(this, R.color.color_B9A685);
                defaultResId = ContextCompat.getColor(this, R.color.color_FFF7E6);
                backImgResId = R.drawable.vector_read_left_back_parchment;
                coinIconView.setImageResource(R.mipmap.icon_read_top_sign_parchment);
                markBtnBgResId = R.drawable.bg_rectangle_line_button_8_yellow;
                markImgResId = R.drawable.vector_mark_parchment;
                break;
            case 3:
                textColor = ContextCompat.getColor(this, R.color.color_222222);
                maskingBgColor = ContextCompat.getColor(this, R.color.color_666666);
                defaultResId = ContextCompat.getColor(this, R.color.color_F6F6F6);
                markImgResId = R.drawable.vector_mark_gray;
                backImgResId = R.drawable.vector_read_left_back_gray;
                coinIconView.setImageResource(R.mipmap.icon_read_top_sign_gray);
                break;
            case 4:
            case 8:
                textColor = ContextCompat.getColor(this, R.color.color_4D1A23);
                maskingBgColor = ContextCompat.getColor(this, R.color.color_9F5F57);
                defaultResId = ContextCompat.getColor(this, R.color.color_FFF7F6);
                backImgResId = R.drawable.vector_read_left_back_pink;
                coinIconView.setImageResource(R.mipmap.icon_read_top_sign_pink);
                markBtnBgResId = R.drawable.bg_rectangle_line_button_8_pink;
                markImgResId = R.drawable.vector_mark_pink;
                break;
            case 5:
                textColor = ContextCompat.getColor(this, R.color.color_B4A79F);
                maskingBgColor = ContextCompat.getColor(this, R.color.color_988D88);
                defaultResId = ContextCompat.getColor(this, R.color.color_3E3936);
                markImgResId = R.drawable.vector_mark_brown;
                backImgResId = R.drawable.vector_read_left_back_brown;
                coinIconView.setImageResource(R.mipmap.icon_read_top_sign_brown);
                break;
            case 6:
                textColor = ContextCompat.getColor(this, R.color.color_707070);
                maskingBgColor = ContextCompat.getColor(this, R.color.color_565656);
                defaultResId = ContextCompat.getColor(this, R.color.color_222222);
                markImgResId = R.drawable.vector_mark_night;
                backImgResId = R.drawable.vector_read_left_back_night;
                coinIconView.setImageResource(R.mipmap.icon_read_top_sign_night);
                break;
            default:
                markBtnBgResId = -1;
                break;
        }
        // Selected and pressed tabs use textColor, and every other state falls through to
        // maskingBgColor. The empty state set has to come last, because a ColorStateList uses the
        // first entry that matches and an empty set matches every state.
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                        new int[]{android.R.attr.state_selected},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{}
                },
                new int[] {
                        textColor,
                        textColor,
                        maskingBgColor,
                }
        );

        chapterTab.setTextColor(colorStateList);
        markTab.setTextColor(colorStateList);

        // The popup anchor and the root view get the same page color, so the drawer area matches
        // the theme background.
        firstPopupAnchor.setBackgroundColor(defaultResId);
        rootView.setBackgroundColor(defaultResId);
        addedMarkIv.setImageResource(markImgResId);
        addMarkBtn.setBackgroundResource(markBtnBgResId);
        backImage.setImageResource(backImgResId);
    }


    /**
     * Static accessor that lets callers outside the instance reach the private cover popup window.
     */
    public static PopupWindow getPopupWindow(ReadActivity readActivity) {
        return readActivity.coverAdPopupWindow;
    }


    /**
     * Stores the seven-sign text and returns it; the config callback calls it with the server
     * value.
     */
    public static String setSevenSignText(ReadActivity readActivity, String tag) {
        readActivity.sevenSignText = tag;
        return readActivity.sevenSignText;
    }


    /** Today's reading seconds as the reading config counts them (dailyReadAge). */
    private int dailyReadAge;
    /** The reading config's factor for delayed task claims. */
    private float delayTimeFactor;
    /** The first-login button text of the reading config. */
    private String firstLoginButtonDesc;
    /** 1 shows the sign-in icon in the reading bar (while not signed and a sign text is set). */
    private int signIconSwitch = 1;
    /**
     * Fetches the user's read-task config. When loadType is 1, it also stores the first-login
     * button text and loads the task timer config; any other loadType syncs its done count. A non-zero
     * code, a null parse result or a failure leaves all earlier state unchanged.
     */
    private void loadReadTaskConfig(int loadType) {
        ReadApi.instance().getUserReadTaskConfig(this, new ApiListener() {
            // 未签到且有七日签到文案并且开关打开时显示签到图标
            private void updateSignIconVisibility() {
                boolean signed = SevenSignHelper.isSigned(AppPrefs.getUserId());
                coinIconView
                        .setVisibility(!signed && !TextUtils.isEmpty(sevenSignText)
                        && signIconSwitch == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onResponse(ApiResponse response) {
                // Only code 0 is treated as success; anything else leaves every field and store
                // untouched.
                if (response.getCode() != 0) return;
                UserReadCfg userReadCfg =
                        AppInfo.fromJson(response.getData(), new TypeToken<UserReadCfg>(){}.getType());
                if (userReadCfg == null) return;
                setCountdownLayerBean(ReadActivity.this, userReadCfg.getCountdownLayer());
                ReadAwardConfig.setEnabled(userReadCfg.getCountdownLayer() != null);
                setCanShowTaskTips(ReadActivity.this, userReadCfg.getReadAgeTaskTips() == 1);
                // Marked as shown on every successful response, whatever the countdown layer
                // contains.
                setCountdownShown(ReadActivity.this, true);
                dailyReadAge = userReadCfg.getDailyReadAge();
                // ReadSettingManager gets the value through the activity's getter right after it
                // is set, so both hold the top-level dailyReadAge at this point.
                ReadSettingManager.getInstance().setDailyReadAge(dailyReadAge);
                delayTimeFactor = userReadCfg.getDelayTimeFactor();
                setSevenSignText(ReadActivity.this, userReadCfg.sevenSignText);

                // Posted to Dispatcher.MAIN, so the view visibility changes on the main thread no
                // matter which thread delivers the response.
                TaskExecutor.post(Dispatcher.MAIN, () -> updateSignIconVisibility());

                // Type 1 is the initial load, which initializes the task timer; other types
                // refresh a timer that already exists.
                if (loadType == 1) {
                    String firstLoginButtonDesc = userReadCfg.getFirstLoginButtonDesc();
                    ReadActivity.this.firstLoginButtonDesc = firstLoginButtonDesc;
                    if (userReadCfg.getTaskTimer() != null){
                        // When the task helper has not been created yet, the timer config in this
                        // response is dropped.
                        if (readTaskHelper != null)
                            readTaskHelper.loadConfig(userReadCfg.getTaskTimer());
                    }
                } else {
                    if (userReadCfg.getTaskTimer() != null){
                        if (readTaskHelper != null)
                            readTaskHelper.syncDoneTimes(userReadCfg.getTaskTimer());
                    }
                }

                if (userReadCfg.getTaskReadAge() != null) {
                    ReadActivity.this.readTask = userReadCfg.getTaskReadAge();
                }

                if (userReadCfg.getTaskNewBook() != null) {
                    ReadActivity.this.newBookTask = userReadCfg.getTaskNewBook();
                    ReadActivity.this.floatCoinActive = true;
                    // The duration is in minutes and is stored as seconds: a duration of 10
                    // becomes 600.
                    setNewBookTaskSeconds(ReadActivity.this,
                            userReadCfg.getTaskNewBook().getDuration() * 60);
                }

                setGoingReadConfig(ReadActivity.this, userReadCfg.getOnGoingRead());

                ReadSettingManager.getInstance().setCoinExchange(userReadCfg.getCoinExchange());

                ReadSettingManager.getInstance().setSevenSignAdFeeText(
                        userReadCfg.getSevenSignAdFeePopText());

                // The config id is turned into a string with String.valueOf before it is handed to
                // the seven-sign service.
                ServiceLocator.INSTANCE.get(SevenSignService.class)
                        .setSevenSignCfgId(String.valueOf(userReadCfg.getSevenSignCfgId()));

                // The daily exchange count is written only when both the coin exchange and its
                // free-ads part are present; otherwise the stored value keeps its earlier count.
                if (userReadCfg.getCoinExchange() != null
                        && userReadCfg.getCoinExchange().getExchangeFreeAds() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(
                            "key_coin_exc_ignore_ad_count",
                            userReadCfg.getCoinExchange().getExchangeFreeAds().getUserDailyExchangeCnt()
                    );
                }

                // The coin balance is cached under its key so that other screens can read it
                // without a new request.
                if (userReadCfg.getAcct() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext())
                            .putValue("key_user_coin_num", userReadCfg.getAcct().getCoins());
                }

                // The popup config is built only when the VIP exchange has a read-popup switch and
                // at least one level; otherwise readPopupConfig and userAcct keep their earlier
                // values.
                if (userReadCfg.getCoinExchange() != null
                        && userReadCfg.getCoinExchange().getExchangeVip() != null
                        && userReadCfg.getCoinExchange().getExchangeVip().getReadPopupSw() != null) {
                    if (userReadCfg.getCoinExchange().getExchangeVip().getLevelList() != null
                            && userReadCfg.getCoinExchange().getExchangeVip().getLevelList().size() > 0) {
                        // The levels are copied into a new list, so sorting below does not reorder
                        // the list inside the config object.
                        List<CoinExcChangeBean.LevelListBean> listBeans = new ArrayList<>();
                        listBeans.addAll(userReadCfg.getCoinExchange().getExchangeVip().getLevelList());
                        // Sorts ascending by coins: levels costing 300 and 100 end up as 100 then
                        // 300, so index 0 is the cheapest.
                        Collections.sort(listBeans, (o1, o2) -> o1.getCoins() - o2.getCoins());
                        CoinExcChangeBean.ExchangeVipBean.ReadPopupSwBean readPopupSwBean =
                                userReadCfg.getCoinExchange().getExchangeVip().getReadPopupSw();
                        ReadActivity.this.readPopupConfig = new ReadPopupConfig();
                        ReadActivity.this.readPopupConfig.readAge = readPopupSwBean.getReadAge();
                        ReadActivity.this.readPopupConfig.enabled = readPopupSwBean.getStatus() == 1;
                        // Amount and title both come from the cheapest level, at index 0 after
                        // sorting.
                        ReadActivity.this.readPopupConfig.amount = listBeans.get(0).getAmount();
                        ReadActivity.this.readPopupConfig.title = listBeans.get(0).getName();
                        // The account is stored only inside this popup branch, even though the
                        // response may carry it in any case.
                        ReadActivity.this.userAcct = userReadCfg.getAcct();
                        // If the controller does not exist yet, the config is kept only in the
                        // field.
                        if (readController != null)
                            readController.setReadPopupConfig(ReadActivity.this.readPopupConfig);
                    }
                }

                // When present, readAge overwrites the activity's daily read age and then
                // refreshes the layout so the new value shows.
                if (userReadCfg.getReadAge() != null) {
                    readAgeBean = userReadCfg.getReadAge();
                    dailyReadAge = readAgeBean.getDailyReadAge();
                    updateReadTimeLevel();
                    showReadTimeTask();
                }

                if (userReadCfg.getSevenSignLayer() != null) {
                    sevenSignLayer = userReadCfg.getSevenSignLayer();
                }

                // The show config is passed to WaBaoConfigManager only when present; otherwise
                // that manager keeps its earlier config.
                if (userReadCfg.getWbShowConf() != null) {
                    WaBaoConfigManager.getInstance().setShowConf(userReadCfg.getWbShowConf());
                }
            }

            @Override
            public void onFailure(int code, String msg) {}
        });
    }


    /**
     * 重新加载章节数据
     */
    private void reloadBookContent(String bookFreeCode) {
        // Does nothing while readController is null. The book is opened on the controller first,
        // then the catalog pager is built, the service is bound and the chapter at bookShelfItem's
        // saved index is loaded; the task timer starts last.
        if (readController != null) {
            readController.openBook(bookShelfItem, bookFreeCode, lastPageOffset != -1);
            initChapterViewPager();
            bindDLBookService();
            chapterLoader.loadChapter(bookShelfItem.getChapterIndex(), false);
            if (readTaskHelper != null) readTaskHelper.startTicking();
        }
    }


    /**
     * 显示书籍已下架状态
     */
    private void showBookOffState() {
        // The flag is set before any view changes. The reading content, menu, guide, mark icon and
        // ad container are hidden, and the layout holding the off-shelf text is shown. Catalog
        // gestures are reset as well.
        isBookOff = true;
        bookOffText.setText(getString(R.string.book_already_off));
        contentLayout.setVisibility(View.GONE);
        readMenu.setVisibility(View.GONE);
        guideView.setVisibility(View.GONE);
        catalogGestureLayout.resetGesture();
        constraintLayout.setVisibility(View.VISIBLE);
        addedMarkIv.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
    }


    /**
     * Static bridge: a click on the ad's remove button opens the ignore-ad sheet for its site.
     */
    public static void showAdItemFor(ReadActivity readActivity, AdContent adContent, int i, View adView) {
        readActivity.showIgnoreAdDialog(i, 1);
    }


    /**
     * Stores the new-book task time in seconds and returns it.
     */
    public static int setNewBookTaskSeconds(ReadActivity readActivity, int time) {
        readActivity.newBookTaskSeconds = time;
        return readActivity.newBookTaskSeconds;
    }


    /**
     * 领取每日阅读时间任务的接口
     */
    private void claimDailyReadTimeTask(List<ReadTaskBean.ReadAgeBean.ListBean> listBeans,
                                        ReadTaskBean.ReadAgeBean.ListBean taskBean) {
        // Cleared before the request is sent, so it is false while the claim is in flight; a
        // successful claim sets it again for the next tier.
        autoRefreshEnabled = false;
        // The task number is sent as currentTaskIndex + 1, turned into a string.
        ReadApi.instance().requestDailyReadTimeTask(getActivity(), String.valueOf(currentTaskIndex + 1),
                new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response != null) {
                    if (response.getCode() == 0) {
                        // Reading is flagged active on a successful claim, before the isRunning
                        // check, so the flag is set even when the rest of the handling is skipped.
                        setReadingStarted(ReadActivity.this, true);
                        autoRefreshEnabled = true;
                        // When isRunning is false, handling stops here: no toast, no status change
                        // and no event log.
                        if (!isRunning) return;
                        String readTimeString;
                        // At or past the last level, the toast names the claimed task's duration
                        // and the level index resets to -1. Otherwise the toast describes the next
                        // level. With 3 levels, index 2 resets to -1, while index 0 builds text
                        // from listBeans.get(1).
                        if (currentTaskIndex >= listBeans.size() - 1) {
                            readTimeString = ReadActivity.this.getResources().getString(
                                    R.string.toast_read_time, String.valueOf(taskBean.getDuration()));
                            currentTaskIndex = -1;
                        } else {
                            ReadTaskBean.ReadAgeBean.ListBean nextTask = listBeans.get(currentTaskIndex + 1);
                            // Type 1 is a coin reward. Any other type is cash held in cents and
                            // divided by 100 for display, so 150 shows as "1.50".
                            if (nextTask.getType() == KEY_READ_TIME_GOLD_TYPE) {
                                readTimeString = ReadActivity.this.getResources().getString(
                                        R.string.toast_read_time_and_coin,
                                        String.valueOf(nextTask.getDuration()),
                                        String.valueOf(nextTask.getAmount()));
                            } else {
                                float fen = nextTask.getAmount() / (float) 100;
                                String formatStr = String.format("%.2f", fen);
                                YYLog.logE("readTimeTask", "readActivity领取回调  现金类型  现金 == " + nextTask.getAmount() + "    amount == " + fen + "    cash_amount == " + formatStr);
                                readTimeString = ReadActivity.this.getResources().getString(
                                        R.string.toast_read_time_and_coin_cash,
                                        String.valueOf(nextTask.getDuration()),formatStr);
                            }
                            // The level index moves forward only after the next level's text has
                            // been built from the current index.
                            currentTaskIndex++;
                        }
                        // Copied into an effectively final local so the lambda can capture it.
                        String finalReadTimeString = readTimeString;
                        // The toast is posted to the UI thread, because the response callback
                        // builds the text off that path.
                        YYHandler.getInstance().runOnUi(() -> showRewardToast(taskBean, finalReadTimeString, response));
                        // Status 2 marks the task as claimed; it is set right after the toast is
                        // posted, without waiting for it.
                        taskBean.setStatus(2);

                        // Event parameters describe the claimed task, not the next level; state is
                        // always "1" on this success path.
                        Map<String, String> params = new HashMap<>();
                        params.put("uid",AppPrefs.getUserId());
                        params.put("time", taskBean.getDuration() + "");
                        params.put("amount", taskBean.getAmount() + "");
                        params.put("type", taskBean.getType()+"");
                        params.put("state", "1");
                        BiStoreEngine.getInstance().logEvent("12-55-1", "show"
                                , BiStoreEngine.getInstance().buildParams(getBookShelfItem(ReadActivity.this).getBookId(), "", params));
                    } else {
                        // A non-zero code resets the level index to -1. A null response is ignored
                        // entirely.
                        currentTaskIndex = -1;
                        YYLog.logE("readTimeTask", "阅读时长任务领取回调  接口异常停止调用 code == "+response.getCode()+"    message == "+response.getMsg());
                    }
                }
            }
            // Response data is cast to Double for the reward amount. Any exception, such as null
            // or non-Double data, is caught and printed, so the toast is skipped instead of
            // crashing.
            private void showRewardToast(ReadTaskBean.ReadAgeBean.ListBean taskBean, String readTimeString,
                                         ApiResponse response){
                try {
                    YYLog.logE("readTimeTask", "readActivity领取回调  toast提示 类型 == " + taskBean.getType() +
                            "    contentStr == " + readTimeString + "    response.getData == " + response.getData());
                    ToastUtil.showReward(ReadActivity.this.getActivity(), ((Double) response.getData()).intValue(),
                            readTimeString, taskBean.getType(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A failure only logs; the level index, the task status and autoRefreshEnabled stay as
            // they were.
            @Override
            public void onFailure(int code, String msg) {
                YYLog.logE("readTimeTask", "readActivity领取回调 领取失败 code== "+code+"    message == "+msg);
            }
        });
    }


    /**
     * 切换到第二页
     */
    private void onSecondTabClick(View view) {
        // Index 1 is the second pager page; the click event is logged with an empty extras map.
        viewPager.setCurrentItem(1);
        HashMap<String, Object> ext = new HashMap<>();
        BiStoreEngine.getInstance().logEvent("12-46-4", "click", ext);
    }

    /*
     * Hosts the book reading screen: it opens a book, shows the read menu, and runs the exit,
     * listen-permission and reading-reward flows around the page view. The current book lives in the
     * shared bookShelfItem, which the exit, reward, cloud-shelf and reporting code all read. Whenever
     * a dialog or sheet appears, auto page turning is paused, and a cancel resumes it. Anonymous
     * callbacks reach private state through the static accessor and setter helpers. mIsTmpBook decides
     * whether leaving the screen also drops the book from the shelf, and the mode of exitOffer
     * chooses between an exit dialog and a bottom sheet.
     *
     * Implements many listener interfaces so that menus, dialogs, sheets and page tasks can all call
     * back into this one activity instead of each owning its own handler objects.
     */
    private NewUserExitBookDialog exitDialog;

    /**
     * Chapter catalog view. It is page 0 of the catalog pager, and markView is page 1.
     *
     * Built after the shelf item is resolved, from its book id and chapter index at open time.
     */
    private ChapterReadState chapterLoader;
    private TextView tipView;
    private boolean readStateFlag;

    /**
     * Holds the download-progress dialog that startTtsPage shows while the voice package is being
     * fetched in the background.
     */
    private TtsDownloadDialog voiceDownloadDialog;

    /**
     * Exit recommendations; the exit flows read only the first entry, for its title, jump URL, act
     * id and book id.
     *
     * Result of the last getExitList lookup, kept for showExitDialog and getExitBeanList.
     */
    private List<NewUserExitCfg.ListBeanX.ListBean> exitBeanList;

    /**
     * When set, getReadMode returns 1 ahead of every other check.
     *
     * Reset to the VIP state on every resume.
     */
    private boolean isExitDialogShown;

    /**
     * Its mode picks the exit UI, and it also supplies the book type and source type passed to the
     * exit dialog or sheet.
     *
     * Supplies the exit offer list for a given reading time; it must be set before
     * handleQuitRequest runs.
     */
    private ReadPageState exitOffer;
    public ReadNewUserQuitSheetFragment sheetFragment;

    /**
     * Snapshot of the shelf item's chapter index taken just before loading starts; later changes
     * to the item do not update it.
     */
    private int chapterIndex;


    /**
     * Shows either the exit dialog or the quit bottom sheet; choosing to exit from the dialog also
     * removes a temporary book from the shelf.
     */
    private void showExitDialog() {
        // Without a current book there is nothing to name or offer in either exit UI, so nothing
        // is shown.
        if (bookShelfItem == null) return;
        // Auto paging is stopped so pages do not turn behind the dialog; the cancel callbacks
        // resume it.
        if (autoPageView != null) {
            autoPageView.stop();
        }
        // Mode 3 gets the NewUserExitBookDialog, and every other mode gets the
        // ReadNewUserQuitSheetFragment.
        if (exitOffer.getMode() == ReadPageState.MODE_BOOK_DIALOG) {
            exitDialog = NewUserExitBookDialog.showBookDialog(this, bookShelfItem.getBookName(), !mIsTmpBook, exitOffer.getBookType(), bookShelfItem.getBookId(), exitBeanList, new NewUserExitBookDialog.ExitBookListener() {
                @Override
                public void clickAddBookToBookshelf() {
                    // The report bean is built from the current item before the add event is
                    // posted, so both describe the same book.
                    final CloudyBookReportBean reportBean = new CloudyBookReportBean(ReadActivity.getBookShelfItem(ReadActivity.this).getBookId(), ReadActivity.getBookShelfItem(ReadActivity.this).getChapterIndex(), ReadActivity.getBookShelfItem(ReadActivity.this).getDisplayOffset(), Util.Time.millis2String(System.currentTimeMillis()), ReadActivity.getBookShelfItem(ReadActivity.this).getSource());
                    EventBus.getDefault().post(new BookAddEvent(ReadActivity.getBookShelfItem(ReadActivity.this).getBookId()));
                    CloudyBookShelfApi api = CloudyBookShelfApi.instance();
                    ReadActivity activity = ReadActivity.this;
                    // Sends the current chapter index, display offset, a formatted timestamp and
                    // the source to the cloud shelf.
                    api.updateCloudyShelf(activity, reportBean, ReadActivity.getBookShelfItem(activity).getBookId(),
                            ReadActivity.getBookShelfItem(ReadActivity.this).getChapterIndex(),
                            ReadActivity.getBookShelfItem(ReadActivity.this).getDisplayOffset(),
                            Util.Time.millis2String(System.currentTimeMillis()),
                            ReadActivity.getBookShelfItem(ReadActivity.this).getSource(), new ApiListener() {
                        @Override
                        public void onResponse(ApiResponse response) {
                            // Only a response code of 0 marks the book locally as a cloud-shelf
                            // book; failures are ignored.
                            if (response.getCode() != 0) {
                                return;
                            }
                            AppPrefs.removeCloudyBook(reportBean.getBookId());
                        }

                        @Override
                        public void onFailure(int code, String errorMessage) {

                        }
                    });
                    // Cleared at once rather than in the response, so a later exit keeps the book
                    // on the shelf even if the cloud update fails.
                    ReadActivity.this.mIsTmpBook = false;
                }

                @Override
                public void clickExitCancel() {
                    if (ReadActivity.getAutoPageView(ReadActivity.this) != null) {
                        ReadActivity.getAutoPageView(ReadActivity.this).resume();
                    }
                }

                @Override
                public void clickExitRead() {
                    // A temporary book is removed from the repository, and a deleteBook event is
                    // posted so listeners drop it too. A failure while posting is printed and does
                    // not stop the activity from finishing.
                    if (mIsTmpBook) {
                        BookShelfRepository.getInstance().deleteBook(ReadActivity.getBookShelfItem(ReadActivity.this).getBookId(), false);
                        try {
                            EventBus.getDefault().post(new ShelfChangeEvent("deleteBook", 0,
                                    ReadActivity.getBookShelfItem(ReadActivity.this).getBookId()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ReadActivity.this.finish();
                }

                @Override
                public void clickJump(int id, String trace) {
                    ReadActivity activity = ReadActivity.this;
                    SchemeHandler.open(activity,
                            ((NewUserExitCfg.ListBeanX.ListBean) ReadActivity.getExitBeanList(activity).get(0)).getJumpUrl(), "",
                            trace);
                    // The 5005 event is reported only for an entry with act id 0 and a non-zero
                    // book id, and it carries that book id.
                    if (((NewUserExitCfg.ListBeanX.ListBean) ReadActivity.getExitBeanList(ReadActivity.this).get(0)).getActId() == 0
                            && ((NewUserExitCfg.ListBeanX.ListBean) ReadActivity.getExitBeanList(ReadActivity.this).get(0))
                            .getBookId() != 0) {
                        EventReporter.INSTANCE.getTracker("5005")
                                .onClick("" + ((NewUserExitCfg.ListBeanX.ListBean) ReadActivity.getExitBeanList(ReadActivity.this).get(0))
                                .getBookId());
                    }
                }
            });
        } else {
            // Skips the sheet when the activity is not running, so no fragment transaction is
            // committed after it has stopped.
            if (!isRunning) return;
            String firstListTitle = "";
            // The title stays empty when the list is null or empty, so the sheet always receives a
            // non-null string.
            if (exitBeanList != null && !exitBeanList.isEmpty()) {
                firstListTitle = exitBeanList.get(0).getTitle();
            }
            FragmentManager fm = getSupportFragmentManager();
            sheetFragment = ReadNewUserQuitSheetFragment.newInstance(bookShelfItem.getBookName(),
                    bookShelfItem.getBookId(), exitOffer.getBookType(), !mIsTmpBook, bookId, exitBeanList, firstListTitle, exitOffer.getSourceType());

            // Only cancel has work here: it resumes auto paging, and confirm does nothing in this
            // callback.
            sheetFragment.setOnQuitListener(new ReadNewUserQuitSheetFragment.OnQuitListener() {
                @Override
                public void onCancel() {
                    if (ReadActivity.getAutoPageView(ReadActivity.this) != null) {
                        ReadActivity.getAutoPageView(ReadActivity.this).resume();
                    }
                }

                @Override
                public void onConfirm() {

                }
            });
            sheetFragment.show(fm, "read_new_quit_tag");
        }
    }


    /**
     * Static accessors and setters like this one let anonymous inner classes read and change
     * private fields of the activity.
     */
    public static int getChapterIndex(ReadActivity activity) {
        return activity.chapterIndex;
    }


    public static void runUpdateReadState(ReadActivity activity) {
        updateReadState(activity, activity.mIsTmpBook);
    }


    /**
     * Claims the reward for one successive-reading level. On success it shows a toast, resets the
     * ongoing level, marks the level as done and logs a BI event.
     */
    private void requestSuccessiveReadTask(int successiveIndex, List<UserReadCfg.ReadTaskLevelBean> list, UserReadCfg.ReadTaskLevelBean bean) {
        ReadApi.instance().requestSuccessiveReadTimeTask(getActivity(), new ApiListener() {
            private void showTimeToast(String content, ApiResponse response) {
                try {
                    YYLog.logE("readTimeTask",
                            "\u8fde\u7eed\u9605\u8bfb\u4efb\u52a1 toast\u63d0\u793a \u9886\u53d6\u56de\u8c03 \u7c7b\u578b == 1    contentStr == "
                            + content);
                    // The response data is cast to Double and truncated to an int for the toast; a
                    // cast or display failure is caught and printed.
                    ToastUtil.showReward(ReadActivity.this.getActivity(), ((Double) response.getData()).intValue(), content, 1, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                // Ignores a null response, a non-zero code, and a response that arrives after the
                // activity stopped running.
                if (response == null) return;
                if (response.getCode() != 0) return;
                if (!isRunning) return;

                // The toast text depends on whether a next level exists. With 3 levels, index 2 is
                // the last, so the time-only text gets "3". Index 0 gets "2" plus the coins of
                // list.get(1).
                String content = successiveIndex >= list.size() - 1 ?
                        getResources().getString(com.evveza.adreader.R.string.toast_succession_read_time, String.valueOf(successiveIndex + 1)) :
                        getResources().getString(com.evveza.adreader.R.string.toast_succession_read_time_and_coin,
                                String.valueOf(successiveIndex + 2), String.valueOf(list.get(successiveIndex + 1).getCoins()));

                // The toast is posted to the UI thread because this callback may run on another
                // thread.
                YYHandler.getInstance().runOnUi(() -> showTimeToast(content, response));
                // Resetting the level id to -1 means no successive-read level is pending any
                // longer.
                ReadActivity.this.goingReadConfig.setLevelId(-1);
                //领取过连续阅读任务后，此任务设为已完成
                bean.setStatus(2);
                HashMap<String, String> params = new HashMap<>();
                params.put("uid", AppPrefs.getUserId());
                // The BI "time" is the 1-based level number, matching the number shown in the
                // toast.
                params.put("time", String.valueOf(successiveIndex + 1));
                params.put("coin", String.valueOf(bean.getCoins()));
                BiStoreEngine.getInstance().logEvent("12-55-2", "show", BiStoreEngine.getInstance().buildParams(ReadActivity.getBookShelfItem(ReadActivity.this).getBookId(), "", params));
            }

            @Override
            public void onFailure(int status, String message) {
            }
        });
    }


    //异步返回
    private void onBookDetailLoaded(String sourceStr, int code, Object data) {
        if (data != null) {
            BookInfo bookInfo = (BookInfo) data;
            bookShelfItem.setAuthor(bookInfo.getAuthor());
            bookShelfItem.setCopyrightName(bookInfo.getCopyrightName());
        } else {
            bookShelfItem.setAuthor("");
            bookShelfItem.setCopyrightName("");
        }
        YYHandler.getInstance().runOnUi(() -> reloadBookContent(sourceStr));
    }


    /**
     * 显示听书权限过期弹窗
     */
    private void showListenPermissionDialog(long cd) {
        // The defaults of 30 minutes and ActionUrl.URL_AD_VIP apply when there is no config or the
        // config values are not usable.
        int unlockTime = 30;
        String jumpUrl = ActionUrl.URL_AD_VIP;
        if (ttsConfig != null) {
            // Only a positive configured minute count replaces the default.
            if (ttsConfig.getUnlockMinute() > 0)
                unlockTime = ttsConfig.getUnlockMinute();
            if (!TextUtils.isEmpty(ttsConfig.getVipJumpUrl())) {
                // A URL that does not contain "http" is treated as a path and gets a host prefix.
                // The trace and book_id parameters are then joined with "&" when the URL already
                // has a query and with "?" when it does not. For example, "/vip?a=1" gains
                // "&trace=tts&book_id=…".
                jumpUrl = ttsConfig.getVipJumpUrl().contains("http") ? ttsConfig.getVipJumpUrl() : "https://api.example" + ttsConfig.getVipJumpUrl();
                if (jumpUrl.contains("?")) {
                    jumpUrl = jumpUrl + "&trace=tts&book_id=" + bookShelfItem.getBookId();
                } else {
                    jumpUrl = jumpUrl + "?trace=tts&book_id=" + bookShelfItem.getBookId();
                }
            }
        }
        // A new dialog is built only when none exists or the current one is hidden, so two expiry
        // dialogs never stack.
        if (listenPermissionDlg == null || !listenPermissionDlg.isShowing()) {
            isCoinDialogShown = false;
            AppLogger.log("listenPermission", "show=");

            // Final copies are needed because the anonymous listener below captures them.
            String finalJumpUrl = jumpUrl;
            int finalUnlockTime = unlockTime;
            this.listenPermissionDlg = ListenPermissionExpireDlg.create(this, bookShelfItem, unlockTime, cd, new ListenPermissionExpireDlg.ListenPermissionListener() {
                @Override
                public void clickOpenVipButton() {
                    // The VIP-clicked flag is set before the web page opens.
                    ReadActivity.setAutoPageActive(ReadActivity.this, true);
                    WebViewActivity.showAndSetStatusBarColorWithTrace(ReadActivity.this, finalJumpUrl, "privilegeAd", "", "3B3B3B", "12-15-13");
                }

                @Override
                public void clickRewardVideo(ListenPermissionExpireDlg getListenBookPermissionDlg) {
                    // The reward request uses slot 22 with the book id and chapter index, and
                    // extra parameters built from the same two values.
                    String extra = RewardParamBuilder.build(ReadActivity.getBookShelfItem(ReadActivity.this).getBookId(),
                            ReadActivity.getBookShelfItem(ReadActivity.this).getChapterIndex());
                    RewardAdRequest request = new RewardAdRequest(22, ReadActivity.getBookShelfItem(ReadActivity.this).getBookId(),
                            ReadActivity.getBookShelfItem(ReadActivity.this).getChapterIndex(), extra);
                    request.setListener(new RewardAdListener() {

                        @Override
                        public void onAdClose(boolean isComplete, boolean isSkipped) {
                            AdCallbackUtil.notifyAdClose(this, isComplete, isSkipped);
                            // Only a completed ad re-runs onResume, and only while the activity is
                            // running, so listening continues after the ad closes.
                            if (isComplete && isRunning) {
                                //关闭广告后继续播放
                                ReadActivity.this.onResume();
                            }
                        }

                        @Override
                        public void onReward(Context context, AdSlot slot) {
                            // Stores the end of the unlock window: with the default 30 minutes
                            // this is now plus 30*60*1000 = 1,800,000 ms.
                            AppPrefs.setTtsRewardExpireTime(finalUnlockTime * 60 * 1000L + System.currentTimeMillis());
                            AppLogger.log("listenPermission", "onReward=" + (ReadActivity.this.listenPermissionDlg == null) + "   " + Thread.currentThread().getName());
                            if (ReadActivity.this.listenPermissionDlg != null) {
                                try {
                                    // The flag is set before dismiss, and the dismiss listener
                                    // then clears the dialog reference. A failing dismiss is
                                    // logged and does not stop the steps after it.
                                    isCoinDialogShown = true;

                                    ReadActivity.this.listenPermissionDlg.dismiss();

                                } catch (Exception e) {
                                    AppLogger.error("listenPermission", "onReward=", e);
                                    e.printStackTrace();
                                }

                            }

                            // After the reward, the ad session is ended, the showing-end flag is
                            // set, the reward is marked as shown, and book action 15 is reported
                            // with the unlock minutes.
                            AdSessionUtil.end();

                            goldRefreshPending = true;

                            AppPrefs.increaseTtsRewardVideoCount();
                            BookActionReporter.report(ReadActivity.this, ReadActivity.getBookShelfItem(ReadActivity.this).getBookId(),
                                    ReadActivity.getBookShelfItem(ReadActivity.this).getBookType(),
                                    15,
                                    "show",
                                    finalUnlockTime + "",
                                    ReadActivity.getBookShelfItem(ReadActivity.this).getSource());
                        }

                        @Override
                        public void onAdExposed() {
                            AdCallbackUtil.notifyAdExposed(this);

                        }

                        @Override
                        public void onError(int code, String message) {
                        }

                        @Override
                        public void onAdSkipped() {
                            AdCallbackUtil.notifyAdSkipped(this);

                        }

                        @Override
                        public void onRewardItem(RewardItem item) {
                            AdCallbackUtil.notifyRewardItem(this, item);
                        }
                    });
                    // show is called right after load is requested, both on the same request
                    // object.
                    request.show(ReadActivity.this);
                }

                @Override
                public void onClose() {

                }
            });
            // Clearing the reference on dismiss lets the next call build a fresh dialog.
            this.listenPermissionDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ReadActivity.this.listenPermissionDlg = null;
                }
            });
        }
    }


    /**
     * Like the other setters here, it returns the value it stored so it can be used inside an
     * expression.
     */
    public static boolean setAutoPlaying(ReadActivity activity, boolean z) {
        activity.isAutoPlaying = z;
        return z;
    }


    public static boolean setReadStateFlag(ReadActivity activity, boolean flag) {
        activity.readStateFlag = flag;
        return flag;
    }


    private void checkTeenagerPassword() {
        // Only in teenager mode is the password screen opened, with code 5.
        if (TeenModeManager.instance.getMode() == 3) {
            TeenagerPasswordActivity.start(this, 5);
        }
    }


    /**
     * Shows the pull-activity dialog through the shared dialog queue unless there is no data or
     * the guide overlay is visible.
     */
    private void showPullActDialog(PullActBean data) {

        if (data == null) return;

        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            // 如果引导页正在显示，则不显示弹窗
            return;
        }
        // The data is stored on the existing pullActTaskLow task, and that same task is queued
        // again.
        pullActTaskLow.setData(data);
        postDialog(pullActTaskLow);
    }


    public static void runRefreshReadView(ReadActivity activity) {
        activity.refreshReadPage();
    }


    public static TtsDownloadDialog getVoiceDownloadDialog(ReadActivity activity) {
        return activity.voiceDownloadDialog;
    }


    /**
     * Checked in order: an exit dialog shown gives 1, enabled ads give 2, and otherwise task tips
     * give 3, or 4 without them. With ads enabled and tips allowed the result is 2, because ads
     * are checked first.
     */
    private int getReadMode() {
        if (isExitDialogShown){
            return 1;
        }

        if (AdManager.getInstance().isAdEnabled()) {
            return 2;
        }

        return canShowTaskTips ? 3 : 4;
    }


    private void loadBook(String from) {
        BookShelfItem bookShelfItem = this.bookShelfItem;
        if (bookShelfItem == null) {
            return;
        }
        if (bookShelfItem.getAuthor() != null && this.bookShelfItem.getCopyrightName() != null) {
            ReadConfig controller = readController;
            if (controller != null) {
                // The last argument tells the controller whether a saved page offset exists.
                controller.openBook(this.bookShelfItem, from, lastPageOffset != -1);
                // Order matters: the reader is set up and the download service bound after
                // openBook, then the current chapter is loaded and the page view refreshed.
                initChapterViewPager();
                bindDLBookService();
                chapterLoader.loadChapter(this.bookShelfItem.getChapterIndex(), false);
                PageView readPageView = this.pageView;
                if (readPageView != null) {
                    readPageView.invalidate();
                }
            }
        } else {
            // author and copyright are missing, fetch the book detail first
            ShelfApi.instance()
                    .getBookDetail(this, this.bookShelfItem.getBookId(), this.bookShelfItem.getChapterIndex(), (code, data) -> onBookDetailLoaded(from, code, data));
        }
    }


    public static GuideView getGuideView(ReadActivity readActivity) {
        return readActivity.guideView;
    }


    public static void startTtsPlay(ReadActivity readActivity, Context context, int bookID, int chapterID,
                                    String bookName, String from, TtsConfigBean ttsConfig) {
        readActivity.startTtsPage(context, bookID, chapterID, bookName, from, ttsConfig);
    }


    /**
     * Returns the x coordinate of the view with this id in window coordinates; getLocationInWindow
     * fills index 0 with x and index 1 with y.
     */
    private int getViewXInWindow(int viewId) {
        int[] location = new int[2];
        findViewById(viewId).getLocationInWindow(location);
        return location[0];
    }


    /**
     * Hides and clears the ad container, moves to the start of the next chapter, and refreshes the
     * page. The refresh still runs when there is no current book.
     */
    private void onNextChapterClicked(View anchor) {
        adContainer.setVisibility(View.GONE);
        adContainer.setBackground(null);
        if (bookShelfItem != null) {
            bookShelfItem.setChapterIndex(bookShelfItem.getChapterIndex() + 1);
            bookShelfItem.setDisplayOffset(0);
        }
        postRefreshPage(null);
    }


    /**
     * Logs the grid type and whether the grid ad is live ("live" or "other") under 12-23-1, then
     * forwards the click to onAdClick with the given site and 1.
     */
    private void onGridAdClick(AdContent adContent, int adSite, View view) {
        HashMap<String, String> params = new HashMap<>();
        int gridType = readController.gridAdState.getGridType();
        String adType = readController.gridAdState.isLive() ? "live" : "other";
        params.put("gridType", String.valueOf(gridType));
        params.put("adType", adType);
        BiStoreEngine.getInstance().logEvent("12-23-1", "click", BiStoreEngine.getInstance().buildParams(0, "", params));
        showIgnoreAdDialog(adSite, 1);
    }


    /**
     * Like the other static setters, it stores the value and returns it unchanged.
     */
    public static CloudyBookProgress setCloudyBookProgress(ReadActivity activity, CloudyBookProgress progress) {
        activity.cloudyBookProgress = progress;
        return progress;
    }


    public static boolean setCanShowTaskTips(ReadActivity activity, boolean z) {
        activity.canShowTaskTips = z;
        return z;
    }

    /*
     * Runs the book reading screen. It finds the views, wires the catalog and bookmark pager, auto
     * page turning, the sign, jump-to-progress and listen-permission dialogs, and the insert-screen
     * refresh. Nested callbacks reach the activity's state through static accessors that take the
     * activity, such as getReadPageController(ReadActivity.this) and getPageView. bookShelfItem is
     * shared by every flow: it supplies the book id for chapter math, reporting and reward requests.
     * initViews must run before initChapterViewPager, because the pager reuses the chapter and mark
     * tabs that initViews looks up. It also needs chapterLoader and markView to be assigned before it
     * runs.
     */
    private ConstraintLayout tipsLayout;
    private AppCompatTextView titleTv;
    private JumpToProgressDialog optionDialog;
    public ImageView imageView;
    private boolean progressSynced;
    private String pendingChapterName;
    private boolean pageReady;
    private TextView subtitleText;
    private View footerBg;
    private View chapterHolder;
    private FrameLayout loadErrorContainer;
    private TextView loadErrorTv;
    private ImageView loadErrorBackIv;
    private View ignoreAdWidgetBg;
    private ImageView ignoreAdCloseIv;
    private TextView ignoreAdTitleTv;
    private boolean ttsReady;

    /**
     * The listen-permission dialog while it is showing. Its dismiss listener resets this to null,
     * so a non-null value means the dialog is open.
     */
    private ListenBookPermissionDialog listenBookDialog;
    private long lastRecordTime = 0L;
    private int pageCount = 0;
    private int retryCount = 0;


    private void initTaskListener() {
        // The teenager-mode timer callback only triggers the password check. Any timing comes from
        // whoever registers the listener.
        adolescentListener = () -> checkTeenagerPassword();
    }


    /**
     * Builds a two-page pager with the chapter list at index 0 and bookmarks at index 1. Both
     * pages share one EventMessage callback, which turns catalog actions into reader actions.
     */
    private void initChapterViewPager(){
        viewPager = (YYViewPager) findViewById(R.id.chapter_view_pager);
        chapterTab.setOnClickListener(v -> onFirstTabClick(v));
        markTab.setOnClickListener(v -> onSecondTabClick(v));
        ChapterReadState.EventMessage eventMessage = new ChapterReadState.EventMessage() {
            @Override
            public void gotoChapter(int chapterId) {
                // Auto page turning in state 2 is stopped before the jump, so it cannot turn pages
                // in the chapter just left.
                if (getAutoPageView(ReadActivity.this).getState() == 2) {
                    getAutoPageView(ReadActivity.this).stop();
                }
                // If the chapter cannot be flipped to under the book's fee state, the code shows a
                // members-only offline reading toast and stops. The jump, menu index, history and
                // read state are all left unchanged.
                if (!isCanFlipChapter(bookShelfItem.getFeeState(), chapterId, bookShelfItem.getBookId())) {
                    ToastUtil.show(ReadActivity.this, "只有会员才可以离线看书", 0);
                    return;
                }
                // The catalog closes only when the controller accepts the jump. A rejected jump
                // leaves it open.
                if (readController.gotoChapter(chapterId,true)){
                    getCatalogLayout(ReadActivity.this).close();
                }
                if (readMenu != null) {
                    // The menu index is derived from the chapter id, the book id and one. For
                    // example, book id 1000 and chapter id 1005 give index 1005 - 1000 - 1 = 4.
                    readMenu.setCurChapterIndex(chapterId - bookShelfItem.getBookId() - 1);
                }
                // History is recorded against the current user and book every time the jump is not
                // blocked by the fee check, even if gotoChapter returned false.
                ReadHistoryRecorder.INSTANCE.record(viewPager.getContext(), AppPrefs.getUserId(),
                        String.valueOf(getBookShelfItem(ReadActivity.this).getBookId()), String.valueOf(chapterId));
                updateChapterReadState(chapterId);
            }


            @Override
            public void checkTopMark() {
                onScrollAnimFinish();
            }

            @Override
            public boolean isFinished() {
                return bookShelfItem.isFinished();
            }

            @Override
            public int getDLCurrentChapterId() {
                // With no download listener the download's current chapter id is reported as 0.
                if (getDownloadListener(ReadActivity.this) != null) {
                    return getDownloadListener(ReadActivity.this)
                            .getMaxChapter(getBookShelfItem(ReadActivity.this).getBookId());
                }
                return 0;
            }

            @Override
            public void gotoMark(BookMarkItem markItem) {
                getCatalogLayout(ReadActivity.this).close();
                readController.gotoMark(markItem);
            }

            @Override
            public void changePushState() {
                // The toast text is chosen from the already updated global updateNotify flag: 1
                // reads as enabled, and any other value as disabled.
                String text = ReadSettingManager.getInstance().bookPushState == 1 ? "已开启更新通知" : "已关闭更新通知";
                ToastUtil.show(ReadActivity.this, text, 0);
                // Both the chapter view and the mark view show the push state, so both are
                // refreshed. Each is null-checked on its own.
                if (getChapterLoader(ReadActivity.this) != null)
                    getChapterLoader(ReadActivity.this).refreshPushState();
                if (getMarkView(ReadActivity.this) != null)
                    getMarkView(ReadActivity.this).refreshPushState();

            }

            @Override
            public void setChapterCount(int chapterCount) {
                if (readController != null) {
                    // The count is written both through the setter and straight into
                    // readInfo.chapterCount, so the two stay equal.
                    readController.setChapterCount(chapterCount);
                    readController.readInfo.chapterCount = chapterCount;
                }
                if (readMenu != null) {
                    readMenu.refreshProgressMax();
                }
            }

            @Override
            public MarkEngine getMarkEngine() {
                return readController.getMarkEngine();

            }

            @Override
            public void toBookDetailPage() {
                // Does nothing while the sheet state is 2 or 3.
                if (adolescentState == 2
                        || adolescentState == 3) {
                    return;
                }
                if (isInForeground(ReadActivity.this)){
                    return;
                }
                getCatalogLayout(ReadActivity.this).close();
                refreshPage(ReadActivity.this);
                // Logs a click event with an empty parameter map after closing the catalog and
                // refreshing the page.
                BiStoreEngine.getInstance().logEvent("12-46-3", "click", new HashMap<>());
            }

            @Override
            public void setMarkState(String latestChapterName, int chapterCount, int fullFlag) {
                if (getMarkView(ReadActivity.this) != null) {
                    getMarkView(ReadActivity.this).setMarkState(latestChapterName, chapterCount, fullFlag);
                }
            }
        };
        // Both pages get the same book and callback before the adapter is built, so each is ready
        // when first shown.
        chapterLoader.setBookData(bookShelfItem);
        chapterLoader.setCatalogListener(eventMessage);
        markView.setBookData(bookShelfItem);
        markView.setCatalogListener(eventMessage);
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(chapterLoader);
        viewList.add(markView);
        AdapterViewPager adapterViewPager = new AdapterViewPager(viewList);
        viewPager.setAdapter(adapterViewPager);
        // The limit equals the page count (2), so both pages stay alive when switching between
        // them.
        viewPager.setOffscreenPageLimit(viewList.size());
        // Swiping is turned off, so pages change only through the tab click handlers.
        viewPager.setDisableScroll(true);
        androidx.viewpager.widget.ViewPager.OnPageChangeListener onPageChangeListener = new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab is bolded and the other set to normal. currentItem 0 marks the
                // title tab selected, and 1 marks the progress tab.
                if (getViewPager(ReadActivity.this).getCurrentItem() == 0) {
                    getChapterTab(ReadActivity.this).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    getMarkTab(ReadActivity.this).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    getMarkTab(ReadActivity.this).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    getChapterTab(ReadActivity.this).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                getChapterTab(ReadActivity.this).setSelected(getViewPager(ReadActivity.this).getCurrentItem() == 0);
                getMarkTab(ReadActivity.this).setSelected(getViewPager(ReadActivity.this).getCurrentItem() == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(onPageChangeListener);
        // Called once by hand, because adding the listener does not report the starting page. This
        // sets the initial tab styles for page 0.
        onPageChangeListener.onPageSelected(0);
    }


    /**
     * Shows the welfare sign dialog for the prize at the data's 1-based level. Missing data, a
     * level below 1 or too few prizes end the call quietly.
     */
    private void showSignDialog(SignData data, boolean force) {
        if (data == null) {
            return;
        }
        if (data.getLevelId() < 1) {
            return;
        }
        // levelId is 1-based. Level 3 needs at least 3 prizes and reads index 2.
        if (data.getPrizes() == null || data.getPrizes().size() < data.getLevelId()) {
            return;
        }
        SignData.Prize prize = data.getPrizes().get(data.getLevelId() - 1);
        // Forcing writes sign way 2 onto the prize object itself, so later reads of that prize see
        // the change too.
        if (force) {
            prize.setSignWay(2);
        }
        // Sign way 2 or force always posts the dialog. Otherwise the remote max show count
        // decides.
        if (prize.getSignWay() == 2 || force) {
            welfareSignTask.setData(data);
            postDialog(welfareSignTask);
        } else {
            // 0 never shows the dialog, -1 shows it without a limit
            int showType = ServiceLocator.INSTANCE.get(SignConfig.class).getMaxShowCount();
            if (showType == 0) {
                return;
            }
            // Any positive limit is compared with the stored show count. Limit 3 with 2 shows
            // already posts the dialog, and with 3 shows it does not.
            if (showType == -1 || showType > SignDialogCounter.getShowCount()) {
                welfareSignTask.setData(data);
                postDialog(welfareSignTask);
            }
        }
    }


    /**
     * Static accessors like this one let anonymous callbacks and other classes read or act on the
     * activity's private members.
     */
    public static PageView getPageView(ReadActivity readActivity) {
        return readActivity.pageView;
    }


    public static void handlePullActBean(ReadActivity readActivity, PullActBean pullActBean) {
        readActivity.showPullActDialog(pullActBean);
    }


    /**
     * Returns the name it stored, so a caller can assign and use it in one expression.
     */
    public static String setPendingChapterName(ReadActivity readActivity, String pendingChapterName) {
        readActivity.pendingChapterName = pendingChapterName;
        return pendingChapterName;
    }


    public static void showPendingJumpDialog(ReadActivity readActivity) {
        readActivity.showJumpDialog();
    }


    /**
     * Looks up every view used by the reading screen and attaches click handlers and the auto-page
     * listener. These fields are set only here, so other methods that use them need this to have
     * run first.
     */
    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        readMenu = (ReadMenu) findViewById(R.id.read_menu);
        guideView = (GuideView) findViewById(R.id.read_guide);
        catalogGestureLayout = (CatalogGestureLayout) findViewById(R.id.catalog_root);
        tipsLayout = (ConstraintLayout) findViewById(R.id.tips_layout);
        backBtn = (AppCompatImageButton) findViewById(R.id.back_btn);
        titleTv = (AppCompatTextView) findViewById(R.id.title_tv);
        footerBg = findViewById(R.id.footer_bg_v);
        chapterHolder = findViewById(R.id.view_chapter_holder);
        chapterTab = (TextView) findViewById(R.id.chapter_tab);
        markTab = (TextView) findViewById(R.id.mark_tab);
        addedMarkIv = (AppCompatImageView) findViewById(R.id.added_mark_iv);
        ignoreAdWidgetBg = findViewById(R.id.ignore_ad_widget_bg);
        ignoreAdCloseIv = (ImageView) findViewById(R.id.iv_ignore_ad_close);
        ignoreAdTitleTv = (TextView) findViewById(R.id.tv_ignore_ad_widget_title);
        ignoreAdContentTv = (TextView) findViewById(R.id.tv_ignore_ad_widget_content);
        // the remove-ads widget: its background, close icon and title under the names the skin code uses
        benefitView = ignoreAdWidgetBg;
        bookmarkIcon = ignoreAdCloseIv;
        chapterText = ignoreAdTitleTv;
        autoPageView = (AutoPageView) findViewById(R.id.view_auto_page);
        loadErrorContainer = (FrameLayout) findViewById(R.id.fl_load_error_container);
        loadErrorTv = (TextView) findViewById(R.id.tv_load_error);
        loadErrorBackIv = (ImageView) findViewById(R.id.iv_load_error_back);
        // The remote auto-page duration is applied only when positive. Zero or negative keeps
        // AutoPageView's own default.
        int duration = ServiceLocator.INSTANCE.get(AutoPageConfig.class).getDuration();
        if (duration > 0) {
            autoPageView.setDuration(duration);
        }
        loadErrorContainer.setOnClickListener(v -> onLoadErrorClick(v));
        loadErrorBackIv.setOnClickListener(v -> onLoadErrorBackClick(v));
        ignoreAdWidgetBg.setOnClickListener(v -> onIgnoreAdBgClick(v));
        backBtn.setOnClickListener(v -> onCloseClick(v));
        ignoreAdCloseIv.setOnClickListener(v -> onIgnoreAdCloseClick(v));
        autoPageView.setOnNextPageListener(new AutoPageView.OnNextPageListener() {
            @Override
            public boolean onNext() {
                int chapterId = readController.getCurrentChapterId();
                // Chapter id 0 skips the lock check. A locked current chapter stops auto reading
                // rather than turning into paid content.
                if (chapterId != 0 && readController.isChapterLocked(chapterId)) {
                    getAutoPageView(ReadActivity.this).stop();
                    return true;
                }
                // Stops when the controller cannot move to a next page.
                if (!readController.nextPage()) {
                    getAutoPageView(ReadActivity.this).stop();
                    return true;
                }
                return false;
            }
        });
    }


    /** A chapter that failed to load is asked for again. */
    private void onLoadErrorClick(View view) {
        loadErrorContainer.setVisibility(View.GONE);
        if (readController != null) {
            readController.reloadChapter();
        }
    }


    /** The remove-ads tip goes away when its background or its close button is tapped. */
    private void onIgnoreAdBgClick(View view) {
        onIgnoreAdCloseClick(view);
    }


    private void onIgnoreAdCloseClick(View view) {
        ignoreAdWidgetBg.setVisibility(View.GONE);
        ignoreAdCloseIv.setVisibility(View.GONE);
        ignoreAdTitleTv.setVisibility(View.GONE);
        ignoreAdContentTv.setVisibility(View.GONE);
    }


    private void onLoadErrorBackClick(View view) {
        finish();
    }


    /**
     * Offers to jump to the cloud-synced position. It does nothing without pending progress or
     * while the guide step is below 4.
     */
    private void showJumpDialog() {
        if (cloudyBookProgress == null) {
            return;
        }
        if(EvveZaApplication.getInstance().guideStep < 4) {
            return;
        }
        // Chapter, offset and name are copied into locals before the field is cleared, because the
        // dialog callback runs later and must still reach them.
        String name = cloudyBookProgress.getChapterName();
        int chapterId = cloudyBookProgress.getChapterId();
        int offset = cloudyBookProgress.getOffset();
        cloudyBookProgress = null;
        // Cover and detail overlays that are showing are paused while the dialog is up. Both
        // callbacks resume them, so either choice restores them.
        if (coverView != null && coverView.isShowing()) {
            coverView.pause();
        }
        if (bookDetailView != null && bookDetailView.isShowing()) {
            bookDetailView.pause();
        }
        optionDialog = JumpToProgressDialog.show(this, name, new JumpToProgressDialog.JumpToProgressCallback() {
            @Override
            public void onCancel() {
                optionDialog = null;
                if (coverView != null && coverView.isShowing()) {
                    coverView.resume();
                }
                if (bookDetailView != null && bookDetailView.isShowing()) {
                    bookDetailView.resume();
                }
            }

            @Override
            public void onJump() {
                // The jump happens before the overlays resume, using the copied chapter id and
                // offset.
                readController.jumpTo(chapterId, offset);
                optionDialog = null;
                if (coverView != null && coverView.isShowing()) {
                    coverView.resume();
                }
                if (bookDetailView != null && bookDetailView.isShowing()) {
                    bookDetailView.resume();
                }
            }
        });
    }


    /**
     * Sends an insert-screen refresh event only while the current page's pageType is 2. Otherwise
     * it only logs.
     */
    private void refreshInsertScreen() {
        if (readController != null && readController.getCurrentPage() != null
                && readController.getCurrentPage().pageType == PageInfo.SCREEN_AD) {
            YYLog.logE("ScreenReadTime", "插屏刷新  当前在插屏页面3 == ");
            s8_2.sc().sn(new InsertScreenRefreshEvent());
        } else {
            YYLog.logE("ScreenReadTime", "插屏刷新  当前没在插屏页面3 == ");
        }
    }


    /**
     * Shows the listen-book permission dialog with VIP, reward video and coin exchange choices.
     * `from` is passed to the dialog and to the reward event.
     */
    private void showTtsRewardDialog(int from) {

        // With no network the call shows a toast and returns before any config is read.
        if (!Util.Network.isConnected()) {
            ToastUtil.show(this, "无网络，请稍后重试", 0);
            return;
        }
        // Defaults are 20 unlock minutes and the built-in VIP URL. A positive configured minute
        // count and a non-empty configured URL override them.
        int unlockMinute = 20;
        String vipJumpUrl = ActionUrl.URL_AD_VIP;
        if (ttsConfig != null) {
            if (ttsConfig.getUnlockMinute() > 0) {
                unlockMinute = ttsConfig.getUnlockMinute();
            }
            if (!TextUtils.isEmpty(ttsConfig.getVipJumpUrl())) {
                // A configured URL with no "http" in it is taken as a path and prefixed with a
                // fixed host.
                String url = ttsConfig.getVipJumpUrl().contains("http") ? ttsConfig.getVipJumpUrl() : "https://reader.example" + ttsConfig.getVipJumpUrl();
                // Trace and book id are joined with & when a query string already exists, else
                // with ?. For example, "/vip?a=1" becomes "...?a=1&trace=tts&book_id=…".
                if (url.contains("?")) {
                    vipJumpUrl = url + "&trace=tts&book_id=" + bookShelfItem.getBookId();
                } else {
                    vipJumpUrl = url + "?trace=tts&book_id=" + bookShelfItem.getBookId();
                }
            }
        } else {
            unlockMinute = 20;
        }
        // Without button config the call returns here, after the URL and minutes were built, and
        // no dialog is shown.
        if (ttsBtnConfig == null) {
            return;
        }
        // Final copies, because the anonymous callbacks below can only capture effectively final
        // locals.
        String finalVipJumpUrl = vipJumpUrl;
        int finalUnlockMinute = unlockMinute;
        listenBookDialog = ListenBookPermissionDialog.show(this, bookShelfItem, from, unlockMinute, ttsBtnConfig.ttsVipBtnOpen(), ttsBtnConfig.ttsRewardVideoBtnOpen(), new ListenBookPermissionDialog.ListenBookPermissionCallback() {
            @Override
            public void onClose() {
            }

            @Override
            public void clickOpenVipButton() {
                // Sets the activity's has-shown-ad flag before opening the VIP page in a web view.
                hasShownAd = true;
                WebViewActivity.showAndSetStatusBarColorWithTrace(ReadActivity.this, finalVipJumpUrl, "privilegeAd",
                        "", "3B3B3B", "12-38-3");
            }

            @Override
            public void clickRewardVideo(ListenBookPermissionDialog getListenBookPermissionDlg, final int from) {
                String payload = RewardParamBuilder.build(bookShelfItem.getBookId(), bookShelfItem.getChapterIndex());
                // Reward request for the current book and chapter. The payload is built from the
                // same book id and chapter index.
                RewardAdRequest bean = new RewardAdRequest(22, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), payload);
                bean.setListener(new RewardAdListener() {
                    @Override
                    public void onAdClose(boolean hasReward, boolean isInsert) {
                        RewardAdListenerDefaults.onAdClose(this, hasReward, isInsert);
                        if (hasReward) {
                            // After a rewarded close, onResume is called directly while the
                            // activity is running, so the screen re-runs its resume logic.
                            if (isRunning) {
                                ReadActivity.this.onResume();
                            }
                        }
                    }

                    @Override
                    public void onReward(Context context, AdSlot slot) {
                        // Expiry is now plus the unlock minutes in milliseconds. For example, 20
                        // minutes adds 20 * 60 * 1000 = 1,200,000 ms.
                        AppPrefs.setTtsRewardExpireTime(finalUnlockMinute * 60 * 1000L + System.currentTimeMillis());
                        isDestroyed = true;
                        AppPrefs.increaseTtsRewardVideoCount();
                        // Reports the reward with the granted minutes as a string, then logs an
                        // event tagged with the dialog's `from` value.
                        BookActionReporter.report(ReadActivity.this, bookShelfItem.getBookId(),
                                bookShelfItem.getBookType(), 15,
                                "show", finalUnlockMinute + "", bookShelfItem.getSource());
                        HashMap<String, String> data = new HashMap<>();
                        data.put("type", from + "");
                        BiStoreEngine.getInstance().logEvent("12-38-4", "show", BiStoreEngine.getInstance().buildParams(0, "", data));
                        // Notifies listeners of the reward after the expiry and rewarded flag are
                        // stored, so they read the new state.
                        TtsRewardNotifier.notifyReward();
                    }

                    @Override
                    public void onAdExposed() {
                        RewardAdListenerDefaults.onAdExposed(this);
                    }

                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onAdClicked() {
                        RewardAdListenerDefaults.onAdClicked(this);
                    }

                    @Override
                    public void onAdLoaded(AdResponse response) {
                        RewardAdListenerDefaults.onAdLoaded(this, response);
                    }
                });
                bean.show(ReadActivity.this);
            }

            @Override
            public void clickCoinExc() {
                // Opens the coin exchange dialog fragment under the tag "dlg_coin_exc".
                CoinExcDialog
                        .newInstance(4, "12-38-1")
                        .show(getSupportFragmentManager(), "dlg_coin_exc");
            }
        });
        listenBookDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the field on every dismiss, however the dialog was closed.
                listenBookDialog = null;
            }
        });
    }

    /*
     * Runs the book-reading screen and sits between the reader views, the ad and VIP layers, speech
     * playback and the cloud bookshelf. Its helpers decide whether ads may show, open the VIP
     * privilege popup, download the voice package before opening the speech page, add the book to the
     * cloud shelf, play rewarded videos, queue a once-a-day promotion or sign-in dialog, and route the
     * back key through several exit paths. Most of them read the shared bookShelfItem and
     * readController. messageHandler's message 11 hides the task view after a delay, and the benefit
     * handlers cancel it. Static accessors let other classes read and set private fields.
     *
     * 阅读页面
     */

    /**
     * When true, a back press that gets past the earlier checks always goes to
     * handleQuitRequest(false) and never finishes directly.
     */
    private boolean forceQuitPrompt;


    private boolean extraFlag;


    private int counter = 0;
    private TextView titleView;

    /**
     * Subtracted from AppPrefs.getReadMinutes(this) in handleBackPress to get the reading time counted
     * against the exit-retention threshold of 5.
     *
     * Used as an offset subtracted from the stored chapter number. It is not the serial flag from
     * loadDetailSuccess, which only updates a local variable of the same name.
     *
     * Taken from the intent extra "shortcut_bundle_type", defaulting to -1 when absent; -1 means
     * no shortcut type, and the value 3 triggers an extra show event.
     */
    private int bookStatus;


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
        if (AppConfig.INSTANCE.getUserType() == 3) {
            return false;
        }
        if (AppConfig.INSTANCE.getUserType() == 4) {
            return false;
        }
        if (AppPrefs.isBindStatusBound()) {
            return false;
        }
        if (canShowTaskTips) {
            return false;
        }
        if (!Util.Network.isConnected()) {  //是否已联网
            return false;
        }

        boolean isVip;
        if (TaskRepository.getInstance().getBlockConfig() == null) {
            isVip = true;
        } else {
            isVip = TaskRepository.getInstance().getBlockConfig().isNormalReadVip(AppPrefs.isBindStatusBound());
        }

        boolean adEnabled = AdSiteSwitch.getInstance().isActionEnabled(55);
        boolean settingAllowed = ReadPageManager.getInstance().isVipAdAllowed();


        // Returns false only when the user is not VIP, action 55 is disabled, and the VIP ad
        // setting is off.
        if (!isVip && !adEnabled && !settingAllowed) {
            return false;
        }
        // Once the line above is passed, a non-VIP user with the setting off must have action 55
        // enabled. The result then comes down to !AdManager.isReady(). Example: isVip=false,
        // settingAllowed=false, adEnabled=true and an ad manager that is ready gives false.
        return isVip || settingAllowed || !adEnabled || !AdManager.getInstance().isAdEnabled();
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
        // Drops any pending MSG_HIDE_VIEW so the delayed hide does not fire after the widget is
        // already gone.
        messageHandler.removeMessages(MSG_HIDE_VIEW);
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
                        hasShownAd = true;
                        WebViewActivity.showAndSetStatusBarColorWithTrace(ReadActivity.this, TaskRepository.getInstance().getOpenVipUrl(), "privilegeAd", "", "3B3B3B", "12-41-7");
                    }
                }

                @Override
                public void onCoinExcSuccess(String coinNum) {
                    // Exchanging coins and finishing a video both allow volume-key paging and store
                    // today's date through setPendingChapterName. The coin path also shows a toast
                    // and logs the coin amount with the book id, or 0 when there is no book.
                    setCanShowTaskTips(ReadActivity.this, true);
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
                    setCanShowTaskTips(ReadActivity.this, true);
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
    public static String setSourceTrace(ReadActivity readActivity, String trace) {
        readActivity.coinTrace = trace;
        return trace;
    }


    /**
     * True only while the current time is strictly before the listen reward's expiry time. At an expiry
     * of 0 or any past value it is false.
     */
    private boolean isWithinFreePeriod() {
        long vipTime = AppPrefs.getTtsRewardExpireTime();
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


    public static DLBookService.DownloadBinder getDownloadListener(ReadActivity readActivity) {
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
        if (AppConfig.INSTANCE.isPullActHidden()) {
            return false;
        }
        if (AppConfig.INSTANCE.getUserType() != 1) {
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
    private void startTtsPage(Context context, int bookID, int chapterID, String bookName, String from, TtsConfigBean ttsConfig) {
        if (SpeechToneConfig.getInstance().isVoicePkgReady(this)) {
            SpeechActivity2.start(context, bookID, chapterID, bookName, from, isInBookShelf(), ttsConfig);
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
        voiceDownloadDialog = TtsDownloadDialog.showTtsDownloadToast(this, new TtsDownloadDialog.TtsListener() {

            @Override
            public void clickClose() {
                isClose[0] = true;
            }
        });

        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new PriorityRunnable(Priority.IMMEDIATE) {
                    @Override
                    public void run() {
                        AppBasicInfo basicInfo = TaskRepository.getInstance().getAppBasicInfo();
                        String url;
                        // Prefers the download URL from the app info and falls back to the default
                        // package URL when the info or its URL is missing.
                        if (basicInfo != null && !TextUtils.isEmpty(basicInfo.voicePkgDlUrl)) {
                            url = TaskRepository.getInstance().getAppBasicInfo().voicePkgDlUrl;
                        } else {
                            url = SpeechToneConfig.getInstance().getDefaultVoicePkgUrl(); //默认包下载地址
                        }
                        // The download callback goes to onVoiceDownloaded. A returned result code
                        // of 0 instead logs result 2 and posts the error dialog to the UI thread.
                        if (ChapterApi.instance().downloadBdTtsGzip(ReadActivity.this, url, (speechRes, bookBgRes) -> {
                            onVoiceDownloaded(isClose, context, bookID, chapterID, bookName, from, ttsConfig, speechRes, bookBgRes);
                        }).code == 0) {
                            Map<String, String> params = new HashMap<String, String>() {{
                                put("result", "2");
                            }};
                            BiStoreEngine.getInstance().logEvent("12-32-1", "show", BiStoreEngine.getInstance().buildParams(0, "", params));
                            YYHandler.getInstance().runOnUi(() -> {
                                showErrorDialog(context, bookID, chapterID, bookName, from, ttsConfig);
                            });
                        }
                    }

                    /**
                     * 语音包下载回调
                     * **/
                    private void onVoiceDownloaded(boolean[] isClose, Context context, int bookID, int chapterID, String bookName, String from, TtsConfigBean ttsConfig, String speechRes, String bookBgRes) {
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
                        if (isTestValid && !isClose[0] && getVoiceDownloadDialog(ReadActivity.this).isShowing()) {
                            SpeechActivity2.start(context, bookID, chapterID, bookName, from, ReadActivity.this.isInBookShelf(), ttsConfig);
                            ReadActivity.this.overridePendingTransition(com.evveza.adreader.R.anim.anim_activity_in_from_up, 0);

                            //进入语音播放页关闭弹窗
                            YYHandler.getInstance().runOnUi(getVoiceDownloadDialog(ReadActivity.this)::dismiss);
                            return;
                        }
                        BiStoreEngine.getInstance().logEvent("12-32-1", "show", BiStoreEngine.getInstance().buildParams(0, "", param));
                    }

                    private void showErrorDialog(Context context, int bookID, int chapterID, String bookName, String from, TtsConfigBean ttsConfig) {
                        try {
                            // Skips the error UI once the activity is no longer running, so no
                            // dialog is attached to a finishing screen. Any exception while
                            // showing it is printed and swallowed.
                            if (!isRunning) {
                                return;
                            }
                            getVoiceDownloadDialog(ReadActivity.this).dismiss();
                            TtsDownloadErrorDialog.showErrorToast(ReadActivity.this, new TtsDownloadErrorDialog.TtsErrorListener() {
                                @Override
                                public void clickReload() {
                                    // Reload restarts the whole flow through startTtsPlay with the
                                    // same arguments.
                                    startTtsPlay(ReadActivity.this, context, bookID, chapterID, bookName, from, ttsConfig);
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


    public static DLBookService.DownloadBinder setDownloadListener(ReadActivity readActivity, DLBookService.DownloadBinder download) {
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
            if (!isInBookShelf()) {
                ToastUtil.show(ReadActivity.this, "已加入书架", 1);
            }
        }
        // Posts a BookEvent for the book before the cloud request, so this event goes out whether
        // or not the request later succeeds.
        s8_2.sc().sn(new BookEvent(bookShelfItem.getBookId()));
        mIsTmpBook = false;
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
                        AppPrefs.removeCloudyBook(report.getBookId());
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
        if (AppConfig.INSTANCE.getUserType() != 1) {
            return false;
        }
        if (SignRecordStore.hasRecord(AppPrefs.getUserId())) {
            return false;
        }
        String date = SignRecordStore.getRecord(AppPrefs.getUserId()).lastSignDate;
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

        if (AppConfig.INSTANCE.getPageFlipMode() != 1) {
            AppConfig.INSTANCE.setPageFlipMode(1);
        }

        // While auto paging is running, back only stops it and the activity stays open.
        if (autoPageView.isAutoPaging()) {
            autoPageView.stop();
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
                    s8_2.sc().sn(new ShelfChangeEvent("deleteBook", 0, bookShelfItem.getBookId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
            return;
        }
        // Example: a read time of 12 and a bookStatus of 7 give 5, which meets the retention
        // threshold below.
        int minReadingTime = AppPrefs.getReadMinutes(this) - bookStatus;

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
                    s8_2.sc().sn(new ShelfChangeEvent("deleteBook", 0, bookShelfItem.getBookId()));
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
        messageHandler.removeMessages(MSG_HIDE_VIEW);
    }



    /**
     * The source code and label come from the caller, and the request carries the current book and
     * chapter, so bookShelfItem must be non-null. Load, exposure, reward item and close events are
     * forwarded to AdCallbackUtil.
     */
    private void showRewardVideo(String label, int source) {
        RewardAdRequest request = new RewardAdRequest(source, bookShelfItem.getBookId(),
                bookShelfItem.getChapterIndex(), label);
        request.setListener(new RewardAdListener() {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onAdLoaded(AdResponse response) {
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
        readActivity.openBookDetail();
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
        request.setListener(new RewardAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onAdLoaded(AdResponse response) {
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
                    AppPrefs.setCoinExcBookId(getBookShelfItem(ReadActivity.this).getBookId());
                }
                YYHandler.getInstance().runOnUi(() -> ToastUtil.show(EvveZaApplication.getContext(), "视频观看成功", Toast.LENGTH_SHORT));
            }
        });
        request.show(this);
    }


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


    private void showToast2(String message) {
        ToastUtil.show(this, message, Toast.LENGTH_SHORT);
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
     *
     * Implements many listener interfaces so the menu, dialogs, sheets and page engine all call back
     * into this one activity, and those callbacks share the fields declared below.
     */

    /**
     * Set by login() and consumed once by loginSuccess(), which logs the prompt-login event only
     * for logins started from inside the reader.
     */
    private boolean fromLoginPrompt;
    private ReadTimer readTaskHelper;

    /**
     * Kept in a field so one instance is handed to AdManager.addFloatRewardListener; every reward
     * result is passed to handleFloatReward.
     *
     * Forwards every reward callback to handleFloatReward.
     *
     * Passed to FloatRewardManager when it is registered, and forwards each reward callback to
     * handleFloatReward.
     */
    public FloatRewardListener listener = (result) -> {
        handleFloatReward(result);
    };


    /** When the read-time reminder is due (epoch ms); 0: no reminder set. */
    private long readRemindTime;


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
                if (readRemindTime > 0 && System.currentTimeMillis() > readRemindTime) {
                    // Runs on the Timer thread, so remind is called off the main thread.
                    ReadTimeReminder.remind(ReadActivity.this);
                    readRemindTime = 0;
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
        if (AppPrefs.isVipActive()) {
            YYLog.logD("read_config", "用户是VIP，不更新配置");
            return;
        }
        if (AppConfig.INSTANCE.getMode() == 3) {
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
        FloatRewardManager.getInstance().register(this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), listener);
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
            if (AppPrefs.getReadMinutes(this) - coinTriggerTime >= 5) {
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
                                            AppPrefs.removeCloudyBook(reportBean.getBookId());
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
                BookDetailActivity.startBookDetailForResult(this, bookShelfItem.getBookId(), "12", mIsTmpBook);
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
                    BookDetailActivity.startBookDetailForResult(this, bookShelfItem.getBookId(), "12", mIsTmpBook);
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
                                            BookDetailActivity.startBookDetailForResult(ReadActivity.this,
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
                                                                    AppPrefs.removeCloudyBook(bean.getBookId());
                                                                }

                                                                @Override
                                                                public void onFailure(int code, String message) {
                                                                }
                                                            });
                                            ReadActivity.this.mIsTmpBook = false;
                                            ReadActivity.this.hideReadMenu();
                                            BookDetailActivity.startBookDetailForResult(ReadActivity.this,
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
                BookDetailActivity.startBookDetailForResult(this, bookShelfItem.getBookId(), "12", mIsTmpBook);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadUserReadTaskConfig() {
        // Fetches the reading task config and passes it to ReadSettingManager, DefaultKV and
        // WaBaoConfigManager; a non-zero code, a failure or data that does not parse leaves all of
        // them unchanged.
        ReadApi.instance().getUserReadTaskConfig(this, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                UserReadCfg cfg = (UserReadCfg) JsonUtil.fromJson(response.getData(), new TypeToken<UserReadCfg>() {
                }.getType());
                if (cfg == null) {
                    return;
                }
                // The coin exchange part is passed on even when null, while each write below needs
                // its nested object to be present.
                ReadSettingManager.getInstance().setConfig(cfg.getCoinExchange());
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
                    WaBaoConfigManager.getInstance().setShowConf(cfg.getWbShowConf());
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
        applyReadConfig((UserReadCfg) data);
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
        exitBeanList = exitOffer.getExitList(mThisReadTime);
        if (exitBeanList != null && !exitBeanList.isEmpty()) {
            showExitDialog();
        } else if (catalogGestureLayout.isShown()) {
            catalogGestureLayout.close();
        } else {
            if (mIsTmpBook) {
                if (isMeetQuitCondition) {
                    finish();
                } else {
                    if (autoPageView != null) {
                        // Auto paging is paused before the add-to-shelf dialog is shown.
                        autoPageView.pause();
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
     * VipManager leads to showEndRewardDlg(dialogType) being passed on together with Dispatcher.MAIN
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
                        () -> showEndRewardDlg(dialogType),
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
                AppBasicInfo info = JsonUtil.fromJson(response.getData(), AppBasicInfo.class);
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
                floatCoinActive = false;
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
            // creating a second one; one that is still showing is left as it is.
            YYBottomSheetDialogFragment fragment = (IgnoreAdDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("goldignoread");
            if (fragment != null && fragment.isAdded()) {
                return;
            }
            (fragment == null ? IgnoreAdDialogFragment.newInstance(adSite, String.valueOf(from)) : fragment)
                    .show(getSupportFragmentManager(), "goldignoread");
        } else {
            onClickCloseAd(adSite);
        }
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
                    return readController != null
                            ? readController.getChapterId() : 0;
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

    /*
     * Drives the book reading screen: it applies per-user reading configuration, reacts to VIP-info
     * responses, gates the text-to-speech entry, turns pages on volume keys, and runs the daily
     * reading-award countdown and the read-time reward tasks. Server callbacks such as handleVipInfo
     * and applyReadConfig rewrite shared flags like isFirstLoad and pendingRefresh, hide download
     * entries and close any payment or ad dialogs once the user is VIP. Time-based features compare
     * readDuration against configured thresholds. showReadTimeTask walks readAgeBean's list one entry
     * per reached threshold through currentTaskIndex until that index becomes -1. Static accessors
     * expose private fields to anonymous classes and to outside callers.
     *
     * @Description 阅读页
     */
             // 书页封面
    public AdPopupManager adPopupManager;
    private boolean hasPendingAction;


    private boolean keyStateValid;

    /**
     * Set to true on every onPause.
     */
    private boolean awaitingMenuRefresh;


    /** The listen permission dialog closed because the user is VIP: listening starts. */
    private void onVipDialogDismissed() {
        if (bookShelfItem != null) {
            openTts();
        }
    }


    /**
     * Callback of requestVipInfo. Any non-zero error code is ignored, and parse or UI failures are
     * caught and printed, so a bad response leaves the previous flags untouched.
     */
    private void handleVipInfo(int errorCode, Object data) {
        if (errorCode != 0) {
            return;
        }
        try {
            VipInfo vipInfo = (VipInfo) AppInfo.fromJson(data, new TypeToken<VipInfo>() {
            }.getType());
            if (vipInfo == null) {
                return;
            }
            // Checks the stored VIP state rather than the parsed response, so ad removal follows
            // the locally saved membership.
            if (AppPrefs.isVipActive()) {
                YYHandler.getInstance().runOnUi(this::removeReadPageAd);
            }
            int bookIsFee = vipInfo.getBookIsFee();
            boolean bookVipFree = false;
            // Example: bookIsFee 1 and bookVipFree 0 give isFirstLoad false and pendingRefresh
            // false, so the download button is hidden. With bookVipFree 1 the button stays.
            isFirstLoad = bookIsFee == 0;
            if (vipInfo.getBookVipFree() == 1) {
                bookVipFree = true;
            }
            pendingRefresh = bookVipFree;
            if (!isFirstLoad && !bookVipFree) {
                readMenu.hideDownloadBtn();
            }
            if (AppPrefs.isVipActive()) {
                Dialog dialog = loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    loadingDialog.dismiss();
                    YYHandler.getInstance().runOnUi(() -> onVipDialogDismissed());
                }
                AdPopupManager popupManager = adPopupManager;
                if (popupManager != null && popupManager.isShowing()) {
                    adPopupManager.dismiss();
                }
                // Each fragment is looked up by tag and type-checked before dismissal. A missing
                // or detached fragment is skipped, and dismissAllowingStateLoss lets the close run
                // even after the activity state has been saved.
                Fragment coinFragment = getSupportFragmentManager().findFragmentByTag("dlg_coin_exc");
                if (coinFragment instanceof CoinExcDialog && coinFragment.isAdded()) {
                    ((CoinExcDialog) coinFragment).dismissAllowingStateLoss();
                }
                Fragment ignoreAdFragment = getSupportFragmentManager().findFragmentByTag("goldignoread");
                if (ignoreAdFragment instanceof IgnoreAdDialogFragment && ignoreAdFragment.isAdded()) {
                    ((IgnoreAdDialogFragment) ignoreAdFragment).dismissAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 应用阅读页用户配置
     */
    private void applyReadConfig(UserReadCfg readCfg) {
        // Steps run in a fixed order: auto-read, auto-paging, new-user report, VIP flags, TTS,
        // paging and recommend settings, and finally refreshAfterConfig. The refresh therefore
        // sees every field already updated.
        BlockConfig blockCfg = readCfg.blockCfg;
        if (blockCfg != null) {
            BlockConfig.VipInfo blockVipInfo = blockCfg.vipInfo;
            // Auto-read starts only when the block config's VIP info explicitly sets autoRead to 1
            // and the menu exists.
            if (blockVipInfo != null && blockVipInfo.autoRead == 1) {
                ReadMenu menu = readMenu;
                if (menu != null) {
                    onAutoPageOn();
                }
            }
        }
        UserReadCfg.AutoPagingLevelBean autoPagingLevelBean = readCfg.getAutoPagingLevelBean();
        if (autoPagingLevelBean != null) {
            int index = autoPagingLevelBean.getIndex();
            ArrayList autoPagingLevelList = autoPagingLevelBean.getAutoPagingLevelList();
            // The index must fall inside the level list. With three levels, index 2 applies the
            // third one and index 3 is skipped.
            if (autoPagingLevelList != null && !autoPagingLevelList.isEmpty() && index < autoPagingLevelList.size()) {
                YYHandler.getInstance().runOnUi(() -> setSeekPoints(autoPagingLevelList, index));
            }
        }
        ReadMenu menu = readMenu;
        if (menu != null && autoPageView != null && autoPageView.getState() != AutoPageView.STATE_OFF) {
            YYHandler.getInstance().runOnUi(() -> autoPageView.resume());
        }
        // The new-user read report fires only while the app-wide new-user flag is set and no page
        // has been turned. Clearing the flag keeps later configs from reporting again.
        if (EvveZaApplication.getInstance().isNewUser && readCfg.getTurnPageCnt() == 0) {
            BookActionReporter.reportNewUserRead(this, bookShelfItem.getBookId(), bookShelfItem.getBookName(), null);
            AppPrefs.markNotFirstStart();
            EvveZaApplication.getInstance().isNewUser = false;
        }
        setNewUserReportNum(readCfg.getTurnPageCnt());
        // Same fee and VIP-free rules as handleVipInfo, but here the download menu is hidden
        // through guideView and a UI-thread callback.
        VipInfo vipInfo = readCfg.getVipInfo();
        if (vipInfo != null) {
            isFirstLoad = vipInfo.getBookIsFee() == 0;
            boolean bookVipFree = vipInfo.getBookVipFree() == 1;
            pendingRefresh = bookVipFree;
            if (!isFirstLoad && !bookVipFree) {
                guideView.setIsDownloadMenuHide(true);
                YYHandler.getInstance().runOnUi(() -> readMenu.hideDownloadBtn());
            }
            if (AppPrefs.isVipActive()) {
                Dialog dialog = loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    loadingDialog.dismiss();
                    YYHandler.getInstance().runOnUi(() -> onVipDialogDismissed());
                }
            }
        }
        TtsConfigBean ttsCfg = readCfg.getTtsCfg();
        ttsConfig = ttsCfg;
        if (ttsCfg != null) {
            // updateTtsButton runs first so that ttsBtnConfig is non-null when it is read on the
            // next line.
            updateTtsButton(ttsCfg.transformTtsConfig(), false);
            guideView.setIsTtsBtnOpen(ttsBtnConfig.ttsBtnOpen());
        }
        // Video unlocking on the paying view is turned off whenever there is no TTS config or ads
        // are globally closed. The config is saved only in the opposite case.
        if (ttsConfig != null && !AdManager.getInstance().isAdFree()) {
            AppPrefs.saveTtsConfig(ttsConfig);
            payingView.setIsCloseVideoUnlocking(false);
        } else {
            payingView.setIsCloseVideoUnlocking(true);
        }
        ReadEndRecommendConfig readEndRecomCfg = readCfg.getReadEndRecomCfg();
        // The recommend config is passed on only when chapterFlipCfgList is present, even though
        // it is read from a different getter.
        if (readCfg.chapterFlipCfgList != null) {
            readController.setReadEndRecommendConfig(readEndRecomCfg);
        }
        readController.setFlipDuration(readCfg.getFlipDuration());
        // Sets a static field on ChapterApi, so the relocate mode applies process-wide and not
        // just to this screen.
        ChapterApi.RelocateMode = readCfg.getRelocateMode();
        if (readCfg.readShowVipList != null) {
            YYHandler.getInstance().runOnUi(() -> applyVipListConfig(readCfg));
        }
        refreshReadPage();
    }


    /**
     * Dereferences bookShelfItem immediately, so it must already be assigned.
     */
    private void requestVipInfo() {
        UserApi.instance().getUserVipInfo(this, bookShelfItem.getBookId(), (errorCode, data) -> handleVipInfo(errorCode, data));
    }


    /**
     * 根据听书按钮配置刷新菜单、详情与封面上的听书入口
     */
    private void updateTtsButton(TtsBtnConfigBean ttsBtnConfig, boolean forceHide) {
        // The null check guarantees later readers of ttsBtnConfig always get an object.
        this.ttsBtnConfig = ttsBtnConfig == null ? new TtsBtnConfigBean() : ttsBtnConfig;
        YYHandler.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                ReadActivity activity = ReadActivity.this;
                boolean enable;
                // The entry is enabled only when checkTtsConfig returns false and the sheet state
                // is not 3. Either condition alone disables it everywhere.
                if (!activity.isTtsBtnHidden(activity.ttsBtnConfig) && adolescentState != 3) {
                    enable = true;
                } else {
                    enable = false;
                }
                readMenu.setTtsButtonVisible(enable);
                getBookDetailView(ReadActivity.this).setTtsEnabled(enable);
                getCoverView(ReadActivity.this).setTtsEnabled(enable);
                // forceHide overrides only the detail and cover views; the menu keeps the computed
                // state.
                if (forceHide) {
                    getBookDetailView(ReadActivity.this).setTtsEnabled(false);
                    getCoverView(ReadActivity.this).setTtsEnabled(false);
                }
            }
        });
    }


    /**
     * On API 21 and above the window draws the system bar backgrounds itself in the given colours
     * while content is laid out beneath the bars. On API 19 and 20 the bars only become
     * translucent and the colours are ignored. Below 19 nothing changes.
     */
    public static void setStatusNavBarColor(Activity activity, int color_status, int color_nav) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color_status);
            window.setNavigationBarColor(color_nav);

        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    /**
     * Static accessor that lets anonymous classes and other callers read the private book item.
     */
    public static BookShelfItem getBookShelfItem(ReadActivity activity) {
        return activity.bookShelfItem;
    }


    /**
     * For a non-temporary book the flag simply stays false. For a temporary book the shelf query
     * runs on the IO dispatcher and its result is delivered on the main dispatcher.
     */
    private void checkTmpBookInShelf() {
        canShowTaskTips = false;
        if (!mIsTmpBook) {
            return;
        }
        TaskExecutor.create(new Task<Boolean>() {
                    @Override
                    public Boolean submit() {
                        // True when the shelf database holds no row with this book id.
                        return AppDatabase.getInstance().bookDao()
                                .findByBookId(getBookShelfItem(ReadActivity.this).getBookId()) == null;
                    }
                }).subscribe(Dispatcher.MAIN, aBoolean -> {
                    setIsNotInShelf(aBoolean);
                })
                .execute(Dispatcher.IO);
    }


    private void setIsNotInShelf(Boolean notInShelf) {
        canShowTaskTips = notInShelf;
    }


    /**
     * Variant of handleVipInfo used while the listen-permission dialog may be open. It applies the
     * same fee rules but, for VIP users, only closes that dialog.
     */
    private void handleVipInfoForDialog(int errorCode, Object data) {
        if (errorCode != 0) {
            return;
        }
        try {
            Type type = new TypeToken<VipInfo>() {
            }.getType();

            VipInfo vipInfo = (VipInfo) AppInfo.fromJson(data, type);
            if (vipInfo == null) {
                return;
            }

            int bookIsFee = vipInfo.getBookIsFee();
            boolean bookVipFree = vipInfo.getBookVipFree() == 1;
            isFirstLoad = bookIsFee == 0;
            pendingRefresh = bookVipFree;

            if (!isFirstLoad && !bookVipFree) {
                readMenu.hideDownloadBtn();
            }

            if (AppPrefs.isVipActive()) {
                if (listenPermissionDlg != null && listenPermissionDlg.isShowing()) {
                    // The flag is set before dismiss so that it is already true when the dialog
                    // closes.
                    isCoinDialogShown = true;
                    listenPermissionDlg.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void requestVipInfoForDialog() {
        UserApi.instance().getUserVipInfo(ReadActivity.this, bookShelfItem.getBookId(), (errorCode, data) -> handleVipInfoForDialog(errorCode, data));
    }


    /**
     * Returns true only when the key was consumed to turn a page. Every earlier false lets the
     * system handle the volume change normally.
     */
    private boolean handleVolumeKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        }
        if (checkAndShowBaseModeDilog()) {
            return false;
        }
        // A changed key only invalidates keyStateValid; it does not stop the paging checks below.
        if (lastBookKey != null && !DateUtils.DateFormatter.today().equals(lastBookKey)) {
            keyStateValid = false;
        }
        if (!AppPrefs.isVoiceControlPaging()) {
            return false;
        }
        if (readMenu!=null && readMenu.isShown()) {
            return false;
        }
        // When the ad gate applies, the VIP privilege prompt is shown and the key still passes
        // through as a normal volume press.
        if (canShowAd()) {
            showVipPrivilege();
            return false;
        }
        // Volume up goes back one page and volume down goes forward. Both then report the task
        // dialog exposure.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                readController.turnPrevPage();
                reportTaskDialogShow();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                readController.turnNextPage(true);
                reportTaskDialogShow();
                break;
        }
        return true;
    }


    /**
     * Static entry point that forwards to addToBookShelf with the temporary-book flag.
     */
    public static void updateReadState(ReadActivity activity, boolean isTmpBook) {
        activity.addToBookShelf(isTmpBook);
    }


    /**
     * 展示阅读赏倒计时弹框
     */
    private boolean showCountdownLayer() {
        // 未开启阅读赏
        if (!ReadAwardConfig.isEnabled()) {
            return false;
        }
        // 未配置阅读赏
        if (countdownLayerBean == null || countdownLayerBean.getId() == 0) {
            return false;
        }
        // 今天已经领取过
        String today = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        // Both dates are compared as yyyy-MM-dd strings, so equal strings mean the award was
        // already taken on this calendar day.
        String last = ServiceLocator.INSTANCE.get(AwardDateStore.class)
                .getLastAwardDate();
        if (today.equals(last)) {
            return false;
        }
        // Example: with a read age of 600 and readDuration at 599 the dialog is not shown; at 600
        // it is.
        if (readDuration < countdownLayerBean.getReadAge()) {
            return false;
        }
        // Registers the dialog with the dialog manager; onDismiss clears the slot again.
        dialogManager.setDialog(CountdownLayerDialog.class);
        // 阅读赏领取弹框
        CountdownLayerDialog
                .showDialog(getSupportFragmentManager(), countdownLayerBean).setListener(new CountdownLayerDialog.Listener() {
                    /**
                     *  领取后刷新推荐页
                     */
                    private void onAwardSuccess() {
                        ServiceLocator.INSTANCE.get(AwardDateStore.class).setLastAwardDate(today);
                        refreshRecommendation(ReadActivity.this);
                    }

                    /**
                     *  视频领取后刷新推荐页
                     */
                    private void onAwardClosed() {
                        refreshRecommendation(ReadActivity.this);
                    }

                    /**
                     *  弹窗领取按钮
                     */
                    @Override
                    public void onClickBtn() {
                        // The bean is re-read on each click, and a null bean makes the click a
                        // no-op.
                        if (getCountdownLayerBean(ReadActivity.this) == null) return;

                        if (!Util.Network.isConnected()) {
                            ToastUtil.show(Util.getApp(),"网络异常，请检查网络",0);
                            return;
                        }

                        // Award way 1 claims directly and way 2 goes through a video award. Any
                        // other value does nothing, and both success paths refresh the
                        // recommendation page.
                        if (getCountdownLayerBean(ReadActivity.this).getAwardWay() == 1) {
                            readController
                                    .receiveAward(() -> onAwardSuccess());
                        } else if (getCountdownLayerBean(ReadActivity.this).getAwardWay() == 2) {
                            readController
                                    .receiveVideoAward(ReadActivity.this,
                                            getCountdownLayerBean(ReadActivity.this),
                                            () -> onAwardClosed());
                        }
                    }

                    @Override
                    public void onDismiss() {
                        getDialogManager(ReadActivity.this).setDialog(null);
                    }
                });
        // True tells the caller that the award dialog was opened.
        return true;

    }


    /**
     * Returns true when the TTS entry should be hidden. VIP users and users in a free-benefit
     * period always see it.
     */
    private boolean isTtsBtnHidden(TtsBtnConfigBean ttsBtnConfig) {
        // 会员
        if (AppPrefs.isVipActive()) {
            return false;
        }

        // 免费权益期
        if (isWithinFreePeriod()) {
            return false;
        }

        // 金币兑换听书是否开启
        CoinExcChangeBean exchangeConf = ReadSettingManager.getInstance().getConfig();
        // Coin exchange counts as open only when the popup switch is 1 and the level list is
        // non-empty. Any null along the chain means closed.
        boolean exchangeListenBkOpen = exchangeConf != null
                && exchangeConf.getExchangeListenBk() != null
                && exchangeConf.getExchangeListenBk().getListenBkPopupSw() == 1
                && exchangeConf.getExchangeListenBk().getLevelList() != null
        && exchangeConf.getExchangeListenBk().getLevelList().size() > 0;

        // 以上三项都未开启时隐藏
        if (!(ttsBtnConfig.ttsVipBtnOpen() || ttsBtnConfig.ttsRewardVideoBtnOpen() || exchangeListenBkOpen)) {
            return true;
        }

        // 只开视频且广告关闭
        if (!exchangeListenBkOpen && ttsBtnConfig.ttsRewardVideoBtnOpen() && !ttsBtnConfig.ttsVipBtnOpen()
                && AdManager.getInstance().isAdFree()) {
            return true;
        }
        // 只开视频且激励视频不可用
        if (!exchangeListenBkOpen && ttsBtnConfig.ttsRewardVideoBtnOpen() && !ttsBtnConfig.ttsVipBtnOpen()) {
            return !AppInfo.canShowRewardVideo();
        }
        return false;
    }


    public static RewardDownloadBookDlg getRewardDownloadDlg(ReadActivity activity) {
        return activity.rewardDownloadDlg;
    }


    /**
     * 展示阅读时长任务
     */
    private void showReadTimeTask() {
        // Returns early when all tasks are done, auto refresh is off, or no task list exists.
        if (currentTaskIndex == -1) return;

        if (!autoRefreshEnabled) return;

        if (readAgeBean == null || readAgeBean.getList() == null || readAgeBean.getList().isEmpty())
            return;

        List list = readAgeBean.getList();
        if (currentTaskIndex >= list.size()) return;

        ReadTaskBean.ReadAgeBean.ListBean listBean =
                (ReadTaskBean.ReadAgeBean.ListBean) list.get(currentTaskIndex);

        // 单位：分→秒
        if ((listBean.getDuration() * 60) > readDuration) return;

        if (isReadTaskShown) {
            ToastUtil.showReward(getActivity(), listBean.getAmount(), getResources().getString(R.string.read_time_task_desc, listBean.getDuration()), listBean.getType(), 1);
            HashMap<String, String> bi = new HashMap<>();
            bi.put("level", String.valueOf(currentTaskIndex + 1));

            //弹窗曝光
            BiStoreEngine.getInstance().logEvent("12-55-3", "show",
                    BiStoreEngine.getInstance().buildParams(0, "", bi));

            // Example with three tasks: index 0 becomes 1, and index 2 becomes -1, meaning every
            // task has been handled.
            if (currentTaskIndex >= list.size() - 1) {
                currentTaskIndex = -1; // 所有任务完成
            } else {
                currentTaskIndex++;
            }
            return;
        }
        YYLog.logE("readTimeTask", "阅读时长任务  当前类型 == " + listBean.getType() + "    金币 == " + listBean.getCoins() +
                "    现金 == " + listBean.getAmount());
        // Coin tasks notify the ad manager and then claim after a 600 ms delay. Types other than 1
        // and 2 do nothing and leave the index unchanged.
        if (listBean.getType() == KEY_READ_TIME_GOLD_TYPE) { //1-金币
            ReadAdManager.getInstance().prepare();
            YYLog.logE("readTimeTask", "阅读时长任务  金币类型 调用领取接口 == ");

            YYHandler.getInstance().runOnUiDelayed(() -> {
                onCoinTaskReached(list, listBean);
            }, 600);

        } else if (listBean.getType() == KEY_READ_TIME_CASH_TYPE) {  //2-现金
            // A cash task needs login, an installed Alipay app and a bound Alipay account. If any
            // is missing the task is marked status 1, skipped, reported and followed by a toast.
            if (!AppPrefs.isBindStatusBound() || !AliPayManager.isAlipayInstalled(this)
                    || !AppPrefs.isAlipayBound()) {
                YYLog.logE("readTimeTask", "没有登录 == " + !AppPrefs.isBindStatusBound() + "    没有安装支付宝 == " + !AliPayManager.isAlipayInstalled(this) +
                        "    没有绑定支付宝 == " + !AppPrefs.isAlipayBound());

                String desc = getResources().getString(R.string.toast_read_time_cash_no);
                if (currentTaskIndex >= list.size() - 1) {
                    currentTaskIndex = -1; // 所有任务完成
                } else {
                    currentTaskIndex++;
                }
                listBean.setStatus(1);
                HashMap<String, String> bi = new HashMap<>();
                bi.put("uid", AppPrefs.getUserId());
                bi.put("time", "" + listBean.getDuration());
                bi.put("amount", "" + listBean.getAmount());
                bi.put("type", "2");
                bi.put("state", "2");
                BiStoreEngine.getInstance().logEvent("12-55-1", "show",
                        BiStoreEngine.getInstance().buildParams(bookShelfItem.getBookId(), "", bi));

                YYHandler.getInstance().runOnUi(() ->
                        showLoginToast(listBean, desc)
                );
            } else {
                // In this branch currentTaskIndex is not moved; the claim is dispatched after 600
                // ms with the same list and task.
                ReadAdManager.getInstance().prepare();
                YYLog.logE("readTimeTask", "阅读时长任务  类型 调用领取接口 == ");
                YYHandler.getInstance().runOnUiDelayed(() -> {
                    claimDailyReadTimeTask(list, listBean);
                }, 600);

            }
        }
    }


    /**
     * Thin wrapper so the delayed coin callback goes through claimReadTimeReward.
     */
    private void onCoinTaskReached(List list, ReadTaskBean.ReadAgeBean.ListBean listBean) {
        claimDailyReadTimeTask(list, listBean);
    }


    /**
     * 刷新插屏2
     */
    private void postScreenRefresh() {
        // A ScreenRefreshEvent is posted only when the current page exists and its pageType is 2.
        // A null controller or page falls through to the log-only branch.
        ReadConfig controller = readController;
        if (controller != null && controller.getCurrentPage() != null && readController.getCurrentPage().pageType == PageInfo.SCREEN_AD) {
            YYLog.logE("ScreenReadTime", "插屏刷新  当前在插屏页面2 == ");
            EventBus.getDefault().post(new ScreenRefreshEvent());
        } else {
            YYLog.logE("ScreenReadTime", "插屏刷新  当前没在插屏页面2 == ");
        }
    }


    /**
     * 移除阅读页广告并上报倒计时奖励曝光
     */
    private void showCountdownReport() {
        // Ad removal is queued on the main dispatcher, while the exposure report below is sent
        // right away and only when a countdown bean exists.
        TaskExecutor.post(Dispatcher.MAIN, () -> {
            removeReadPageAd();
        });

        if (countdownLayerBean != null) {
            HashMap<String, String> bi = new HashMap<>();
            bi.put("id", countdownLayerBean.getId() + "");
            bi.put("type", countdownLayerBean.getAwardWay() + "");
            BiStoreEngine.getInstance().logEvent(AppConstants.AD_CONFIG_CODE_L, "show",
                    BiStoreEngine.getInstance().buildParams(0, "", bi));
        }
    }


    /**
     * Static entry point that hands the download dialog to showRewardAd.
     */
    public static void handleRewardDownloadDlg(ReadActivity activity, RewardDownloadBookDlg rewardDownloadDlg) {
        activity.showRewardAd(rewardDownloadDlg);
    }

    /*
     * Part of the reading screen, which also handles the menu, dialog and task callbacks declared
     * below. It checks whether the stored font needs VIP and, if it does and the user is no longer
     * VIP, resets it. It decides whether to offer one of two coin-exchange sheets, free ads or VIP,
     * gated by daily counts, intervals and read time kept in DefaultKV. It adds recommended books to
     * the shelf and posts a VIP-expiry dialog. The goldPopupType field is shared by both exchange
     * checks so that only one kind of sheet is offered per activity instance.
     */


    /**
     * Static helpers let other classes reach this instance's private members; the setters return
     * the value they store so a caller can use the assignment inline.
     */
    public static void applyTaskVisibility(ReadActivity readActivity, int state) {
        readActivity.setWidgetVisibility(state);
    }


    /**
     * mainFlag is static, so this changes the value seen by every ReadActivity instance, not just
     * one.
     */
    public static boolean setMainFlag(boolean state) {
        mainFlag = state;
        return state;
    }


    public static void refreshAwardState(ReadActivity readActivity) {
        readActivity.applyLockScreen();
    }


    public static int getReadMode(ReadActivity readActivity) {
        return readActivity.dismissCounter;
    }


    public static AutoPageView getAutoPageView(ReadActivity readActivity) {
        return readActivity.autoPageView;
    }


    public static boolean setAutoPageActive(ReadActivity readActivity, boolean state) {
        readActivity.autoPageActive = state;
        return state;
    }


    /**
     * Reports action code 59 for the current book and chapter; bookShelfItem must already be set
     * or this throws.
     */
    private void reportOpenAction() {
        ActionDispatcher.getInstance().startAction(ReadActivity.this,
                bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(),
                59);
    }


    /**
     * The floating dialog is closed before the new level data is applied.
     */
    private void handleFloatReward(LevelEvent lvEvent) {
        getFloatDialogController().close();
        readBusiness.updateLevel(lvEvent.levelId, lvEvent.levelData);
    }


    /**
     * Decides whether the stored font may stay. The loop does not break, so if several entries
     * share the font id, the last one decides the VIP flag. A font id missing from the list counts
     * as non-VIP and is applied. A null or empty list does nothing at all, so the menu font is
     * left untouched.
     */
    private void applyFontSetting() {
        int readFontType = ServiceLocator.INSTANCE.get(FontSettingProvider.class).getFontType();
        List<FontItem> fontList = ServiceLocator.INSTANCE.get(FontListProvider.class).getFontList();
        if (fontList != null && fontList.size() > 0) {
            boolean isReadVip = false;
            for (int i = 0; i < fontList.size(); i++) {
                if (fontList.get(i).fontId == readFontType) {
                    if (fontList.get(i).vipFlag == 1) {
                        isReadVip = true;
                    } else {
                        isReadVip = false;
                    }
                }
            }
            if (isReadVip) {
                if (AppPrefs.isVipActive()){
                    if (readMenu != null) {
                        readMenu.setFont(readFontType);
                    }
                } else {
                    // Non-VIP user with a VIP font: reset the setting to font 0, broadcast a
                    // FontChangedEvent so open views redraw, then record the forced switch as a
                    // click event.
                    ToastUtil.show(ReadActivity.this, "vip已到期，切换为系统字体", Toast.LENGTH_SHORT);
                    ServiceLocator.INSTANCE.get(FontSettingProvider.class).setFontType(0);
                    s8_2.sc().sn(new FontChangedEvent(0,0));
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "0");
                    params.put("action", "1");
                    BiStoreEngine.getInstance().logEvent("12-69-4", "click",
                            BiStoreEngine.getInstance().buildParams(0, bookId, params));
                }
            } else {
                if (readMenu != null) {
                    readMenu.setFont(readFontType);
                }
            }
        }
    }


    private void showLoginToast(ReadTaskBean.ReadAgeBean.ListBean readAgeBean, String needStep) {
        // Exceptions are caught and printed, so a malformed task bean only skips the toast and
        // cannot crash reading.
        try {
            /** 未登录状态Toast提示 */
            YYLog.logE("readTimeTask",
                    "未登录状态 toast提示  类型 == " + readAgeBean.getType() + "    contentStr == " + needStep);
            ToastUtil.showReward(getActivity(), readAgeBean.getAmount(), needStep, readAgeBean.getType(), 1);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    private void dispatchReadAgeTasks(List list, ReadTaskBean.ReadAgeBean.ListBean bean) {
        claimDailyReadTimeTask(list, bean);
    }


    private void closeUnlockDialog() {
        // Only a fragment of the expected type that is still attached is closed; a stale or
        // foreign fragment under the same tag is ignored.
        Fragment pre = getSupportFragmentManager().findFragmentByTag("UnlockAutoPageDlg");
        if (pre instanceof UnlockAutoPageDlg && pre.isAdded()) {
            ((UnlockAutoPageDlg) pre).dismissDialog();
        }
    }

    /**
     * Reset to 0 by dismiss(); nothing shown here increments it.
     *
     * Set to the type passed to showVideo before the request is sent.
     */
    private int dismissCounter;


    private void reportReadEventEnd() {
        ActionDispatcher.getInstance().startAction(ReadActivity.this,
                bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(),
                48);
    }


    private void reportReadEventVip() {
        ActionDispatcher.getInstance().startVipAction(ReadActivity.this,
                bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(),
                61);
    }


    /**
     * The reading-time popups, at most one per call: the seven-day sign layer, then the countdown
     * award layer, then the gold free-ad sheet, then the gold VIP-exchange sheet.
     */
    private void tryShowPopups() {
        if (showSevenSignDialog() || showCountdownLayer() || shouldShowFreeAdDialog()) {
            return;
        }
        shouldShowVipExchangeDialog();
    }


    @Override
    public void CheckReadAwardDlg() {
        // The flag is cleared before the popups are retried, so a second call without a new pause
        // does not try to show them again.
        if (isPaused) {
            isPaused = false;
            tryShowPopups();
        }
    }


    /**
     * Of two affordable exchange levels, the one to offer: the dearest when preferHighest, else the
     * cheapest (a first exchange is priced at firstCoins). A null current level gives the candidate.
     */
    private CoinExcChangeBean.LevelListBean pickLevelBean(CoinExcChangeBean.LevelListBean current,
                                                          CoinExcChangeBean.LevelListBean candidate, boolean preferHighest) {
        if (current == null) return candidate;
        int currentPrice = current.getIsFirst() == 1 ? current.getFirstCoins() : current.getCoins();
        int candidatePrice = candidate.getIsFirst() == 1 ? candidate.getFirstCoins() : candidate.getCoins();
        boolean better = preferHighest ? candidatePrice > currentPrice : candidatePrice < currentPrice;
        return better ? candidate : current;
    }


    /**
     * 判断是否到了弹出金币免广告的条件
     * @return 是否已弹出
     */
    private boolean shouldShowFreeAdDialog() {
        // Gates run from cheapest to costliest: VIP status, the other sheet already shown, an
        // active free-ad period, this sheet already on screen, incomplete config, affordable
        // level, daily count, read time, then interval. The first failing gate returns false
        // without writing anything.
        if (AppPrefs.isVipActive()) {
            return false;
        }

        if(goldPopupType == 2){
            return false;
        }

        if (AdSiteSwitch.getInstance().hasFreeAdDuration()) {
            YYLog.logE("goldTask", "金币兑换免广告 有免广告时长 不展示 == ");
            return false;
        }

        Fragment rewardDialog = getSupportFragmentManager().findFragmentByTag("fragment_read_gold_free_ad_tag");
        if (rewardDialog instanceof ReadGoldTaskSheetFragment) {
            return false;
        }

        if (ReadSettingManager.getInstance().getConfig() == null) {
            YYLog.logE("goldTask", "金币兑换免广告 配置不全 == ");
            return false;
        }

        if (ReadSettingManager.getInstance().getConfig().getExchangeFreeAds() == null){
            YYLog.logE("goldTask", "金币兑换免广告 配置不全 == ");
            return false;
        }

        if (ReadSettingManager.getInstance().getConfig().getExchangeFreeAds().getLevelList() == null ||
                ReadSettingManager.getInstance().getConfig().getExchangeFreeAds().getReadPopupSw() == null ||
                ReadSettingManager.getInstance().getConfig().getExchangeFreeAds().getLevelList().isEmpty()){
            YYLog.logE("goldTask", "金币兑换免广告 配置不全 == ");
            return false;
        }

        CoinExcChangeBean.ExchangeVipBean.ReadPopupSwBean readPopupSwBean = ReadSettingManager.getInstance().getConfig().getExchangeFreeAds().getReadPopupSw();
        List<CoinExcChangeBean.LevelListBean> dataList = ReadSettingManager.getInstance().getConfig().getExchangeFreeAds().getLevelList();

        int userCoinNumKey = DefaultKV.getInstance(ReadActivity.this).getValue("key_user_coin_num", 0);

        CoinExcChangeBean.LevelListBean minLevelBean = null;
        // A level qualifies when its price is at or below the stored coin balance; the price is
        // firstCoins for first-time levels and coins otherwise. With 500 coins and levels priced
        // 300 and 800, only the 300 level reaches pickLevelBean.
        for (int i = 0; i < dataList.size(); i++) {
            CoinExcChangeBean.LevelListBean item = dataList.get(i);
            if (item != null) {
                if (item.getIsFirst() == 1) {
                    if (item.getFirstCoins() <= userCoinNumKey) {
                        minLevelBean = pickLevelBean(minLevelBean, item, false);
                    }
                } else {
                    if (item.getCoins() <= userCoinNumKey) {
                        minLevelBean = pickLevelBean(minLevelBean, item, false);
                    }
                }
            }
        }

        if (minLevelBean == null) {
            return false;
        }

        int fadShow = DefaultKV.getInstance(ReadActivity.this).getValue("key_free_ad_dlg_show_count", 0);
        long dialogFreeAdLastTime = DefaultKV.getInstance(ReadActivity.this).getValue("key_free_ad_dlg_show_date", 0L);
        long currentTime = System.currentTimeMillis();

        // oldYMD becomes non-empty only when the last show fell on today's calendar date. A stored
        // time of 0 (never shown) formats to a different day, so it counts as a new day.
        String nowYMD = Util.Time.millis2String(currentTime, "yyyyMMdd");
        String oldYMD = "";
        if (!TextUtils.isEmpty(nowYMD) && nowYMD.equals(Util.Time.millis2String(dialogFreeAdLastTime, "yyyyMMdd"))) {
            oldYMD = nowYMD;
        }

        // On a new day, a count of -1 means unlimited and any other value of 0 or less disables
        // the sheet. The stored count is treated as 0. On the same day, count 3 allows shows at
        // stored counts 0, 1 and 2, then blocks.
        if (TextUtils.isEmpty(oldYMD)) {
            if (readPopupSwBean.getCount() <= 0 && readPopupSwBean.getCount() != -1) {
                YYLog.logE("goldTask", "金币兑换免广告 后台配置没次数 == ");
                return false;
            }
            fadShow = 0;
        } else {
            if (fadShow >= readPopupSwBean.getCount() && readPopupSwBean.getCount() != -1) {
                YYLog.logE("goldTask", "金币兑换免广告 弹出次数超过限制 == ");
                return false;
            }
        }

        if (todayReadTime < readPopupSwBean.getReadAge()) {
            YYLog.logE("goldTask", "金币兑换免广告 当日阅读时间不满足 == ");
            return false;
        }

        // Whole minutes since the last show. Shown at 10:00 with interval 30, a check at 10:20
        // gives 20 and is refused. A stored time of 0 gives a huge value, so a first show always
        // passes.
        long minute = (currentTime - dialogFreeAdLastTime) / 1000 / 60;
        if (minute < readPopupSwBean.getInterval()) {
            YYLog.logE("goldTask", "金币兑换免广告 间隔时长不满足 == ");
            return false;
        }

        YYLog.logE("goldTask", "金币兑换免广告 最小档位金币 == " + minLevelBean.getCoins());

        YYLog.logE("goldTask", "金币兑换免广告 阅读时长 == " + readPopupSwBean.getReadAge() + "    间隔 == " + readPopupSwBean.getInterval() + "    次数 == " + readPopupSwBean.getCount());

        // The type and the exchange type are set, and the incremented count and timestamp are
        // saved, before the sheet is shown, so any check run after this sees it as already shown.
        goldPopupType = 1;
        ReadSettingManager.getInstance().setGoldPopupType(1);
        DefaultKV.getInstance(ReadActivity.this).putValue("key_free_ad_dlg_show_count", fadShow + 1);
        DefaultKV.getInstance(ReadActivity.this).putValue("key_free_ad_dlg_show_date", currentTime);
        // The price passed to the sheet uses the same first-time rule as the level filter, so it
        // matches what the user was judged able to afford.
        ReadGoldTaskSheetFragment.newInstance(minLevelBean.getName(),
                ReadSettingManager.getInstance().getConfig().getExchangeFreeAds().getId(),
                minLevelBean.getId(),
                minLevelBean.getIsFirst() == 1 ? minLevelBean.getFirstCoins() : minLevelBean.getCoins(),
                minLevelBean.getAmount(), goldPopupType).show(getSupportFragmentManager(), "fragment_read_gold_free_ad_tag");
        return true;
    }


    /**
     * 判断是否到了弹出金币兑换vip的条件
     *
     * @return 是否已弹出
     */
    private boolean shouldShowVipExchangeDialog() {
        if (AppPrefs.isVipActive()) {
            return false;
        }

        // Same gates as the free-ad check, but with its own count and date keys and its own
        // fragment tag. It skips the free-ad duration check and passes true to pickLevelBean.
        if(goldPopupType == 1){
            return false;
        }

        Fragment rewardDialog = getSupportFragmentManager().findFragmentByTag("read_gold_vip_tag");
        if (rewardDialog instanceof ReadGoldTaskSheetFragment) {
            return false;
        }

        if (ReadSettingManager.getInstance().getConfig() == null) {
            YYLog.logE("goldTask", "金币兑换vip 配置不全 == ");
            return false;
        }

        if (ReadSettingManager.getInstance().getConfig().getExchangeVip() == null){
            YYLog.logE("goldTask", "金币兑换vip 配置不全 == ");
            return false;
        }

        if (ReadSettingManager.getInstance().getConfig().getExchangeVip().getLevelList() == null ||
                ReadSettingManager.getInstance().getConfig().getExchangeVip().getReadPopupSw() == null ||
                ReadSettingManager.getInstance().getConfig().getExchangeVip().getLevelList().isEmpty()){
            YYLog.logE("goldTask", "金币兑换vip 配置不全 == ");
            return false;
        }

        CoinExcChangeBean.ExchangeVipBean.ReadPopupSwBean readPopupSwBean = ReadSettingManager.getInstance().getConfig().getExchangeVip().getReadPopupSw();
        List<CoinExcChangeBean.LevelListBean> dataList = ReadSettingManager.getInstance().getConfig().getExchangeVip().getLevelList();

        int userCoinNumKey = DefaultKV.getInstance(ReadActivity.this).getValue("key_user_coin_num", 0);

        CoinExcChangeBean.LevelListBean minLevelBean = null;
        // Same affordability filter as the free-ad check; an item priced above the coin balance is
        // never passed to pickLevelBean.
        for (int i = 0; i < dataList.size(); i++) {
            CoinExcChangeBean.LevelListBean item = dataList.get(i);
            if (item != null) {
                if (item.getIsFirst() == 1) {
                    if (item.getFirstCoins() <= userCoinNumKey) {
                        minLevelBean = pickLevelBean(minLevelBean, item, true);
                    }
                } else {
                    if (item.getCoins() <= userCoinNumKey) {
                        minLevelBean = pickLevelBean(minLevelBean, item, true);
                    }
                }
            }
        }

        if (minLevelBean == null) {
            YYLog.logE("goldTask", "金币兑换vip 用户金币不满足 == ");
            return false;
        }

        int fadShow = DefaultKV.getInstance(ReadActivity.this).getValue("key_vip_dlg_show_count", 0);
        long dialogFreeAdLastTime = DefaultKV.getInstance(ReadActivity.this).getValue("key_vip_dlg_show_date", 0L);
        long currentTime = System.currentTimeMillis();

        String nowYMD = Util.Time.millis2String(currentTime, "yyyyMMdd");
        String oldYMD = "";
        if (!TextUtils.isEmpty(nowYMD) && nowYMD.equals(Util.Time.millis2String(dialogFreeAdLastTime, "yyyyMMdd"))) {
            oldYMD = nowYMD;
        }

        // Same daily-count rule as the free-ad check: -1 is unlimited, otherwise the stored count
        // must stay below the configured count, and it resets on a new day.
        if (TextUtils.isEmpty(oldYMD)) {
            if (readPopupSwBean.getCount() <= 0 && readPopupSwBean.getCount() != -1) {
                YYLog.logE("goldTask", "金币兑换vip 后台配置没次数 == ");
                return false;
            }
            fadShow = 0;
        } else {
            if (fadShow >= readPopupSwBean.getCount() && readPopupSwBean.getCount() != -1) {
                YYLog.logE("goldTask", "金币兑换vip 弹出次数超过限制 == ");
                return false;
            }
        }

        if (todayReadTime < readPopupSwBean.getReadAge()) {
            YYLog.logE("goldTask", "金币兑换vip 当日阅读时间不满足 == ");
            return false;
        }

        // Same minute interval as the free-ad check, measured from this sheet's own last-show
        // time.
        long minute = (currentTime - dialogFreeAdLastTime) / 1000 / 60;
        if (minute < readPopupSwBean.getInterval()) {
            YYLog.logE("goldTask", "金币兑换vip 间隔时长不满足 == ");
            return false;
        }

        // The state is recorded before the sheet is shown, so a repeated check is refused by the
        // goldPopupType guard in the free-ad check and by the fragment-tag check here.
        goldPopupType = 2;
        ReadSettingManager.getInstance().setGoldPopupType(2);
        DefaultKV.getInstance(ReadActivity.this).putValue("key_vip_dlg_show_count", fadShow + 1);
        DefaultKV.getInstance(ReadActivity.this).putValue("key_vip_dlg_show_date", currentTime);
        ReadGoldTaskSheetFragment.newInstance(minLevelBean.getName(),
                ReadSettingManager.getInstance().getConfig().getExchangeVip().getId(),
                minLevelBean.getId(),
                minLevelBean.getIsFirst() == 1 ? minLevelBean.getFirstCoins() : minLevelBean.getCoins(),
                minLevelBean.getAmount(), goldPopupType).show(getSupportFragmentManager(), "read_gold_vip_tag");
        return true;
    }


    public void CloseGoldExchangeVipDialog(int type, String toastMsg) {
        // Type 2 asks for fresh VIP info, and a VipInfoUpdatedEvent is posted only when the
        // request returns code 0; any other code leaves listeners untouched.
        if (type == 2) {
            // 获取最新的用户VIP信息
            UserApi.instance().getUserVipInfo(this, 0, (iCode, vipInfo) -> {
                if (iCode != 0) return;
                s8_2.sc().sn(new VipInfoUpdatedEvent(true));
            });
        }

        if (!TextUtils.isEmpty(toastMsg)) {
            // The toast is posted to the UI thread because this method may be called from the
            // VIP-info callback or other non-UI code.
            YYHandler.getInstance().runOnUi(() -> {
                showToast2(toastMsg);
            });
        }
        // Whatever the type, a dialog under the goldvipDialog tag is dismissed if it is a
        // BaseDialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("goldvipDialog");
        if (fragment instanceof BaseDialog) {
            ((BaseDialog) fragment).dismiss();
        }

    }


    public void LoadingShowOrHide(boolean isShow) {
        // Without a loading image this does nothing, so it is harmless to call before the view is
        // set up.
        if (loadingImage != null){
            if (isShow){
                loadingImage.setVisibility(View.VISIBLE);
            }else{
                loadingImage.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean recommendBean) {
        // Copies the recommendation into a BookInfo. Source 1 is stored as manual and anything
        // else as recommended.
        BookInfo bookInfo = new BookInfo();
        bookInfo.setName(recommendBean.getBookName());
        bookInfo.setSiteBookID(recommendBean.getBookId());
        bookInfo.setImageUrl(recommendBean.getImageUrl());
        bookInfo.setCopyrightName(recommendBean.getCopyrightName());
        bookInfo.setAuthor(recommendBean.getAuthorName());
        bookInfo.setSource(recommendBean.getSource() == 1 ? "人工" : "推荐");
        String firstId = recommendBean.getFirstChapterId();
        // A null first-chapter id falls back to chapter 0; a non-numeric id makes Integer.parseInt
        // throw NumberFormatException before the book is added.
        int chapterId = Integer.parseInt(firstId != null ? firstId : "0");

        BookShelfRepository.getInstance().addBook(bookInfo, chapterId, 0, true, true, true);
        // The ad controller is refreshed only after the shelf write has been issued.
        exitOffer.refresh();
    }


    private void postRefreshPage(String from) {
        // Posting to the page view runs the load on its UI thread after already queued work;
        // pageView must be set before this is called.
        pageView.post(() -> {
            loadBook(from);
        });
    }


    private void checkExpiredDialog() {
        // Type 0 means no expiry dialog is due. Any other type is passed on after a 60 ms delay on
        // the main dispatcher.
        int expiredDialog = VipManager.getInstance().getEndDialogType();
        YYLog.logD("EndDlgTag", "dialogType: " + expiredDialog);
        if (expiredDialog == 0) {
            return;
        }
        YYLog.logD("EndDlgTag", "进入阅读页，当前满足到期弹窗: ");
        TaskExecutor.postDelayed(Dispatcher.MAIN, () -> {
            showEndRewardDlg(expiredDialog);
        }, 60L);
    }

    /*
     * Hosts the book reader and acts as the single callback target for the menu, cover, detail,
     * reward, quit, task, overlay, share and dialog components it implements. Purchase, bookshelf,
     * text-to-speech and exit actions arrive through those callbacks and are routed to readController,
     * chapterLoader, the shelf repository and the cloud-shelf API, with refresh events sent through
     * s8_2.sc().sn. A bound DLBookService feeds download progress into readMenu. Touches are inspected
     * before normal dispatch so that hits on the interstitial or banner areas switch AdTouchTracker
     * off. A lazily built FloatDialogController decides from the menu, read state and open dialogs
     * when floating dialogs may appear.
     *
     * Most state here is shared across callbacks, so bookShelfItem must be set before any method that
     * calls getBookId() on it runs, since none of those paths check it for null.
     */

    /**
     * Holds the wall-clock millis of the last onNewIntent call, and stays 0 until the first one.
     */
    private long jumpOnNewIntentTime = 0;
    private int readAgeCount = 0;

    /**
     * Stays null until the download service connects, so the download methods fall back to
     * defaults until then.
     *
     * Only consulted by isCanFlipChapter when the device is offline, logged out and the book is
     * not fully cached.
     *
     * Download controller used to query, cancel and start book tasks; while it is null, download
     * clicks and chapter-deletion restarts do nothing.
     *
     * toggleMenu queries this for the current book's download status, cache state and tip; while
     * it is null the menu's download display is left as it was.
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
                downloadListener.registerListener(ReadActivity.this, bookShelfItem.getBookId(), new DLBookService.DownloadListener() {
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
            public void onServiceDisconnected(ComponentName name) {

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
                // Sends a "buySucceed" ShelfChangeEvent with the current chapter only when a reader
                // exists to refresh.
                s8_2.sc().sn(new ShelfChangeEvent("buySucceed", readController.getCurrentChapterId(), bookShelfItem.getBookId()));
            }
        } else {
            s8_2.sc().sn(new BookRefreshEvent(bookShelfItem.getBookId()));
            if (readController != null) {
                readController.refresh();
                s8_2.sc().sn(new ShelfChangeEvent("buySucceed", readController.getCurrentChapterId(), bookShelfItem.getBookId()));
            }
        }
    }


    /**
     * Follows the same type branches as buySucceed but never posts the "buySucceed" ShelfChangeEvent,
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
     * age, and the user not VIP yet. Then some level must be affordable from the stored coin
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
        if (AppConfig.INSTANCE.getUserType() == 3 || AppConfig.INSTANCE.getUserType() == 2) {
            return false;
        }
        // readAgeCount counts this session's read time; the tip stays hidden below the configured read age.
        if (readAgeCount < ReadSettingManager.getInstance().getConfig().getExchangeVip().getMenuTipsHungUpSw().getReadAge()) {
            return false;
        }
        if (AppPrefs.isVipActive()) {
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
                s8_2.sc().sn(new ShelfChangeEvent("deleteBook", 0, bookShelfItem.getBookId()));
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
            AppInfo.openReader(this, false, bookId, 0, source);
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

        boolean cloudyPending = AppPrefs.isVipActive();
        boolean inFreePeriod = isWithinFreePeriod();

        // Listening starts directly for a VIP user or while the free period applies;
        // otherwise the reward dialog for this type is shown.
        if (cloudyPending || inFreePeriod) {
            // Speech needs either a network connection or a ready tone plugin; with neither, only
            // a toast is shown and the menu stays open.
            if (Util.Network.isConnected() || SpeechToneConfig.getInstance().isVoicePkgReady(this)) {
                autoPageView.showTip("听书已开启，自动翻页已关闭");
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
            AppConfig.INSTANCE.setUserType(1);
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
                        AppPrefs.removeCloudyBook(bookBean.getBookId());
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
                if (readController.screenAdHolder != null && readController.getReadState() != null
                        && readController.getReadState().state == 2) {
                    if (readController.screenAdHolder.getTouchArea().contains(clickX, clickY)) {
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
                if (readController.bannerHolder != null && readController.bannerHolder.isShowing()) {
                    if (readController.bannerHolder.getTouchArea().contains(clickX, clickY)) {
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
        core.app.reader.util.ReadBackState.getInstance().setBackFromRead(true);
        if ("true".equals(exitAnimEnabled)) {
            overridePendingTransition(0, 0);
        }
    }


    /**
     * Returns null when no reader or banner exists.
     */
    public String getBannerAdInfo() {
        String adInfo = null;
        if (readController != null && readController.bannerHolder != null) {
            adInfo = readController.bannerHolder.getAdInfo();
        }
        return adInfo;
    }


    @Override
    public ChapterInfo getChapterInfoFromList(int chapterIndex, int bookId) {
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
        return downloadListener.getTaskStatus(bookShelfItem.getBookId());
    }


    /**
     * The level is clamped to 10..80 and scaled by p = level / 80. For example, level 40 gives p =
     * 0.5 and values r=90, g=105, b=95, a=30, passed to Color.argb alpha first. Level 5 is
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
        return Color.argb(a, r, g, b);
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
                    } else if (AppConfig.INSTANCE.getPopupState() != 1) {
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

    /*
     * Runs the reading screen for one book and answers callbacks from its menu, page model, sheets and
     * dialogs. Login, logout, gold exchange and activity results all feed back into the same shared
     * state: readController's config, the VIP and ad-free stores, the local coin count and the task
     * config. Bus subscribers keep one reader open per book and track shelf membership. A once-per-day
     * reward check turns a server grant into a later VIP end time. Most network callbacks post their
     * view work back through YYHandler.runOnUi.
     *
     * The activity is both the host and the listener for every reading-page component, so each
     * interface method here is a callback those components make into it.
     */
    private TextView coinNumText;
    private TextView titleText;


    /**
     * 判断阅读福利活动期间获得vip
     */
    public void getReaderNewAwardConfig() {
        //判断是否最近是否要展示获得vip提醒
        String awardConfig = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_pull_act_config", "");
        // Without a saved activity config there is no confId to send, so nothing is requested.
        if (TextUtils.isEmpty(awardConfig)) {
            return;
        }
        final PullActBean actBean;
        try {
            // A malformed config is treated like a missing one. The stack trace is printed and the
            // method returns before any request.
            actBean = AppInfo.fromJson(awardConfig, PullActBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (actBean == null) {
            return;
        }

        //同一天不预览多次
        String last = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_last_date_act_vip_day", "");
        if (last.equals(Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd"))) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("ua", YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), AppConfig.INSTANCE.getChannel()));
        params.put("aid", AppInfo.getAndroidId());
        params.put("oaid", AppInfo.getOaid());
        params.put("imei", AppInfo.getImei());
        params.put("confId", String.valueOf(actBean.getId()));
        // The request is tagged readerNewAward. Device identifiers and the activity id are sent as
        // form fields.
        params.put("isGotDIdAward", "2");
        ApiEngine.postFormASyncWithTag("readerNewAward", ActionUrl.getUrl(EvveZaApplication.getContext(), 111, new HashMap<>()), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    try {
                        final PullActBean result = AppInfo.fromJson(response.getData(), PullActBean.class);
                        if (result != null) {
                            // Only prize type 1 with a non-zero amount changes the VIP end time.
                            // Any other response leaves the day key unwritten, so the check runs
                            // again next time.
                            if (result.getPrizeType() == 1 && result.getAmount() != 0) {
                                String userVipInfo = AppInfo.getString("user_vip_info", "");
                                Date endTime = new Date();
                                // With no cached VIP info, the new end time counts from now.
                                // Otherwise it counts from the stored end time, parsed as
                                // yyyy-MM-dd HH:mm:ss in the default time zone.
                                if (TextUtils.isEmpty(userVipInfo)) {
                                    endTime.setTime(System.currentTimeMillis());
                                } else {
                                    UserVipInfo info = AppInfo.fromJson(userVipInfo, UserVipInfo.class);
                                    endTime.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(info.getVipEndTime()).getTime());
                                }
                                long timeAdd = 0;
                                // Unit 1 means days: amount 3 gives 3 × 86,400,000 = 259,200,000
                                // ms. Unit 3 converts hours to minutes first, so 2 gives 120 min =
                                // 7,200,000 ms. Any other unit is taken as minutes, so 30 gives
                                // 1,800,000 ms.
                                if (result.getUnit() == 1) {
                                    timeAdd = result.getAmount() * 1000L * 60 * 60 * 24;
                                } else {
                                    int time = result.getUnit() == 3 ? result.getAmount() * 60 : result.getAmount();
                                    timeAdd = time * 60 * 1000L;
                                }
                                endTime.setTime(endTime.getTime() + timeAdd);
                                AppPrefs.saveVipEndDate(endTime);
                                // The end-time key is stored only when the grant is at least one
                                // day (86,400,000 ms). A 30-minute grant updates the VIP end time
                                // but not this key.
                                if (timeAdd >= 1000 * 60 * 60 * 24) {
                                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_last_date_act_vip_end_time", System.currentTimeMillis() + timeAdd);
                                }
                                // Marking the day only after a successful grant is what limits the
                                // toast to once per day.
                                DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_last_date_act_vip_day", Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd"));
                                // The toast and the string lookup are posted to the UI thread,
                                // whichever thread delivers the response.
                                YYHandler.getInstance().runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        String type = result.getPrizeType() == 1 ? "VIP" : (result.getPrizeType() == 2 ? "免广告" : "");
                                        String timeUnit = "";
                                        if (result.getUnit() == 1) {
                                            timeUnit = "天";
                                        } else if (result.getUnit() == 2) {
                                            timeUnit = "分钟";
                                        } else if (result.getUnit() == 3) {
                                            timeUnit = "小时";
                                        }
                                        // The string resource receives the amount, the unit word
                                        // and the prize label, e.g. 3, days, VIP.
                                        String title = ReadActivity.this.getString(com.evveza.adreader.R.string.dialog_new_award_content, String.valueOf(result.getAmount()), timeUnit, type);
                                        ToastUtil.showWithType(ReadActivity.this, title, 1, 0);
                                    }
                                });
                                HashMap<String, String> paramsBi = new HashMap<>();
                                paramsBi.put("type", "1");
                                BiStoreEngine.getInstance().logEvent("30-10-4", "show", BiStoreEngine.getInstance().buildParams(0, "", paramsBi));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, true);
    }


    @Nullable
    public String getScreenAdInfo() {
        // Returns null while the controller or its screen ad holder is not yet built.
        if (readController != null && readController.screenAdHolder != null) {
            return readController.screenAdHolder.getAdInfo();
        }
        return null;
    }


    /**
     * Subtracts bookStatus from the stored chapter count. A count below the offset first resets
     * the offset to 0, and this change persists. For example, 10 and 3 give 7, while 2 and 3 give
     * 2 and leave bookStatus at 0.
     */
    public int getThisValidChapterNo() {
        int chapterNum = AppPrefs.getReadChapterCount();
        if (chapterNum < bookStatus)
            bookStatus = 0;
        return chapterNum - bookStatus;
    }


    @Override
    public int getValidChapterNum() {
        return getThisValidChapterNo();
    }


    @Override
    public void goRechargeVip() {
        BiStoreEngine.getInstance().logEvent("30-10-6", "click", new HashMap<>());
        // Offline, only a toast is shown and no recharge page is opened.
        if (!Util.Network.isConnected()) {
            ToastUtil.show(this, "当前无网络，请稍后再试", 0);
        } else {
            ChapterApi.instance().startRechargeWebView(ReadActivity.this, 1, "购买会员", ActionUrl.URL_AD_VIP_WITH_CALLBACK,
                    ReadActivity.this, "12-29-3");
        }
    }


    @Override
    public void goRecommend() {
        // Channels 2 and 3 never open the end page and always show the last-page toast.
        if (AppConfig.INSTANCE.getMode() == 2 || AppConfig.INSTANCE.getMode() == 3) {
            ToastUtil.show(this, "已到最后一页", 0);
        } else {
            if (isBookDetailBlocked) {
                ToastUtil.show(this, "已到最后一页", 0);
            } else {
                // Rapid repeated taps are dropped before logging, so one visit logs once.
                if (ClickUtil.isFastDoubleClick()) return;
                BiStoreEngine.getInstance().logEvent("12-6-1", "show", BiStoreEngine.getInstance().buildSourceParams(bookShelfItem.getBookId(), bookId, ""));
                Map<String, Object> params = new HashMap<>();
                params.put("is_tmp_book", mIsTmpBook);
                params.put("book_id", bookShelfItem.getBookId());
                YYLog.logE("pushState", "webViewActivity mBookId1 == " + bookShelfItem.getBookId());
                String url = "https://h5.bookapp.example/endpage?YYFullScreen=1&book_id=%d";
                // The book id is formatted into the %d slot of the end-page URL. The shelf state
                // and book id also travel as extra params for the page.
                WebViewActivity.show(this, String.format(url, Integer.valueOf(bookShelfItem.getBookId())), "recommend_end_page",
                        "", isNight(), BiStoreEngine.getInstance().buildTraceKey(bookId, "12-6-1", ""), params);
            }
        }
    }


    //  金币兑换成功
    @Override
    public void goldExchange(int exchangeCoinNum, int exchangeType, int adMinutes) {

        // Type 2 means the coins bought VIP, so the VIP info is fetched again and its result goes
        // to onDownloadEvent. Every other type is treated as ad-free time.
        if (exchangeType == 2) {  //金币兑换VIP
            YYLog.logE("goldTask", "金币兑换VIP   成功回调 == ");
            UserApi.instance().getUserVipInfo(this, 0, (code, data) -> onDownloadEvent(code, data));
            HashMap<String, String> params = new HashMap<>();
            params.put("coin", "" + exchangeCoinNum);
            BiStoreEngine.getInstance().logEvent("12-40-4", "click"
                    , BiStoreEngine.getInstance().buildParams(bookShelfItem == null ? 0 : bookShelfItem.getBookId(), "", params));
        } else {    //金币兑换免广告
            YYLog.logE("goldTask", "金币兑换免广告  成功回调 amount == " + adMinutes);
            // The ad-free end is measured from now. For example, 30 minutes gives now + 1,800,000
            // ms, and the page is refreshed on the UI thread so ads disappear.
            AdEndTimeStore.setEndTime(adMinutes * 60 * 1000L + System.currentTimeMillis());
            YYHandler.getInstance().runOnUi(() -> refreshReadPage());
            HashMap<String, String> params = new HashMap<>();
            params.put("coin", "" + exchangeCoinNum);
            BiStoreEngine.getInstance().logEvent("12-61-4", "click", BiStoreEngine.getInstance().buildParams(bookShelfItem == null ? 0 : bookShelfItem.getBookId(), "", params));
        }

        // The local coin count is lowered by the amount spent, e.g. 500 − 200 = 300. Then the task
        // config is fetched again to match the server.
        int coinValue = DefaultKV.getInstance(this).getValue("key_user_coin_num", 0).intValue();
        YYLog.logE("goldTask", "金币兑换  成功回调 用户当前金币 == " + coinValue + "     消耗金币 == " + exchangeCoinNum);
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", coinValue - exchangeCoinNum);
        loadReadTaskConfig(2);
    }


    @Override
    public void gotoLogin(int type) {
        // Type 1 uses the 12-40 trace prefix that the VIP branch of goldExchange logs with; every
        // other type uses the 12-61 prefix of the ad-free branch.
        userLoginEvent(type == 1 ? "12-40-2" : "12-61-1");
    }


    /**
     * Hides the menu whether or not it is showing, and always hides the auto-page view.
     */
    public void hideMenu() {
        if (readMenu != null) {
            readMenu.hideMenu();
        }

        autoPageView.hide();
    }



    /**
     * Returns true only when a visible menu was closed, so a caller can treat the action as
     * consumed. The status bar is toggled back as well.
     */
    public boolean hideReadMenu() {
        if (readMenu.isShown()) {
            readMenu.hideMenu();
            toggleBar();
            autoPageView.hide();

            return true;
        }
        return false;
    }


    public int isAutoBuy() {
        return autoBuy;
    }


    @Override
    public boolean isCanFlipChapter(int freeState, int chapterId, int bookId) {
        // 联网状态或者已登录
        if (Util.Network.isConnected() || AppPrefs.isBindStatusBound()) {
            return true;
        }

        // 已下载
        if (AppPrefs.isBookDownloaded(bookId)) {
            return true;
        }

        // 获取下载书籍的最大章节: offline, only chapters up to it can be read
        return downloadListener == null || chapterId <= downloadListener.getMaxChapter(bookId);
    }


    @Override
    public boolean isDLBookMenuCanShow() {
        // True on the first load or while a refresh is pending.
        return this.isFirstLoad || this.pendingRefresh;
    }


    @Override
    public boolean isFistCoverPage() {
        return readController.isCoverPage();
    }


    @Override
    public boolean isInBookShelf() {
        // Shelf membership is the inverse of mIsTmpBook, which onAddBookshelf clears when this
        // book is added.
        return !mIsTmpBook;
    }


    @Override
    public boolean isLocalBook() {
        return isBookDetailBlocked;
    }


    @Override
    public boolean isMark() {
        // Any exception from the controller, including one before it is ready, is reported as not
        // marked.
        try {
            return readController.isMarked();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public boolean isNight() {
        return readMenu.isNightMode();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isSameReadActivityByBookIdEvent(BookIdEvent event) {
        // Reset first, so the flag only reflects the latest event for this instance.
        closedBySameBook = false;
        if (event != null && bookShelfItem != null) {
            YYLog.logE("readActivity", "event.getBookId() == " + event.getBookId());
            YYLog.logE("readActivity", "mBook.getBookId() == " + bookShelfItem.getBookId());
            YYLog.logE("readActivity", "event.getHashCode() == " + event.getHashCode());
            YYLog.logE("readActivity", "hashCode() == " + hashCode());
            // Another reader instance, with a different hashCode, opening the same book id closes
            // this one. An event from this instance itself is ignored.
            if (event.getBookId() == bookShelfItem.getBookId() && event.getHashCode() != hashCode()) {
                closedBySameBook = true;
                finish();
                YYLog.logE("readActivity", "检测到相同书籍id阅读页 关闭");
            }
        }
    }


    public boolean isTmpBook() {
        return mIsTmpBook;
    }


    @Override
    public void isVoiceButtonEffect(boolean canShowTaskTips) {
        // Stored for the reader's task-tip logic. Despite the method name, the value is only saved
        // here.
        this.canShowTaskTips = canShowTaskTips;
    }



    @Override
    public void launchOpenVip(int type, int music) {
        // Offline, the request stops before the menu is hidden.
        if (!Util.Network.isConnected()) {
            showToast("网络异常，请检查网络");
            return;
        }
        if (readMenu != null) {
            readMenu.hideMenu();
        }
        // The music argument is carried into the trace key, so the VIP page can tell which entry
        // opened it.
        String traceKey = BiStoreEngine.getInstance().buildTraceKey("", "12-21-27", String.valueOf(music));
        // Type 2 opens the VIP privilege dialog over the reader. Any other type opens the full
        // recharge web view.
        if (type == 2) {
            VipDialogFragment.newInstance("https://h5.bookapp.example/privilegeVIP?YYFullScreen=0&page=read", traceKey).show(getSupportFragmentManager(), "vipDialog");
        } else {
            ChapterApi.instance().startRechargeWebView(ReadActivity.this, 1, "购买会员", ActionUrl.URL_AD_VIP_WITH_CALLBACK,
                    ReadActivity.this, traceKey);
        }
    }



    @Override
    public void loadDetailSuccess(BookDetailFull book, String chapterTitle) {
        YYLog.logE("pushState", "阅读页查询书籍连载状态 == " + (book.getBook() != null ? book.getBook().getFullFlag() : 0));
        YYHandler.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                // A missing book falls back to flag 0. This local variable shadows the field, so
                // only the chapter read info receives the value.
                int bookStatus = book.getBook() != null ? book.getBook().getFullFlag() : 0;
                if (getChapterLoader(ReadActivity.this) != null) {
                    getChapterLoader(ReadActivity.this).setBookState(bookStatus);
                }
            }
        });
    }


    @Override
    public void loadErrorPage(int errorCode, String bookId) {
        // The error handling is posted to the UI thread, since the callback thread is not fixed.
        // The bookId argument is not used.
        YYHandler.getInstance().runOnUi(() -> {
            handleErrorCode(errorCode);
        });
    }


    @Override
    public void login(String trace) {
        // Marks this login as started from the reader's prompt, so loginSuccess can log it once.
        fromLoginPrompt = true;
        userLoginEvent(trace);
    }


    public void loginSuccess() {
        // The coin view and recommendations refresh for every login result, before the login check
        // below.
        if (floatCoinView != null) {
            floatCoinView.setLoginState(true, coinTrace);
        }
        if (recomView != null) {
            recomView.reset();
        }

        // Only a confirmed login drops the ad presenter and the page ads, and refreshes the menu's
        // VIP badge.
        if (AppPrefs.isBindStatusBound()) {
            releasePresenter();
            removeReadPageAd();
            if (readMenu != null) {
                readMenu.onVipStateChanged();
            }
        }

        requestVipInfo();
        if (readController != null) {
            readController.refreshReadConfig();
        }
        ReadApi.instance().getFirstLoginInfo(new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                // The data is a coin amount as a Double. Only a positive value shows a toast, e.g.
                // 50.0 shows 50 coins, and posts event 1104.
                if (null != response.getData() && (Double) response.getData() > 0) {
                    YYHandler.getInstance().runOnUi(() -> showRewardToast(response));
                    BiStoreEngine.getInstance().logEvent("12-31-2", "show", new HashMap<>());
                    EventBus.getDefault().post(new BusBooleanEvent(1104, Boolean.TRUE));
                }
            }

            private void showRewardToast(ApiResponse response) {
                ToastUtil.show(ReadActivity.this, "恭喜您获得" + ((Double) response.getData()).intValue() + "金币", 0);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
        // Reloads the task config with mode 2, the same call made after request code 23 returns.
        loadReadTaskConfig(2);

        if (fromLoginPrompt) {
            fromLoginPrompt = false;
            BiStoreEngine.getInstance().logEvent("12-35-3", "show", new HashMap<>());
        }
        // Only eligible users fetch the screen read time, and postScreenRefresh runs after it
        // arrives.
        if (ScreenReadTimeConfig.isEligible()) {
            YYLog.logE("ScreenReadTime", "登录成功 满足条件的用户，拉取插页阅读时长数据2 == ");
            ReadApi.instance().getTaskReadAge(() -> postScreenRefresh());
        } else {
            YYLog.logE("ScreenReadTime", "不满足插页阅读时长条件2 == ");
        }

    }



    public void logoutSuccess() {
        if (floatCoinView != null) {
            floatCoinView.setLoginState(false, coinTrace);
        }
        // Logout only resets the coin view and the read config. VIP state and ads are left as they
        // are.
        if (readController != null) {
            readController.refreshReadConfig();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded to the share API only after the user agreement was accepted.
        if (AppInfo.getBoolean("user_agreement", false)) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
        // Request code 23 refreshes the VIP info, the task config and the recommendations,
        // matching the state refresh after login.
        if (requestCode == 23) {
            requestVipInfo();
            loadReadTaskConfig(2);
            if (recomView != null)
                recomView.refresh();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBookshelf(AddBookshelfEvent event) {
        if (event != null && bookShelfItem != null) {
            if (event.getBookId() == bookShelfItem.getBookId()) {
                mIsTmpBook = false;
            }
        }
    }


    @Override
    public void onAutoPageOff() {
        autoPageView.stop();
        // Both manual and VIP-expiry stops log the same 12-53-5 event, with the book id as source.
        BiStoreEngine.getInstance().logEvent("12-53-5", "click",BiStoreEngine.getInstance().buildParams(0,bookId,new HashMap<>()));

    }


    @Override
    public void onAutoPageOffForVipExpire() {
        autoPageView.stopForVipExpire();
        BiStoreEngine.getInstance().logEvent("12-53-5", "click",BiStoreEngine.getInstance().buildParams(0,bookId,new HashMap<>()));
    }


    @Override
    public void onAutoPageOn() {
        // If the base-mode dialog was shown, the request stops and nothing is logged.
        if (checkAndShowBaseModeDilog()) {
            return;
        }
        // When playState is anything but iflyStop and the menu exists, listening is stopped and a
        // tip is shown in this branch. Otherwise the auto-pager starts.
        if (!EvveZaApplication.playState.equals("iflyStop") && readMenu != null) {
            readMenu.stopListen();
            autoPageView.showTip("自动翻页已开启，听书已关闭");
        } else {
            autoPageView.start();
        }
        if (bookShelfItem != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(bookShelfItem.getBookId()));
            BiStoreEngine.getInstance().logEvent("12-53-2", "show", BiStoreEngine.getInstance().buildParams(bookShelfItem.getBookId(), bookId, params));
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        handleBackPress();
    }


    /**
     * Bus string event 1100, which the open reader takes before other screens: it asks for the
     * login page, the event's text being the trace (as code 10 does on the main screen).
     */
    private static void handleStringEvent(String trace, ReadActivity activity) {
        activity.userLoginEvent(trace);
    }


    /**
     * Runs on the posting thread with priority 80. Codes 200 and 1100 are cancelled after
     * handling, so lower-priority subscribers never see them. Other codes pass through untouched.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.POSTING)
    public void onBusStringEvent(BusStringEvent busEvent) {
        switch (busEvent.code) {
            case 200: {
                EventBus.getDefault().cancelEventDelivery(busEvent);
                loginByWeChat(busEvent.code, busEvent.event);
                break;
            }
            case 1100: {
                EventBus.getDefault().cancelEventDelivery(busEvent);
                handleStringEvent(busEvent.event, this);
            }
        }
    }

    /*
     * Handles the reader screen's callbacks: clicks from the read menu, listener callbacks from
     * dialogs and sheets, and EventBus events delivered on the main thread. Each handler turns these
     * into calls on the read controller, the chapter loader, the download controller, popups and other
     * activity helpers. Most handlers share state such as bookShelfItem, readController,
     * downloadListener and the popup windows, so several return early when one of them is null. The
     * offline-download click is the main decision path. It first spends stored coin-exchange credits,
     * then shows a reward/VIP dialog, opens the VIP center, or starts the download task, logging a BI
     * event on each branch.
     *
     * Implements many listener interfaces so that menus, dialogs, sheets and page tasks all call back
     * into this one activity, which forwards each callback to its own helper methods.
     */
    private TextView titleTextView;


    private String sourceTrace;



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
        openBookDetail();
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
                AppPrefs.setCoinExcBookId(bookShelfItem.getBookId());
            }
            // The book is marked as a coin-exchange download before the retry, and the counter is
            // decremented after it.
            retryDownloadBook();
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_coin_exc_download_num", numInfo - 1);
            return;
        }

        boolean unlockAd = AdSiteSwitch.getInstance().hasAd(48);
        boolean unlockAdSw = AdSiteSwitch.getInstance().isAdSwitchOn(48);
        // With no task config, isVipDownload defaults to true, so the gated branch below is always
        // entered.
        boolean isVipDownload = TaskRepository.getInstance().getBlockConfig() == null ? true : TaskRepository.getInstance().getBlockConfig().isNormalDownloadVip(isUserVip);
        // True only when the read-setting config exists and its offline popup switch equals 1.
        boolean isNeedPopDow = (ReadSettingManager.getInstance().getOffLineDlBean() != null &&
                ReadSettingManager.getInstance().getOffLineDlBean().getOffLineDlPopupSw() == 1);

        // Since && binds tighter than ||, this reads isNeedPopDow || (unlockAd && unlockAdSw) ||
        // isVipDownload.
        if (isNeedPopDow || unlockAd && unlockAdSw || isVipDownload) {
            // Only a non-VIP user whose download is locked for this book is gated; VIP users or
            // unlocked books go straight to the network check and task start below.
            if (!isUserVip && AppPrefs.isBookNotDownloaded(bookShelfItem.getBookId())) {
                // The dialog is offered only when a popup or ad-unlock route exists and the fee
                // state is 1. Otherwise the user is sent to the VIP center. Example: popup switch
                // 1, ad 48 off, fee state 1 leads to a dialog without a reward button.
                if ((isNeedPopDow || unlockAd && unlockAdSw) && bookShelfItem.getFeeState() == 1) {

                    // The reward button flag is true only when ad slot 48 is available and
                    // switched on and the app type is not 4.
                    rewardDownloadDlg = RewardDownloadBookDlg
                            .newInstance(unlockAd && unlockAdSw && AppConfig.INSTANCE.getMode() != 4, true);
                    rewardDownloadDlg.setCallback(new RewardDownloadBookDlg.Callback() {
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
                    ChapterApi.instance().startRechargeWebView(this, 1, "\u8d2d\u4e70\u4f1a\u5458", ActionUrl.URL_AD_VIP_WITH_CALLBACK, this, BiStoreEngine.getInstance().buildTraceKey(bookId, "12-29-6", ""));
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
          * Forwards the event's ad site to showIgnoreAdDialog with mode 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickIgnoreAdEvent(IgnoreAdEvent event) {
        showIgnoreAdDialog(event.getAdSite(), 2);
    }


    /** The remove cover's "open VIP" choice opens the VIP page over the reader. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipClickEvent(VipClickEvent event) {
        if (event.isClicked()) launchOpenVip(2, 0);
    }


    @Override
    public void onClickLine(float value) {
        if (readController != null) readController.setLineSpace(value);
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
            if (txtPageType() == PageInfo.SCREEN_AD || txtPageType() == PageInfo.ERROR || txtPageType() == PageInfo.LOCK) {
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

            titleTv.setTextColor(fontColor);

            toggleBar();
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
                if (readController != null
                        && readController.readView != null) {
                    // The read view is refreshed when the ad site is 15 or the current page has
                    // type 2; in both cases page ads are still removed.
                    if (adSite == ScreenAdLoader.SITE_SCREEN ||
                            readController.getCurrentPage()!=null &&
                                    readController.getCurrentPage().type == PageInfo.SCREEN_AD){
                        readController.refresh();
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
            public void onAdLoaded(AdResponse rewardItem) {
                RewardAdListener.super.onAdLoaded(rewardItem);
            }
        });

        request.show(this);
    }


    /**
     * Forwards the chosen screen-off time to applyLockScreenModel.
     */
    @Override
    public void onCloseScreenTime(int closeScreenTime) {
        applyLockScreenModel(closeScreenTime);
    }

    /*
     * Builds the reading screen for one book when the activity is created. It reads the book id and
     * open options from the launching intent and loads the matching shelf item. If no item is found,
     * it finishes straight away, because nearly every later step dereferences that item. It then
     * applies teen-mode and restricted-book limits, records the book as the last opened for shortcuts,
     * wires the page, ad, copy and menu views to listeners, and gets the page controller from
     * pageView.setup. Listeners attached before that call guard against a null controller; timers,
     * receivers, ad loading and analytics events are started last.
     */
    public AppCompatImageButton actionButton;
    private NewUserExitBookDialog exitBookDialog;
    public ImageView headerBg;
    public ImageView tailBg;
    private boolean isShowCover;
    private TextView menuIconTv;
    private String traceId;
    private String lastTaskName;
    private AppCompatImageView topIconView;
    private boolean newBookOpened;
    private ReadPresenter readPresenter;
    private long lastActionTime;
    private int turnPageCount = 0;
    private int readChapterCount = 0;

    /**
     * When set, the next resume decrements the stored coin-exchange download counter, retries the
     * download and clears the flag.
     */
    private boolean coinRefreshPending = false;


    /**
     * A tap on the floating coin: logged out it opens the login (coins need an account), logged in
     * it shows the reading-time task.
     */
    private void onFloatCoinClick() {
        if (!floatCoinView.isLoggedIn()) {
            userLoginEvent(floatCoinView.getTrace());
            return;
        }
        showReadTimeTask();
    }


    /**
     * The last steps of opening, once every view is set up: the reading activity's offer for this
     * book is asked (action 107; its answer may show the activity dialog) and a due VIP-expiry
     * notice is queued.
     */
    private void onCreateFinished() {
        requestPullAct(String.valueOf(bookShelfItem.getBookId()));
        checkExpiredDialog();
    }


    /**
     * A touch on the page means the reader is active: the read-time timer goes on counting.
     */
    public static void onPageTouched(ReadActivity activity) {
        if (activity.readTaskHelper != null) {
            activity.readTaskHelper.startTicking();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so whatever it prepares is in place before the base class
        // sets up the activity.
        ActivityHelper.beforeCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        // Recording stays inactive until the book is resolved; onOpenBook is called later, once
        // the shelf item exists.
        ReadPageRecorder.getInstance().setActive(false);

        AppBasicInfo appBasicInfo = TaskRepository.getInstance().getAppBasicInfo();
        // Defaults to not forbidden when the basic info or its behaviour config is missing, so a
        // missing config never blocks the action.
        boolean ttsForbid = false;
        if (appBasicInfo != null && appBasicInfo.behaviorConf != null) {
            ttsForbid = appBasicInfo.behaviorConf.isForbid("bookRead");
        }

        setBehaviorForbidden(ttsForbid);

        ReadStateFlags.setReading(true);
        // A fresh interceptor is registered on each creation of this activity.
        TaskDispatcher.getInstance().register(new ReadTaskInterceptor());

        adolescentState = TeenModeManager.instance.getMode();
        lastAdTime = System.currentTimeMillis();
        AppInstallChecker.check(this);
        // layoutInDisplayCutoutMode exists only from Android P on, so older devices skip the
        // cutout setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setStatusNavBarColor(this, 0, 0);
        // The layout must be inflated before any findViewById call below, or the lookups would
        // return null.
        setContentView(R.layout.activity_read);
        initViews();
        readPresenter = new ReadPresenter(this);
        exitOffer = new ReadPageState();

        // With no user id the stored session token is cleared, so no token from an earlier login
        // goes with requests.
        if (TextUtils.isEmpty(AppGlobals.userId)) {
            AppGlobals.sessionToken = "";
        }

        BookActionReporter.init(this);
        String bookId = getIntent().getStringExtra("keyBookId");
        String fromBook = getIntent().getStringExtra("keyFrom");
        traceId = getIntent().getStringExtra("keyIsTmpBookTrace");
        exitAnimEnabled = getIntent().getStringExtra("keyOpenBookAnim");

        ReadSettingManager.getInstance().tmpBookTrace = traceId;
        String bookFreeState = getIntent().getStringExtra("keyBookFreeState");
        String showCover = getIntent().getStringExtra("showCover");
        // Only the exact uppercase string "TRUE" enables auto open; any other value or a missing
        // extra leaves it false.
        boolean auto = "TRUE".equals(getIntent().getStringExtra("keyAutoOpenBook"));

        coinIconView = findViewById(R.id.image_sign);
        coinIconView.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                // Clicking the sign icon hands a fixed action code to handleDialogAction, then
                // logs the click together with the sign id from SignInfoProvider.
                ReadActivity.requestSignConfStatic(ReadActivity.this, true, 2002);
                HashMap<String, String> map = new HashMap<>();
                map.put("id", ServiceLocator.INSTANCE.get(SevenSignService.class).getSignId());
                BiStoreEngine.getInstance().logEvent("12-71-1",
                        "click",
                        BiStoreEngine.getInstance().buildParams(0, "", map));
            }
        });


        String isFromTmp = getIntent().getStringExtra("keyIsTmpBook");
        openType = getIntent().getStringExtra("openType");
        mIsTmpBook = !TextUtils.isEmpty(isFromTmp) && "true".equals(isFromTmp);
        isShowCover = !TextUtils.isEmpty(showCover) && "true".equals(showCover);
        bookStatus = getIntent().getIntExtra("shortcut_bundle_type", -1);
        int iBookId = 0;
        // Integer.parseInt throws on a null or non-numeric id; the catch then leaves bookShelfItem
        // null, and the check below ends the activity.
        try {
            iBookId = Integer.parseInt(bookId);
            bookShelfItem = BookShelfRepository.getInstance().findBook(iBookId);
            if (bookShelfItem != null) {

                // Marks the book as read and writes to the database only when the flag actually
                // changes, so reopening a read book costs no write.
                if (bookShelfItem.isRead() != 1) {
                    bookShelfItem.setRead(1);
                    BookShelfRepository.getInstance().saveItem(bookShelfItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish() does not stop onCreate by itself, so the return is needed; without it the code
        // below would dereference a null item.
        if (bookShelfItem == null) {
            finish();
            return;
        }

        fixChapterIndex();

        hideMenuAtStart();

        activityHash = hashCode();
        // State 2 only suppresses the cover. State 3 also hides the download, book option and
        // bookmark buttons and two popup views, and loads the teen reading time.
        if (adolescentState == 2) {
            isShowCover = false;
        } else if (adolescentState == 3) { // 开启青少年模式处理
            isShowCover = false;
            hasShownMenuTip = true;
            readMenu.hideDownloadBtn();
            readMenu.hideBookOptionBtn();
            readMenu.hideBookMarkBtn();
            firstPopupAnchor.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
            countdownSeconds = DefaultKV.getInstance(EvveZaApplication.getContext())
                    .getValue("key_read_time_in_teen", 0);
        }
        // Restricted books block the detail view, hide download and option buttons, and never show
        // the cover, whatever the teen state.
        if (RestrictedBookChecker.isRestricted(iBookId)) {
            isBookDetailBlocked = true;
            hasShownMenuTip = true;
            readMenu.hideDownloadBtn();
            readMenu.hideBookOptionBtn();

            isShowCover = false;
        }

        readWordsEngine = new BookReadWordsEngine(this);
        mBookReadWords = readWordsEngine.getReadWords(iBookId);


        AppInfo.putBoolean("shortcut_last_book_is_in_book_shelf", !mIsTmpBook);
        // A temporary book opened from a shortcut restores its display offset from the intent,
        // defaulting to 0 when the extra is missing.
        if (mIsTmpBook && bookStatus != -1) {
            bookShelfItem.setDisplayOffset(getIntent().getIntExtra("shortcut_last_book_Offset", 0));
        }

        // The last-book id and name go both into ShortcutState memory and into AppInfo storage, so
        // they remain after the process is gone.
        ShortcutState.getInstance().lastBookId = bookId;
        AppInfo.putString("shortcut_last_book_id", bookId);
        ShortcutState.getInstance().lastBookName = bookShelfItem.getBookName();
        AppInfo.putString("shortcut_last_book_name", bookShelfItem.getBookName());
        // Only temporary books have the whole item stored as Gson JSON, so the shortcut can
        // rebuild it without a shelf entry.
        if (mIsTmpBook) {
            AppInfo.putString("shortcut_last_book", Util.Gson.toJson(bookShelfItem));
        }

        // App shortcuts need API level 25 (N_MR1) or higher, so older devices skip the update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if (ShortcutState.getInstance().shortcutEnabled) createReadShortcut();
        }

        if (bookStatus == 3) {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", bookId);
            BiStoreEngine.getInstance().logEvent("53-3-2", "show",
                    BiStoreEngine.getInstance().buildParams(0, traceId, params));
        }
        ReadPageRecorder.getInstance().onOpenBook(bookShelfItem.getBookId());


        BiStoreEngine.getInstance().reportAutoOpen(bookShelfItem.getBookId(), auto, traceId);


        // The open event is logged if any one of these holds. For example, book id 100 with
        // chapter index 102 gives a difference of 2, which is greater than 1 and enough by itself.
        // A parse failure of bookId is caught and only skips the log.
        if (isShowCover || bookShelfItem.getDisplayOffset() > 0 || (bookShelfItem.getChapterIndex() - bookShelfItem.getBookId() > 1) || auto) {
            try {
                BiStoreEngine.getInstance().logEvent("12-1-1",
                        "show",

                        BiStoreEngine.getInstance().buildSourceParams(Integer.parseInt(bookId), traceId, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        loadingImage = findViewById(R.id.loading_img);
        // The loading image is shown before the controller is built; it is presumably hidden once
        // the content loads.
        applyLoadingImage();
        chapterIndex = bookShelfItem.getChapterIndex();

        BookApi.instance().setFirstBook(this, "" + bookId);
        String status = AppPrefs.getBookState("" + bookId);
        // A state starting with "1" is reported once and then moved to "2", so opening the book
        // again does not report it a second time.
        if (status != null && status.startsWith("1")) {
            BookActionReporter.report(this, "102", "reader", bookShelfItem.getBookId(), "0");
            AppPrefs.setBookState("" + bookId, "2", "");
        }

        // Tips are toasted once per book; the "had_show_tips" key plus the book id records that
        // the toast was shown.
        if (bookShelfItem.getTips() != null && bookShelfItem.getTips().length() > 0) {
            if (!AppInfo.getBoolean("had_show_tips" + bookId, false)) {
                ToastUtil.show(this, bookShelfItem.getTips(), Toast.LENGTH_LONG);
                AppInfo.putBoolean("had_show_tips" + bookId, true);
            }
        }
        coverView = findViewById(R.id.book_cover);
        coverView.setTrace(traceId);
        containerView = findViewById(R.id.read_dl_slide);
        // The container asks for these rects on demand; each returns an empty RectF when the
        // banner is hidden or the current page is not type 2, so no area is matched then.
        containerView.setListener(new ContainerView.ContainerListener() {

            @Override
            public RectF bannerRect() {
                if (readController != null && readController.bannerHolder != null && readController.bannerHolder.isShowing()) {
                    return readController.bannerHolder.getTouchArea();
                }
                return new RectF();
            }

            @Override
            public RectF screenRect() {
                if (readController != null && readController.screenAdHolder != null && readController.getCurrentPage() != null
                        && readController.getCurrentPage().pageType == PageInfo.SCREEN_AD) {
                    return readController.screenAdHolder.getTouchArea();
                }
                return new RectF();
            }
        });

        readMenu.setTrace(traceId);
        autoPageView.setTrace(traceId);
        autoPageView.setBookId(bookShelfItem.getBookId());

        readMenu.setVisibility(View.GONE);
        guideView.setGuidViewListener(() -> {});

        headerBg = findViewById(R.id.header_bg);
        tailBg = findViewById(R.id.tail_bg);


        floatCoinView = findViewById(R.id.coins_view);

        floatCoinView.setCoinsPrompt((TextView) findViewById(R.id.coins_prompt));
        floatCoinView.setViewListener(() -> onFloatCoinClick());


        adFloatCoinView = findViewById(R.id.ad_float_coin_view);

        menuIconTv = findViewById(R.id.tv_menu_icon);
        backImage = findViewById(R.id.image_back);

        pageView = findViewById(R.id.read_view);
        screenAdView = findViewById(R.id.ad_container);
        payingView = findViewById(R.id.chapter_paying);
        recomView = findViewById(R.id.chapter_end_recommend);
        bookDetailView = findViewById(R.id.book_detail);

        // The overlay views hand their touch events to pageView, so page turning still works while
        // they cover the text.
        screenAdView.setTouchEventListener(pageView);
        payingView.setTouchEventListener(pageView);
        recomView.setTouchEventListener(pageView);
        recomView.init(this, bookShelfItem.getBookId());

        copySelectView = findViewById(R.id.view_read_copy_select);
        // Both actions act on the controller's current selection and then leave copy mode. They do
        // nothing while the controller is still null.
        copySelectView.setClickListener(new ReadCopySelectView.ClickListener() {
            @Override
            public void onClickCopy() {
                if (readController != null) {
                    setContentToClipboard(readController.getSelectedText());
                    ReadActivity.getPageView(ReadActivity.this).exitCopyMode();
                    ToastUtil.show(ReadActivity.this, "复制成功", Toast.LENGTH_SHORT);
                    BiStoreEngine.getInstance().logEvent("12-59-2", "click",
                            BiStoreEngine.getInstance().buildParams(bookShelfItem.getBookId(), "", new HashMap<>()));
                }
            }

            @Override
            public void onClickShare() {
                if (readController != null) {
                    showShareWithQr(readController.getSelectedText(), readController.getShareInfo());
                    ReadActivity.getPageView(ReadActivity.this).exitCopyMode();
                    BiStoreEngine.getInstance().logEvent("12-59-3", "click",
                            BiStoreEngine.getInstance().buildParams(bookShelfItem.getBookId(), "", new HashMap<>()));
                }
            }
        });
        // The menu bar and back button are pushed down by the status bar height so they sit below
        // it. The margin is added to the layout value, not replacing it.
        RelativeLayout.LayoutParams menuLp = (RelativeLayout.LayoutParams) findViewById(R.id.ll_menu).getLayoutParams();
        menuLp.topMargin += ScreenInfo.statusBarHeight;
        findViewById(R.id.ll_menu).setLayoutParams(menuLp);

        RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) backImage.getLayoutParams();
        backLp.topMargin += ScreenInfo.statusBarHeight;
        backImage.setLayoutParams(backLp);
                backImage.setOnClickListener(v -> handleBackPress());

        // The timer callbacks only relay task progress to the coin view and log start events; book
        // and chapter ids fall back to 0 if the shelf item is null.
        if (readTaskHelper == null) {
            readTaskHelper = new ReadTimer(this, new ReadTimer.TimerListener() {

                @Override
                public void onStart() {
                    adFloatCoinView.onTaskStart(lastTaskName);
                    HashMap<String, String> extMap = new HashMap<>();
                    extMap.put("name", lastTaskName);
                    extMap.put("type", "0");
                    BiStoreEngine.getInstance().logEvent("12-31-1", "show",
                            BiStoreEngine.getInstance().buildParams(0, ReadActivity.getTraceId(ReadActivity.this), extMap));
                }

                @Override
                public int bookId() {
                    return bookShelfItem == null ? 0 : bookShelfItem.getBookId();
                }

                @Override
                public int chapterId() {
                    return bookShelfItem == null ? 0 : bookShelfItem.getChapterIndex();
                }

                @Override
                public void onConfigLoaded(ReadTaskConf config) {

                }

                @Override
                public void onTick(int progress, int coins, int second) {
                    adFloatCoinView.onTaskTick(progress, coins);
                }

                @Override
                public void onFinish() {
                    adFloatCoinView.onTaskFinish();

                }

                @Override
                public void onTickForReadTask(int mTickInterval) {
                    ReadActivity.applyLayoutSize(ReadActivity.this, mTickInterval);
                }

            });
        }

        bookDetailView.bindBook(bookShelfItem, traceId);


        bookDetailView.setDetailInterface(new BookDetailView.DetailInterface() {
            @Override
            public void clickBookDetailListenButton() {
                clickTtsButton(1);
            }

            @Override
            public void detailMoreClick(BookDetailFull bookDetail, int skin_theme) {

                // Returns early when the activity is not running, so no dialog fragment is shown
                // on a stopped activity.
                if (!isRunning) {
                    return;
                }
                BaseDialogFragment fragment = ReadBookDetailFragment.newInstance("tag_book_detail", bookDetail.getBook().getIntro(), skin_theme);
                // Looks for an existing fragment under the same tag first, so repeated taps do not
                // stack duplicate detail dialogs.
                ReadBookDetailFragment dialog = (ReadBookDetailFragment) getSupportFragmentManager().findFragmentByTag("tag_book_detail");
                if (dialog == null) {
                    fragment.show(getSupportFragmentManager(), "tag_book_detail");
                }
            }

            @Override
            public void rankClick(BookDetailFull bookDetail, String bookDetaiTrance) {
                  AppInfo.openUrl(ReadActivity.this, bookDetail.bookRank.jumpUrl, "", bookDetaiTrance);
            }

            @Override
            public void setChapterCount(int count) {
                // The chapter count goes to the controller, which keeps the only copy. It is
                // dropped if the controller does not exist yet.
                if (readController != null) {
                    readController.setChapterCount(count);
                }
            }

            @Override
            public void loadBookDetailError() {
            }
        });

        BookAdLoader.getInstance().setBook(bookShelfItem.getBookId());

        // PageViews bundles every view the controller draws into or toggles, and pageView.setup
        // uses it to build readController.
        PageViews readParams = new PageViews();
        readParams.container = findViewById(R.id.read_container);
        readParams.coverView = coverView;
        readParams.bookDetailView = bookDetailView;
        readParams.screenAdView = screenAdView;
        readParams.payingView = payingView;
        readParams.recomView = recomView;
        readParams.floatCoinView = floatCoinView;
        readParams.headerBg = headerBg;
        readParams.tailBg = tailBg;
        readParams.contentLayout = contentLayout;
        readParams.bannerContainer = findViewById(R.id.view_banner);
        readParams.loadErrorView = loadErrorContainer;
        readController = pageView.setup(bookShelfItem, auto, readWordsEngine, readParams);

        // removeDialogListener is set on the controller, along with the cover flag and trace,
        // before any touch listener can reach it.
        readController.setDialogListener(removeDialogListener);
        readController.setShowCover(isShowCover);
        if (isShowCover) bookDetailView.reset();
        readController.setTrace(traceId);

        pageView.setTouchListener(new PageView.TouchListener() {

            @Override
            public void center() {
                // While auto paging is in state 1, a centre tap opens its control panel and logs
                // the event. Otherwise the controller may consume the tap, and the menu toggles
                // only when it does not.
                if (autoPageView.getState() == 1) {
                    if (bookShelfItem != null) {
                        HashMap<String, String> extMap = new HashMap<>();
                        extMap.put("bookId", String.valueOf(bookShelfItem.getBookId()));
                        BiStoreEngine.getInstance().logEvent("12-53-3",
                                "show",
                                BiStoreEngine.getInstance().buildParams(bookShelfItem.getBookId(),
                                        ReadActivity.getTraceId(ReadActivity.this), extMap));
                    }
                    autoPageView.showPanel();
                } else {
                    if (!readController.onCenterClick()) {
                        toggleMenu();
                    }
                }
            }

            @Override
            public void cancel() {
            }

            // Turning back also closes the menu, while turning forward only notifies the timer.
            // Both count as a page turn for the read task.
            @Override
            public void prePage() {
                if (readMenu != null) {
                    readMenu.hideMenu();
                }
                if (readTaskHelper != null) {
                    readTaskHelper.start();
                }
            }

            @Override
            public void hideMenu() {
                if (readMenu != null) {
                    readMenu.hideMenu();
                }
            }

            @Override
            public void nextPage() {
                if (!readController.isCoverPage()) bookDetailView.hide();
                if (readTaskHelper != null) {
                    readTaskHelper.start();
                }
            }

            @Override
            public boolean onTouch() {
                ReadActivity.onPageTouched(ReadActivity.this);
                // Returns whether hideReadMenu closed the menu, which tells the page view if the
                // touch was used.
                return hideReadMenu();
            }

            @Override
            public boolean onTouchPage() {
                // Touching the page pauses auto paging while it runs, and returns false so the
                // touch still reaches the page.
                if (autoPageView.getState() == 1) {
                    autoPageView.pause();
                }
                return false;
            }

            @Override
            public boolean isMenuShow() {
                return readMenu.getVisibility() == View.VISIBLE;
            }

            @Override
            public void copyModeOpenListener(boolean isOpen) {
            }

            @Override
            public void showCopySelectView(ReadCopyCoordBean coord) {
                if (copySelectView != null && coord != null && bookShelfItem != null) {
                    copySelectView.show(coord, ReadActivity.getPageView(ReadActivity.this), bookShelfItem.getBookId());
                }
            }

            @Override
            public void hideCopySelectView() {
                if (copySelectView != null) {
                    copySelectView.hide();
                }
            }

            @Override
            public boolean canEnterCopyMode() {
                // Copy mode is refused in teen states 2 and 3, while auto paging runs, and in page
                // mode 4. Otherwise only page types 1, 4 and 5 allow it; for example a type 2 page
                // returns false.
                if (adolescentState != 3 && adolescentState != 2) {
                    // 检查 autoPageView 状态（在播放）
                    if (autoPageView.getState() == 1) {
                        return false;
                    }

                    if (readController != null && readController.getPageMode() == 4) {
                        return false;
                    }

                    // 检查当前页面类型是否适合复制
                    if (readController != null) {
                        PageInfo pageInfo = readController.getCurrentPage();
                        if (pageInfo != null && (pageInfo.pageType == 1 || pageInfo.pageType == 4 || pageInfo.pageType == 5)) {
                            return true;
                        }
                    }
                }

                return false;
            }
        });

        setReadStateFlag(this, true);

        // Reads the teen mode again rather than using adolescentState, then applies teen styling
        // to the menu when it is 3.
        if (TeenModeManager.instance.getMode() == 3) {
            if(readMenu != null){
                readMenu.applyTeenMode();
            }
        }

        // The user's read config for this book loads asynchronously; onReadConfigResult handles the
        // result later.
        ReadApi.instance().getUserReadConfig(this, bookShelfItem.getBookId(), this::onReadConfigResult);
        loadReadTaskConfig(1);

        FloatRewardManager.getInstance().register(this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), this.listener);

        // Battery-changed and time-tick broadcasts are delivered only to receivers registered at
        // runtime, which is why this is done in code.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(batteryTimeReceiver, intentFilter);

        chapterLoader = new ChapterReadState(this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex());
        chapterLoader.setTrace(traceId);

        markView = new MarkView(this);
        markView.setTrace(traceId);
        // the saved settings (font size, line space, flip mode, skin) go to the controller and the catalog, which the first call preceded
        hideMenuAtStart();

        // A fee state from the intent overrides the shelf item's value. If neither parses as an
        // integer, the menu falls back to 0; for example a missing extra and a shelf state of 1
        // give 1.
        String absoluteFeeState = bookFreeState == null ? bookShelfItem.getFeeState() + "" : bookFreeState;

        try {
            readMenu.setFeeState(Integer.parseInt(absoluteFeeState));
        } catch (Exception e) {
            e.printStackTrace();
            readMenu.setFeeState(0);
        }

        loadBook(fromBook);
        // Attaches this activity so scheme links can be handled while the reader is open.
        SchemeDispatcher.getInstance().attach(this);

        ListenStateManager.getInstance().setActive(true);

        startPageTimer();

                AdManager.getInstance().refresh();

        BookAdLoader.getInstance().start();
        loadUserReadTaskConfig();

        // 新用户首次 打开书籍
        String isNewBook = getIntent().getStringExtra("isNewBook");
        // A new-user open only sets newBookOpened; the reading guide check runs only on the other
        // path, never both.
        if (!TextUtils.isEmpty(isNewBook) && "true".equals(isNewBook)) {
            newBookOpened = true;
        } else {
            showGuideIfNeeded();
        }

        menuIconTv.setOnClickListener(view -> onMenuClick(view));

        HashMap<String, String> params = new HashMap<>();
        BiStoreEngine.getInstance().logEvent("12-39-1",
                "show",
                BiStoreEngine.getInstance().buildParams(0, "", params));

        readPresenter.reportOpen(bookShelfItem.getBookId());

        // Today's date is kept as yyyyMMdd, to compare against when the day changes.
        todayDate = Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd");

        getReaderNewAwardConfig();

        initTaskListener();

        goldPopupType = ReadSettingManager.getInstance().getGoldPopupType();
        YYLog.logE("goldTask", "当前金币任务类型 == " + goldPopupType);
        setEyeshieldOverlay(ReadSettingManager.getInstance().getReadSettingInfo().isOpenEye());

        s8_2.sc().sn(new ReadPageOpenEvent());

        // Read-age data for the insert-page timer is fetched only for eligible users; both paths
        // just log the result.
        if (ScreenReadTimeConfig.isEligible()) {
            YYLog.logE("ScreenReadTime", "满足条件的用户，拉取插页阅读时长数据1 == ");
            ReadApi.instance().getTaskReadAge(() -> refreshLockScreen());
        } else {
            YYLog.logE("ScreenReadTime", "不满足插页阅读时长条件1 == ");
        }

        // The open event carries the book id and this activity's hashCode, the same value stored
        // in activityHash.
        s8_2.sc().sn(new BookIdEvent(bookShelfItem.getBookId(), hashCode()));

        // Called last, after every view, listener and manager above has been set up.
        onCreateFinished();

    }

    /*
     * Runs the reading screen for one book: it holds the open shelf item, a ReadConfig that drives
     * page rendering, and helpers for timing, ads, auto paging and the menu. The lifecycle methods
     * save progress, settings and shortcut data on pause, and release every helper on destroy, where
     * this session's reading time is added to a stored total. Methods annotated with @Subscribe receive app
     * events such as login, VIP and coin exchanges, fonts, ad release and book deletion, and turn them
     * into menu, ad or page refreshes. Callbacks from the menu, page view and sheets mostly end in
     * calls on readController.
     *
     * Each implemented Listener or Callback lets that menu, view, dialog or sheet call straight back
     * into this one activity, so they all share fields such as bookShelfItem and readController.
     */

    private int readReportNum = 0;
    private String signEntryUrl;
    private boolean stateFlag;

    /**
     * Chooses what event code 1004 opens: 1 calls showVideo(1), 2 calls showVideo(2),
     * and any other value does nothing.
     */
    private int rewardType;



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
            readController.release(closedBySameBook || !BookShelfRepository.getInstance().isInShelf(bookShelfItem.getBookId()));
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

        // A timer that paid coins in this screen posts the 1103 event with TRUE through s8_2, so
        // the coin counts elsewhere refresh.
        if (readTaskHelper != null) {
            readTaskHelper.reset();
            if (readTaskHelper.rewarded) {
                s8_2.sc().sn(new BusBooleanEvent(1103, Boolean.TRUE));
            }
        }
        PageManager.getInstance().remove(this);

        if (timer != null) timer.cancel();

        ReadPageRecorder.getInstance().setActive(false);

        // The dialog is dismissed only when it is showing, which avoids dismissing a window that
        // is not attached.
        Dialog dialog = voiceDownloadDialog;
        if (dialog != null && dialog.isShowing()) voiceDownloadDialog.dismiss();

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


    /**
     * The user's account changed (event 1001): the coin view shows the login state and the VIP
     * info is asked again.
     */
    private void refreshUserState() {
        if (floatCoinView != null) {
            floatCoinView.setLoginState(AppPrefs.isBindStatusBound(), coinTrace);
        }
        requestVipInfo();
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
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
                showVideo(1);
            } else if (rewardType == 2) {
                showVideo(2);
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
                boolean signedToday = DateUtil.isToday(SignInfoStore.get(AppPrefs.getUserId()).signDate);
                // The icon is visible only when today is not the stored sign date, signEntryUrl is
                // non-empty and adolescentState is 1.
                coinIconView.setVisibility(!signedToday && !TextUtils.isEmpty(signEntryUrl) && adolescentState == 1 ? View.VISIBLE : View.GONE);
                LoginStateHelper.notifyChanged(this, 3);
            }
        } else {
            super.onEventResult(event);
        }
    }


    /**
     * The VIP state may have changed: the ad switch reads it again and the VIP info is fetched anew
     * (its answer removes the page ads and closes the offers for a VIP).
     */
    private void refreshVipState() {
        AdManager.getInstance().refresh();
        requestVipInfo();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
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


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontDialogDismiss(FontDialogDismissEvent event) {
        if (event == null) return;
        hideReadMenu();
    }


    /**
     * A font download ended (result 0: the file is in place): the reader switches to that font and
     * keeps it as the setting; a failure shows a notice.
     */
    private void onFontDownloaded(int fontId, int result, Object detail) {
        YYHandler.getInstance().runOnUi(() -> {
            if (result != 0) {
                ToastUtil.show(EvveZaApplication.getContext(), "\u5b57\u4f53\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", 0);
                return;
            }
            ServiceLocator.INSTANCE.get(FontSettingProvider.class).setFontType(fontId);
            if (readController != null) readController.switchFont(fontId);
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontDownload(FontDownloadEvent event) {
        if (event == null) return;
        // The index is checked against the stored font list. For example, with 3 rows, index 3
        // shows the toast and returns, while index 2 downloads row 2. An empty or null list shows
        // the same toast.
        List<FontItem> list = ServiceLocator.INSTANCE.get(FontListProvider.class).getFontList();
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


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSwitch(FontSwitchEvent event) {
        if (event == null) return;
        int fontType = event.getFontType();
        int fontIndex = event.getFontIndex();
        // The font type goes to the renderer and the index goes to the menu. Each call is skipped
        // while its target is null.
        if (readController != null) readController.switchFont(fontType);
        if (readMenu != null) readMenu.setFont(fontIndex);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceDeleteBookEvent(ForceDeleteBookEvent event) {
        // The open book is closed only when the deleted id equals its own id. Events for other
        // books are ignored.
        if (event != null && bookShelfItem != null && event.getBookId() == bookShelfItem.getBookId()) {
            finish();
        }
    }


    /**
     * The night setting was changed elsewhere (a web page): the stored settings are read again and
     * the page, theme and loading image drawn in them.
     */
    private void updateNightMode() {
        ReadSettingManager.getInstance().refresh();
        applyLoadingImage();
        applyTheme(skinTheme);
        if (readController != null) readController.refreshPage();
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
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
            readMenu.closeMenuQuietly();
            return true;
        }

                GuideView layout = guideView;
        if (layout != null && layout.isShown() && keyCode == KeyEvent.KEYCODE_BACK)
            return true;

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onLogin(String from) {
        userLoginEvent(from);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginRequestEvent event) {
        // Requests with no trace are ignored.
        if (event != null && !TextUtils.isEmpty(event.getTrace())) {
            YYLog.logE("ScreenReadTime", "\u53d1\u8d77\u767b\u5f55 == ");
            userLoginEvent(event.getTrace());
        }
    }


    @Override
    public void onMenuHeightChange(boolean isFirShow, boolean isSecShow, boolean isThreedShow) {
        // The margin is changed only while the benefit view is visible.
        if (benefitView.getVisibility() != View.VISIBLE) return;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) benefitView.getLayoutParams();
        int navigationBarHeight = 0;
        if (ImmersionBar.hasNavigationBar(this)) {
            navigationBarHeight = AppInfo.dp2px(40.0F);
        }
        // The flags are checked in this order, so the first true one wins. For example, with
        // isSecShow true and a navigation bar present, the margin is dp2px(403) plus dp2px(40).
        // When all three flags are false, the base margin is 148dp.
        if (isFirShow) {
            layoutParams.bottomMargin = AppInfo.dp2px(194.0F) + navigationBarHeight;
        } else if (isSecShow) {
            layoutParams.bottomMargin = AppInfo.dp2px(403.0F) + navigationBarHeight;
        } else if (isThreedShow) {
            layoutParams.bottomMargin = AppInfo.dp2px(300.0F) + navigationBarHeight;
        } else {
            layoutParams.bottomMargin = AppInfo.dp2px(148.0F) + navigationBarHeight;
        }
        benefitView.setLayoutParams(layoutParams);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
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

        // A null extra leaves mIsTmpBook unchanged; as in onCreate, only "true" sets it.
        if (isTmp != null) {
            mIsTmpBook = "true".equals(isTmp);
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
                    Intent otherBook = new Intent(this, ReadActivity.class);
                    // The id is concatenated into a String because readers of this extra call
                    // getStringExtra.
                    otherBook.putExtra("keyBookId", "" + bookId);
                    otherBook.putExtra("keyFrom", from);
                    otherBook.putExtra("keyIsTmpBook", isTmp);
                    otherBook.putExtra("keyIsTmpBookTrace", isTmpBookTrace);
                    otherBook.putExtra("keyBookFreeState", bookFreeState);
                    otherBook.putExtra("showCover", userReg);
                    startActivity(otherBook);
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
            readMenu.setCurChapterIndex(getReadProgress());
            if (autoPageView != null && autoPageView.getState() != 0) readMenu.updateAutoPage();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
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
        // background still resumes where the reader stopped; a trial book declined is off the shelf and stays off.
        ReadSettingManager.getInstance().save();
        readController.pauseRead();
        if (BookShelfRepository.getInstance().isInShelf(bookShelfItem.getBookId())) readController.saveProgress();
        if (readTaskHelper != null)
            readTaskHelper.stop();
        if (guideView != null) guideView.stopAnimation();

        // A temporary book is not on the shelf, so its offset and its Gson-serialized shelf item
        // are stored under the shortcut keys so it can be reopened.
        if (mIsTmpBook) {
            ReadRecordManager.getInstance().lastOffset = bookShelfItem.getDisplayOffset();
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("shortcut_last_book_Offset", bookShelfItem.getDisplayOffset());
            AppInfo.putString("shortcut_last_book", Util.Gson.toJson(bookShelfItem));
        }

        // Stored as the negation of mIsTmpBook.
        AppInfo.putBoolean("shortcut_last_book_is_in_book_shelf", !mIsTmpBook);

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
            readTaskHelper.reset();
        // Reports push state true on pause, which onDestroy reverses with false.
        reportPushState(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSignSuccessEvent(SignSuccessEvent event) {
        // A successful sign-in hides the coin icon whatever its other conditions are.
        if (event != null && coinIconView != null) {
            coinIconView.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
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


    @Subscribe(threadMode = ThreadMode.MAIN)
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
            // dialogs, shows the toast and reruns onResume (listening time, no download). Type 1
            // removes ads and refreshes VIP, type 2 fetches VIP info with 0, and other types do
            // nothing more.
            if (exchangeType == 1) {
                removeReadPageAd();
                refreshVipState();
            } else if (exchangeType == 4) {
                onResume();
            } else if (exchangeType == 2) {
                UserApi.instance().getUserVipInfo(this, 0, (code, result) -> handleVipInfo(code, result));
            } else if (exchangeType == 5) {
                if (bookShelfItem != null) {
                    // The exchanged book id is saved before mainFlag is set and onResume is
                    // called again.
                    AppPrefs.setCoinExcBookId(bookShelfItem.getBookId());
                }
                mainFlag = true;
                onResume();
            }
        }
    }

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
                icon_no_net = ContextCompat.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_night);
                countdownText.setTextColor(getResources().getColor(R.color.color_707070));
                imgResId = R.drawable.vector_back_night;
            } else if (readSettingInfo.getSkin() == 5) {
                icon_no_net = ContextCompat.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_brown);
                countdownText.setTextColor(getResources().getColor(R.color.color_B4A79F));
                imgResId = R.drawable.vector_back_brown;
            } else {
                icon_no_net = ContextCompat.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_normal);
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


    /**
     * The book's cloud reading place is asked once per screen, on the first resume; later resumes
     * keep the place the reader is at.
     */
    private void loadBookHistory() {
        if (isCloudyLoaded || bookShelfItem == null) return;
        isCloudyLoaded = true;
        loadCloudyProgress();
    }


    @Override
    public void onResume() {
        super.onResume();
        ActionDispatcher.getInstance().dispatch(78);
        boolean isVip = AppPrefs.isVipActive();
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
        AdManager.getInstance().refresh();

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
        if (!AppConfig.INSTANCE.isPrivacyAgreed()) {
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
        if (AppPrefs.isVipActive() && rewardDownloadDlg != null) {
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
        isExitDialogShown = AppPrefs.isVipActive();

        canShowTaskTips = AppPrefs.isTaskRedSpotChanged();
        if (canShowTaskTips) {
            lastBookKey = DateUtils.DateFormatter.today();
        }
        hideFloatingView();

        readMenu.refreshListenFloat();
        // Registration happens only in state 3; in other states no listener is set here.
        if (adolescentState == 3) {
            TimeTaskLoop.getInstance().setAdolescentListener(adolescentListener);
        }

        autoPageView.resume();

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
     * A VIP reader sees no sign-in coin icon (as on resume).
     */
    private void refreshVipIcon() {
        if (coinIconView != null && AppPrefs.isVipActive()) {
            coinIconView.setVisibility(View.GONE);
        }
    }


    private boolean ignoreAdTipShown;

    /**
     * On a full-page ad a reader without VIP is told once per screen that a video removes the ads
     * (the ignore-ad sheet offers it).
     */
    private void showIgnoreAdTips() {
        if (ignoreAdTipShown || readController == null || !AdManager.getInstance().isAdEnabled()) return;
        PageInfo page = readController.getCurrentPage();
        if (page != null && page.pageType == PageInfo.SCREEN_AD) {
            ignoreAdTipShown = true;
            ToastUtil.show(this, "\u770b\u89c6\u9891\u53ef\u514d\u5e7f\u544a\u9605\u8bfb", 0);
        }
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
                readMenu.refreshListenFloat();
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
                updateTtsButton(ttsBtnConfig, false);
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
        BookDetailActivity.startBookDetailForResult(this, bookShelfItem.getBookId(), "12", this.mIsTmpBook);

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
        if (ScreenReadTimeConfig.isEligible()) {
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

            if (AppPrefs.isVipActive()) {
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
        String token = TaskRepository.getInstance().getUserToken();

        // A missing token starts a token request and returns, so the user has to tap share again
        // once the token arrives.
        if (bookShelfItem == null || TextUtils.isEmpty(token)) {
            if (TextUtils.isEmpty(token)) {
                userLoginEvent(bookId);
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

                    // The server's share link goes as the extra, which the sheet shares instead
                    // of building one.
                    YYBottomSheetDialogFragment shareDialog = ShareDialog.Companion.newInstance(1,
                            getBookShelfItem(ReadActivity.this).getBookId(),
                            shareInfo.getTitle(),
                            TextUtils.isEmpty(shareInfo.getNickName()) ?
                                    "你阅读的朋友" : shareInfo.getNickName(),
                            getBookShelfItem(ReadActivity.this).getBookCover(),
                            TaskRepository.getInstance().getUserToken(),
                            shareInfo.getShareUrl(),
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


    /**
     * Queued by showEndRewardDlg: shows the end-of-free-part VIP dialog (tag endVipDialog) for the
     * stored dialog type, unless one is already there.
     */
    private final DialogDataTask<Integer> endDialogTask = new DialogDataTask<Integer>() {
        @Override
        public int getLevel() {
            return 128;
        }

        @Override
        public void onLevelSuccess() {
            if (isFinishing() || getSupportFragmentManager().findFragmentByTag("endVipDialog") != null) return;
            YYLog.logD("EndDlgTag", "dialogType: " + getData());
            new EndDialogFragment().show(getSupportFragmentManager(), "endVipDialog");
        }
    };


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
            readMenu.showMenu(autoPageView.getState() == 1 || autoPageView.getState() == 2);
        }

        // The cover and book-detail overlays are hidden so they do not sit over the menu.
        if (null != coverView && coverView.isShowing()) {
            coverView.hide();
        }

        if (bookDetailView != null && bookDetailView.isShowing()) {
            bookDetailView.hide();
        }

        autoPageView.pause();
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

        updateTtsButton(ttsBtnConfig, true);

        toggleBar();
        BookActionReporter.report(this, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 1, "show", "", bookShelfItem.getSource());
    }

    /*
     * Drives the reading screen's menu, sharing, reward-video and listen-button flows, and serves as
     * the callback target for the many menus, sheets and dialogs it implements. Menu taps go through
     * toggleMenu, which also hides the cover and detail overlays and pushes download status into the
     * menu once it is visible. showVideo records the requested type, logs a click event, asks ReadApi
     * for extra task data and then opens a page chosen by that same type. EventBus subscribers on the
     * main thread react to playback and speech events by restoring the listen entry or refreshing the
     * TTS button. Shared fields such as adolescentState, readMenu and bookShelfItem steer several of
     * these paths.
     *
     * The activity implements these listener interfaces itself, so each dialog, sheet or page
     * component can call straight back into the object that owns readMenu, bookDetailView and the
     * other shared fields.
     */
    private boolean initialized = false;


    @Override
    public void closeDetail(String userTag) {
    }


    @Override
    public void onDlgClose() {
    }


    /**
     * 显示菜单
     */
    @Override
    public void showReadMenuForDetail() {
        // In these two states the detail view is reset and a tip is scheduled; in every other
        // state the menu is refreshed at most once per activity, guarded by hasShownMenuTip.
        if (adolescentState == 2 || adolescentState == 3) {
            if (bookDetailView != null) {
                bookDetailView.reset();
                // 延迟5秒显示提示
                YYHandler.getInstance().runOnUiDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view is looked up again when the task runs five seconds later, so a
                        // view that is gone by then is skipped.
                        if (ReadActivity.getBookDetailView(ReadActivity.this) != null) {
                            ReadActivity.getBookDetailView(ReadActivity.this).showTip();
                        }
                    }
                }, 5000L);
            }
        } else {
            if (!hasShownMenuTip) {
                hasShownMenuTip = true;
                showReadMenu();
            }
        }
    }

    /**
     * There are three outcomes: a book plus a logged-in user starts the share page; no user id
     * asks for login; a user without bookShelfItem does nothing.
     */
    public void showShareWithQr(String shareDesc, String chapterId) {

        //本地导入的书籍不支持分享
        if (isBookDetailBlocked){
            showToast("本地导入书籍暂不支持分享");
            return;
        }
        String userId = TaskRepository.getInstance().getUserId();
        if (bookShelfItem != null && !TextUtils.isEmpty(userId)) {
            // The last argument is bookId itself, or the fixed event string when bookId is empty.
            ShareDetailActivity.launcher.start(this, 1,
                    bookShelfItem.getBookId(), bookShelfItem.getBookName(), chapterId,
                    shareDesc, bookShelfItem.getBookCover(),
                    TaskRepository.getInstance().getUserId(), bookShelfItem.getAuthor(), TextUtils.isEmpty(bookId)?"12-1-1":bookId);
            // This must follow the start call so that it applies to the transition just launched.
            overridePendingTransition(R.anim.anim_activity_in_from_up, 0);
        } else if (TextUtils.isEmpty(userId)) {
            userLoginEvent(bookId);
        }
    }


    @Override
    public void showVideo(final int type) {
        if (readTask == null) {
            return;
        }
        dismissCounter = type;
        int videoSource = 0;
        // Type 1 logs an event carrying bookId and an empty levelId and uses video source 5; any
        // other type logs a plain click and uses source 15.
        if (type == 1) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("levelId", "");
            BiStoreEngine.getInstance().logEvent("12-30-9", "click",
                    BiStoreEngine.getInstance().buildParams(0, bookId, paramsMap));
            videoSource = 5;
        } else {
            BiStoreEngine.getInstance().logEvent("12-33-4", "click", new HashMap<>());
            videoSource = 15;
        }

        // The request is asynchronous; the captured final type decides between page 24 and page 49
        // once a response arrives.
        ReadApi.instance().getTaskReadExtr(videoSource, readTask.getReadAge().getId(), 0, 0, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Non-zero codes are dropped silently, as are failures; parse errors are printed
                // and swallowed, so the callback never throws.
                if (response.getCode() != 0) {
                    return;
                }
                try {
                    ReadTaskExtra extra = (ReadTaskExtra) AppInfo.fromJson(response.getData(), new TypeToken<ReadTaskExtra>(){}.getType());
                    if (extra != null) {
                        if (type == 1) {
                           ReadActivity.openExtraPage(ReadActivity.this, extra.getExtra(), 24);
                        } else {
                            ReadActivity.openExtraPage(ReadActivity.this, extra.getExtra(), 49);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }


    private void onVideoAdFinished(int watchVideo) {
    }


    private void handleWatchVideoReward(int watchVideo) {

    }


    public void toggleMenu() {
        // Returns early while UnlockManager reports unlocked or no menu exists, so neither overlay
        // is hidden in those cases.
        if (UnlockManager.getInstance().isUnlocked()) {
            return;
        }
        if (readMenu == null) {
            return;
        }
        if (readMenu.isShown()) {
            readMenu.hideMenu();
        } else {
            // The flag is true when the auto-page view is in state 1 or 2; autoPageView.toggle is
            // called only on this show branch.
            readMenu.showMenu(autoPageView.getState() == 1 || autoPageView.getState() == 2);
            autoPageView.toggle();
        }
        if (coverView != null && coverView.isShowing()) {
            coverView.hide();
        }
        if (bookDetailView != null && bookDetailView.isShowing()) {
            bookDetailView.hide();
        }
        // Checked again after the toggle, so download info is fetched only when the menu ended up
        // visible; bookShelfItem must be set whenever a listener exists.
        if (readMenu.isShown()) {
            if (downloadListener != null) {
                int downloadStatus = downloadListener.getTaskStatus(bookShelfItem.getBookId());
                boolean isCached = downloadListener.isAllDownloaded(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                String bookDownloadTip = downloadListener.getDownloadTips(bookShelfItem.getBookId(), bookShelfItem.getChapterCount());
                readMenu.setDownloadStatus(downloadStatus, isCached, bookDownloadTip);
            }
        }
    }


	@Override
	public int txtPageType() {
		// Defaults to 0 when there is no controller or it has no PageInfo.
		int viewPageType = 0;
		if (readController != null) {
			PageInfo pageView = readController.getPageInfo();
			viewPageType = pageView == null ? 0 : pageView.pageType;
		}

		return viewPageType;
	}

	
    public void updateChapterReadState(final int chapterId) {
        // Ignored while chapterLoader is null, so the mark is lost rather than queued.
        if (chapterLoader != null) {
            chapterLoader.markRead(chapterId);
        }
    }


    @Override
    public void onClickExcVip(int adSite, String trace) {
        // Opens the coin exchange dialog with a fixed type of 2 and the given trace; adSite is not
        // passed on.
        CoinExcDialog.newInstance(2, trace).show(getSupportFragmentManager(), "dlg_coin_exc");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayStateEvent event) {
        // Only the iflyStop action matters; the listen entry comes back unless adolescentState is
        // 3.
        if (TextUtils.equals(event.getAction(), "iflyStop")) {
            if(adolescentState!=3){
                readMenu.showListenEntry();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechEvent(SpeechStateEvent speechStateEvent) {
        // The try/catch means a null action or global play state only prints a trace instead of
        // crashing the main-thread subscriber.
        try {
            if(readMenu!=null&&readMenu.rotateAnimator!=null){
                String state = speechStateEvent.getAction();
                // The button is refreshed only when speech begins, playback reads iflyPlaying and
                // the animator is paused, with false as the second argument.
                if(state.equals("onSpeakBegin")&&EvveZaApplication.playState.equals("iflyPlaying")&&readMenu.rotateAnimator.isPaused()){
                    String message = "ReadActivity 更新听书按钮状态 state== "+state;
                    updateTtsButton(ttsBtnConfig,false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void resetTtsState(){
        // Resetting TTS state is delegated entirely to a page reload request.
        onPageReloadRequest();
    }

}
