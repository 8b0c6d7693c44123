/*
 * Hosts a web page in a YYWebViewGroup and adapts the screen to the page kind in the ACTION_DATA
 * extra, which picks the layout, whether pull-to-refresh exists, the status bar style and what
 * follows login, bind, recharge or withdraw results. The static show and runGame helpers pack the
 * URL, action, title and other extras into an Intent, and onCreate then calls init, which reads
 * them back, wires the web view callbacks and loads the URL. Page scripts reach native code
 * through the listener interfaces this class implements, and native code answers by loading
 * javascript: URLs such as refreshCurrentPage() into the same web view. EventBus subscribers and
 * the shared AdFlags and ReadSettingManager state carry results from other screens, and several of
 * those are consumed only in onResume. On pages whose URL contains "/benefit", a treasure box with
 * a countdown and a reward video flow is layered over the page.
 */
package com.evveza.adreader.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.lrz.coroutine.Dispatcher;
import com.umeng.socialize.UMShareAPI;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.service.api.MainApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.view.TreasureBoxView;
import com.evveza.adreader.view.dlg.PermissionAlertDialog;
import com.evveza.adreader.view.webview.GameExitView;
import com.evveza.adreader.view.webview.GameFloatCoinView;
import com.evveza.adreader.view.webview.YYCustomWebView;
import com.evveza.adreader.view.webview.YYWebViewGroup;
import com.evveza.common.Result;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.eventbus.PermissionCalenderEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.permission.PermissionManager;
import com.evveza.common.util.CalendarReminderUtil;
import com.evveza.common.util.Util;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import app.core.ad.api.listener.reward.RewardAdListener;
import adsdk.core.ad.base.slot.AdSlot;
import core.app.ad.manager.action.ActionDispatcher;
import core.app.ad.loader.event.RewardStateEvent;
import app.main.ad.load.reward.request.RewardAdRequest;
import app.main.ad.util.RewardParamBuilder;
import app.ad.manager.AdManager;
import app.main.reader.data.setting.ReadSettingManager;
import core.app.reader.service.event.BookPushEvent;
import app.reader.core.data.event.JsActionEvent;
import core.app.reader.service.pay.AliPayManager;
import app.core.main.data.shelf.BookShelfRepository;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.core.main.widget.ToastUtil;
import app.dialog.MessageDialog;
import app.dialog.ToastDialog;
import core.app.reader.ui.flags.AdFlags;
import app.reader.core.view.page.PageManager;
import app.core.reader.ui.scheme.SchemeHandler;
import core.app.reader.ui.page.ServiceListener;
import app.config2.ActivityHelper;
import app.config2.AppConstants;
import app.config2.AppInfo;
import app.config2.AppInstallChecker;
import app.base.reader.util.config.TaskRepository;
import app.core.reader.util.image.ImageLoader;
import core.app.reader.util.notify.NotifyCenter;
import app.core.config.AppConfig;
import app.reader.user.model.UserInfo;
import app.main.notify.reward.RewardNotifier;
import app.base.task.run.TaskHandle;
import app.lib.common.executor.TaskExecutor;
import app.coroutine.core.task.Task;
import lib.app.core.module.user.login.presenter.LoginPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the web state, new-book close, scheme, service, JS call, share and treasure box
 * callbacks, and is registered for them in init or passed as the listener to dialogs and views.
 * Many of these callbacks move their view work to the UI thread through YYHandler.runOnUi before
 * touching the web view.
 */
public class WebViewActivity extends BaseActivity implements YYCustomWebView.WebStateListener, YYCustomWebView.CloseNewBookListener, SchemeHandler.Callback, ServiceListener, YYCustomWebView.JsCallListener, ShareDialog.ShareListener, TreasureBoxView.OnRewardVideoListener {
    private static final String TAG = "WebViewActivity";
    public String title;
    private FrameLayout treasureBoxContainer;
    public String mFrom;
    private ImageView loadingImage;
    private GameInsertScreenListener gameInsertScreenListener;
    private ImageView closeButton;
    /**
     * Set true by the reward ad listener's onReward. Together with rewardPending it gates
     * showRewardResult, so the result toast appears only after both the reward callback and the
     * matching RewardStateEvent have arrived.
     */
    private boolean rewardReady = false;
    private String bookId;
    /**
     * Guards applyBenefitTopMargin in init, so the loading view's top margin is adjusted only once
     * per instance.
     */
    private boolean statusBarInitialized = false;
    private TextView gameCenterMeCount1 = null;
    private FrameLayout loadingRoot;
    private String action;
    private ImageView gameCenterKVideo = null;
    /**
     * Request code for the system content chooser; onActivityResult uses it to send the picked URI
     * back to whichever web file callback is pending.
     */
    private static final int REQUEST_FILE_CHOOSER = 10000;
    private String url;
    /**
     * Kept as the raw string extra; close() compares it with the text "true" before removing the
     * book from the shelf.
     */
    private String isTmpBook;
    /**
     * Hex color without the leading '#', because setStatusBarColorHex adds it. A null or empty
     * value makes onResume fall back to color resources.
     */
    private String statusBarColor;
    /**
     * Action values carried in ACTION_DATA. init and the result callbacks compare the stored
     * action against them to choose the layout, the refresh behaviour and whether the screen
     * finishes.
     */
    public static final String UNKNOWN = "unknown";
    public static final String PAY = "pay";
    public static final String COINS = "coins";
    public static final String WITHDRAW = "withdraw";
    public static final String RECHARGE = "recharge";
    public static final String BIND = "bind";
    public static final String CHECK_BIND = "checkBing";
    public static final String ACCOUNT = "account";
    public static final String LOGIN = "login";
    public static final String SIGN = "signin";
    public static final String RAFFLE = "raffle";
    public static final String WITHDRAW_REFRESH = "withdraw_refresh";
    public static final String BENEFIT = "benefit";
    public static final String CLOSED = "closed";
    public static final String NO_REFRESH = "noRefresh";
    public static final String TASK_CENTER = "taskCenter";
    public static final String PRIVILEGE_AD = "privilegeAd";
    public static final String GAME_CENTER = "gameCenter";
    public static final String LIUJIANFANG = "liuJianFang";
    public static final String GAME = "game";
    public static final String SECRET = "secret";
    public static final String RECOMMEND_END_PAGE = "recommend_end_page";
    /**
     * Intent extra keys that the static launchers write and init reads back.
     */
    public static final String URL_DATA = "url_data";
    public static final String ACTION_DATA = "action_data";
    public static final String STATUS_BAR_COLOR = "status_bar_color";
    public static final String TITLE_DATA = "title_data";
    public static final String IS_NIGHT = "is_night";
    public static final String FROM = "from";
    public static final String GAME_ICON = "game_icon";
    public static final String GAME_ID = "game_id";
    public static final int NAV_COLOR_FLAG = 1050632;
    /**
     * Lifecycle names passed to the page's androidLifeCycleCallBack; onStop and onResume pass the
     * same literals directly.
     */
    public static final String LIFECYCLE_ON_PAUSE = "onPause";
    public static final String LIFECYCLE_ON_RESUME = "onResume";
    public static final String LIFECYCLE_ON_STOP = "onStop";
    public static final int BENEFIT_CLOSE_RESULT_CODE = 23;
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_IS_TMP_BOOK = "is_tmp_book";
    /**
     * Request code used by runGame. A GAME screen returns its GAME_ID under it, and a GAME_CENTER
     * screen forwards that id to the page's gameCloseCallback.
     */
    private static final int REQUEST_GAME_CENTER = 22;
    /**
     * When this query fragment appears in the URL, isMainRunGame is set. That keeps back presses
     * from finishing the screen, and the value is handed to the exit icon.
     */
    private static final String MAIN_RUN_GAME_PARAM = "mainRunGame=true";
    /**
     * Request code for the calendar permission request made in onPermissionEvent and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CALENDAR = 1024;
    public YYWebViewGroup webViewGroup;
    /**
     * Single-URI callback from the older openFileChooser overloads; fileCallbacks holds the array
     * form from onShowFileChooser. Each one is cleared after its single onReceiveValue call.
     */
    private ValueCallback<Uri> fileCallback;
    private ViewGroup topBarLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView titleView;
    private ProgressBar gameProgressBar;
    private ToastDialog loadingDialog;
    private TextView gameProgressText;
    private GameFloatCoinView gameFloatCoinView = null;
    private View headLine;
    private View gameLoadingCover;
    /**
     * Reported by the page through checkGoBack. When true, onBackPressed asks the page to take the
     * back step instead of finishing.
     */
    private boolean canGoBack = false;
    private boolean isMainRunGame = false;
    /**
     * Uptime at which the loading view was last shown, used to keep it visible for at least 500
     * ms.
     */
    private long loadingStartTime;
    private ValueCallback<Uri[]> fileCallbacks;
    /**
     * 福利页宝箱显示控制
     */
    private AppBasicInfo.ChestTaskBean chestTask;
    /**
     * The most recently created delayed hide task for the loading view; onDetachedFromWindow
     * removes it from the view's queue.
     */
    private Runnable hideLoadingRunnable;
    private RelativeLayout treasureBoxLayout;
    private boolean isNight;
    private TextView treasureBoxNoticeView;
    /**
     * Set when the calendar permission prompt is logged as shown, so a later denial logs one extra
     * event and resets the flag.
     */
    private boolean calendarPermissionRequested;
    private TreasureBoxView treasureBoxView;
    private String rewardAdSlotId;
    private String rewardMessage;
    /**
     * True when the box may be opened normally. startCountTimer clears it, and its tick sets it
     * again once less than a second remains.
     */
    private boolean treasureCountdownFinished = false;
    /**
     * Handle of the running one-second interval task. A non-null value means a countdown is
     * active, so startCountTimer will not start a second one.
     */
    private TaskHandle countdownTimer;
    private PopupWindow permissionPopup;
    /**
     * Allows opening the box before the countdown ends by watching a reward video; it is persisted
     * with the chest task through AppPrefs.saveChestTask.
     */
    public boolean isTreasureBoxCanClickForCountdown = false;
    /**
     * Kept as a field so the same instance can be posted with a delay and later removed by
     * dismissPermissionPopup.
     */
    private final Runnable showPopupRunnable = () -> showPermissionPopup();
    /**
     * rewardPending marks that a RewardStateEvent with this screen's trace arrived, rewardIsVideo
     * copies its success flag, and rewardFromVideo records whether the early-open countdown path
     * was used. showRewardResult reads and resets them.
     */
    private boolean rewardPending = false;
    private boolean rewardIsVideo = false;
    private boolean rewardFromVideo = false;
    /**
     * 游戏中心dlg layout
     */
    private ViewGroup gameCenterDlgLayout = null;
    private TextView gameCenterZsCount = null;
    private TextView gameCenterMeCount = null;
    private ViewGroup noRewardVideoTitleLayout = null;
    public ViewGroup gameCenterDlgBanner = null;
    public ViewGroup gameScreenAdLayout = null;
    public ViewGroup gameScreenAdLayoutLay = null;
    public Button gameScreenAdLayoutBtn = null;
    public ViewGroup gameScreenAdParentLayout = null;
    public ViewGroup gameBannerPortraitTopLayout = null;
    public ViewGroup gameBannerPortraitBottomLayout = null;
    public ViewGroup gameBannerLandscapeTopLayout = null;
    public ViewGroup gameBannerLandscapeBottomLayout = null;

    /**
     * Starts the screen with an explicit status bar color. The platform requires
     * FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is not an Activity,
     * such as the application context.
     */
    public static void showAndSetStatusBarColorWithTrace(Context context, String url, String action, String title, String statusBarColorString, String from) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_DATA, title);
        intent.putExtra(URL_DATA, url);
        intent.putExtra(ACTION_DATA, action);
        intent.putExtra(STATUS_BAR_COLOR, statusBarColorString);
        intent.putExtra(FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Dispatches code 24 through ActionDispatcher with this activity as context; init calls it
     * together with the other dispatch helpers once the views exist.
     */
    private void requestTask24() {
        ActionDispatcher.getInstance().dispatch(this, 24);
    }

    public static void show(Activity context, String url, String action, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_DATA, title);
        intent.putExtra(URL_DATA, url);
        intent.putExtra(ACTION_DATA, action);
        context.startActivity(intent);
    }

    /**
     * Each map entry becomes a string extra under its own key, converted with AppInfo.stringOf.
     * Because these are put after the fixed extras, a key equal to one of them, such as URL_DATA,
     * replaces that value. A null or empty map adds nothing.
     */
    public static void show(Activity context, String url, String action, String title, boolean isNight, String from, Map<String, Object> paramsMap) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_DATA, title);
        intent.putExtra(URL_DATA, url);
        intent.putExtra(ACTION_DATA, action);
        intent.putExtra(IS_NIGHT, isNight);
        intent.putExtra(FROM, from);
        if (paramsMap != null && !paramsMap.isEmpty()) {
            Set<String> keySet = paramsMap.keySet();
            for (String key : keySet) {
                Object valueObj = paramsMap.get(key);
                String valueStr = AppInfo.stringOf(valueObj);
                intent.putExtra(key, valueStr);
            }
        }
        context.startActivity(intent);
    }

    /**
     * Started for a result with the caller's request code. Within this class, only goBack sets a
     * result, and only on GAME screens.
     */
    public static void showForResult(Activity context, String url, String action, String title, int requestCode, String from) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_DATA, title);
        intent.putExtra(URL_DATA, url);
        intent.putExtra(ACTION_DATA, action);
        intent.putExtra(FROM, from);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches a game page for a result under REQUEST_GAME_CENTER. The icon URL and title feed the
     * loading cover built in init, and the game id comes back through goBack.
     */
    public static void runGame(Activity context, String url, String action, String title, String imgUrl, int gameId) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_DATA, title);
        intent.putExtra(URL_DATA, url);
        intent.putExtra(ACTION_DATA, action);
        intent.putExtra(GAME_ICON, imgUrl);
        intent.putExtra(GAME_ID, gameId);
        context.startActivityForResult(intent, REQUEST_GAME_CENTER);
    }

    /**
     * Adds no NEW_TASK flag; showCancelUserDialog calls it with this activity as the context.
     */
    public static void showWithTrace(Context context, String url, String action, String title, String from) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE_DATA, title);
        intent.putExtra(URL_DATA, url);
        intent.putExtra(ACTION_DATA, action);
        intent.putExtra(FROM, from);
        context.startActivity(intent);
    }

    /**
     * Runs once from onCreate, and the order matters. Extras are read first because the action
     * decides which layout is inflated, and views are looked up only after setContentView. The URL
     * is loaded before the empty-URL check, which reads the URL back from the web view group and
     * finishes the screen if it is empty.
     */
    @SuppressLint("ResourceAsColor")
    public void init() {
        // Reset on entry, so only a request raised after this screen starts triggers
        // refreshBookEndRecommend in onResume.
        AdFlags.refreshBookEndRecommend = false;
        title = getIntent().getStringExtra(TITLE_DATA);
        action = getIntent().getStringExtra(ACTION_DATA);
        url = getIntent().getStringExtra(URL_DATA);
        bookId = getIntent().getStringExtra(KEY_BOOK_ID);
        YYLog.logE("pushState", "webViewActivity mBookId2 == " + bookId + "    mUrl == " + url);
        isTmpBook = getIntent().getStringExtra(KEY_IS_TMP_BOOK);
        statusBarColor = getIntent().getStringExtra(STATUS_BAR_COLOR);
        mFrom = getIntent().getStringExtra(FROM);
        isNight = getIntent().getBooleanExtra(IS_NIGHT, false);

        // Book detail and sign-in pages get a fixed dark status bar color that overrides any color
        // passed in the extras; onResume applies it.
        if (url != null) {
            if (url.contains("/bookStore/bookDetail") || url.contains("/h5/act/signin")) {
                statusBarColor = "3B3B3B";
            }
        }

        isMainRunGame = false;
        if (url != null) {
            if (url.contains(MAIN_RUN_GAME_PARAM)) {
                isMainRunGame = true;
            }
        }

        // Game, game-center and no-refresh actions use a layout without the pull-to-refresh
        // container, so refreshLayout stays null for them. Only GAME gets the loading cover and
        // the floating coin view, and the two init helpers each check the action again.
        if (NO_REFRESH.equals(action) || GAME.equals(action) || GAME_CENTER.equals(action)) {
            setContentView(R.layout.activity_webview_no_refresh);
            if (GAME.equals(action)) {
                String img = getIntent().getStringExtra(GAME_ICON);
                gameLoadingCover = findViewById(R.id.game_loading_cover);
                TextView game_loading_name = gameLoadingCover.findViewById(R.id.game_loading_name);
                game_loading_name.setText(title);

                TextView game_loading_tip = gameLoadingCover.findViewById(R.id.game_loading_tip);
                game_loading_tip.setText(R.string.game_loading_tip);

                ImageView game_loading_icon = gameLoadingCover.findViewById(R.id.game_loading_icon);
                ImageLoader.loadRoundImage(game_loading_icon, img, 2);
                gameProgressText = gameLoadingCover.findViewById(R.id.game_loading_progress);
                gameProgressBar = gameLoadingCover.findViewById(R.id.game_loading_progress_bar);
                gameLoadingCover.setVisibility(View.VISIBLE);

                gameFloatCoinView = findViewById(R.id.game_coins_view);
            }
            initGameCenterViews();
            initGameViews();
        } else {
            setContentView(R.layout.activity_webview);
        }
        // SECRET is the only action whose title is set here; other screens get a title only when
        // an error page is shown in onPageFinished.
        titleView = findViewById(R.id.top_bar_title);
        if (SECRET.equals(action)) {
            titleView.setText(title);
        }

        loadingImage = findViewById(R.id.loading_img);
        loadingRoot = findViewById(R.id.loading_root);
        ImageLoader.loadImage(this, R.drawable.page_loading, loadingImage);
        topBarLayout = findViewById(R.id.rl_top_main);
        headLine = findViewById(R.id.v_head_line);

        closeButton = findViewById(R.id.top_bar_close_button);

        // Back goes through onTopBarBackClick so web history is used first, while the close button
        // always finishes the screen.
        findViewById(R.id.top_bar_l_button).setOnClickListener(v -> onTopBarBackClick(v));

        findViewById(R.id.top_bar_close_button).setOnClickListener(v -> onTopBarCloseClick(v));

        // The group reports page state, actions and new-book closing to this activity, and its
        // inner web view reports JS calls. The Chrome client is installed before loadUrl so the
        // first page's progress and file chooser requests reach it.
        webViewGroup = findViewById(R.id.webview);
        webViewGroup.setPageListener(this);
        webViewGroup.setActionListener(this);
        webViewGroup.setCloseNewBookEvent(this);
        webViewGroup.getmWebView().setJsListener(this);
        webViewGroup.getmWebView().setWebChromeClient(new WebChromeClient() {

            @Override
            @SuppressLint("SetTextI18n")
            public void onProgressChanged(WebView view, int newProgress) {
                // Only GAME screens drive the cover. Values above 100 skip the text update, and
                // from 100 on a hide is posted one second later, so several posts can occur, each
                // of which only sets GONE.
                if (GAME.equals(getAction(WebViewActivity.this))) {
                    if (getGameProgressBar(WebViewActivity.this) != null) {
                        if (newProgress <= 100) {
                            getGameProgressText(WebViewActivity.this).setText(newProgress + "%");
                            getGameProgressBar(WebViewActivity.this).setProgress(newProgress);
                        }
                    }
                    if (newProgress >= 100) {
                        getGameLoadingCover(WebViewActivity.this).postDelayed(() -> hideGameLoadingCover(), 1000L);
                    }
                }
            }

            private void hideGameLoadingCover() {
                getGameLoadingCover(WebViewActivity.this).setVisibility(View.GONE);
            }

            // These openFileChooser overloads are not declared by WebChromeClient, so they carry
            // no @Override. Each one stores the single-URI callback and opens the same chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
                setFileCallback(WebViewActivity.this, uploadMsgs);
                openFileChooser2(WebViewActivity.this);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                setFileCallback(WebViewActivity.this, uploadMsg);
                openFileChooser2(WebViewActivity.this);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                setFileCallback(WebViewActivity.this, uploadMsg);
                openFileChooser2(WebViewActivity.this);
            }

            // Returning true tells WebView that the app owns filePathCallback and will call
            // onReceiveValue once; onActivityResult does this through handleFileChooserResult.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                setFileCallbacks(WebViewActivity.this, filePathCallback);
                openFileChooser2(WebViewActivity.this);
                return true;
            }

        });

        // 静默刷新 去除下拉效果
        if (NO_REFRESH.equals(action) || GAME_CENTER.equals(action) || GAME.equals(action)) {
            // This layout has no pull-to-refresh container, so only the overscroll effect is
            // turned off.
            webViewGroup.getmWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            // A pull reloads the web view and stops the spinner after 600 ms, without waiting for
            // the page to finish.
            refreshLayout = findViewById(R.id.rll_sj);
            refreshLayout.setColorSchemeResources(R.color.refresh);
            refreshLayout.setOnRefreshListener(() -> onPullRefresh());
        }

        if (CLOSED.equals(action)) {
            setCloseEnable();
        }

        if (!statusBarInitialized) {
            statusBarInitialized = true;
            applyBenefitTopMargin();
        }

        webViewGroup.loadUrl(url);

        // VIP ad pages check the bind state with the server when the local preference says the
        // account is not bound; posting to the UI handler lets init finish first.
        if (url != null && url.contains(ActionUrl.URL_AD_VIP_BASE)) {
            if (!AppPrefs.isBindStatusBound()) {
                YYHandler.getInstance().runOnUi(() -> checkUserBind());
            }
        }
        // GAME uses its own cover, so the generic loading view is shown for every other action. It
        // hides on page finish, at progress 100, on a receive error, or after the 10 s fallback.
        if (!GAME.equals(action)) {
            LoadingShowOrHide(true);
        }

        // If the group holds no URL, the screen closes at once; the code after this point reads
        // the URL as a non-empty string.
        if (TextUtils.isEmpty(webViewGroup.getUrl())) {
            finish();
            return;
        }
        // A URL containing YYFullScreen=1 hides the top bar and the divider; onPageFinished
        // repeats this after each load.
        if (webViewGroup.getUrl().contains("YYFullScreen=1")) {
            topBarLayout.setVisibility(View.GONE);
            headLine.setVisibility(View.GONE);
        }
        getTreasureBoxVisibility();

        //阅读页设置沉浸状态栏
        if (mFrom != null) {
            // The reading screen opens this page in full screen, and onWindowFocusChanged keeps
            // those flags applied.
            if ("readbook".equals(mFrom)) {
                setFullScreen(true);
            }
        }

        // BENEFIT draws under a transparent status bar with light text and triggers
        // notifyAdLoading. Other actions reset the top bar's top margin to 0 when the bar sits in
        // a LinearLayout.
        if (BENEFIT.equals(action)) {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
            notifyAdLoading();
        } else {
            if (topBarLayout != null && topBarLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)topBarLayout.getLayoutParams();
                llp.topMargin = 0;
                topBarLayout.setLayoutParams(llp);
            }
        }
        // The chest task is cached here for updateTreasureBox and the countdown, while the click
        // and reward paths fetch it again from TaskRepository. Both layouts must contain
        // rl_treasure_box, because its click listener is set without a null check.
        chestTask = TaskRepository.getInstance().getChestTask();
        treasureBoxLayout = findViewById(R.id.rl_treasure_box);
        treasureBoxLayout.setOnClickListener(v -> onTreasureBoxClick(v));
        treasureBoxNoticeView = findViewById(R.id.tv_treasure_box_notice);

        // Five dispatches through ActionDispatcher; three of them use the named request constants
        // declared further down.
        requestTask24();
        requestTask49();
        requestTask30();
        requestTask25();
        requestTask18();

    }

    private void checkUserBind() {
        UserApi.instance().userCheckBind(this);
    }

    /**
     * Only GAME screens look up the insert-screen and banner containers. For other actions these
     * public fields stay null, so callers must check the action or null first.
     */
    private void initGameViews() {
        if (GAME.equals(action)) {
            gameScreenAdLayout = findViewById(R.id.game_insert_screen_layout);
            gameScreenAdLayoutLay = findViewById(R.id.game_insert_screen_layout_lay);
            gameScreenAdLayoutBtn = findViewById(R.id.game_insert_screen_layout_btn);
            gameScreenAdParentLayout = findViewById(R.id.game_insert_screen_parent_layout);
            gameBannerPortraitTopLayout = findViewById(R.id.game_banner_top);
            gameBannerPortraitBottomLayout = findViewById(R.id.game_banner_bottom);
            gameBannerLandscapeTopLayout = findViewById(R.id.game_banner_right);
            gameBannerLandscapeBottomLayout = findViewById(R.id.game_banner_left);

            gameScreenAdLayoutBtn.setOnClickListener(v -> onInsertScreenClose(v));
        }
    }

    /**
     * The empty click listener makes the dialog root clickable, so taps on it are consumed and do
     * not reach the web view underneath.
     */
    private void initGameCenterViews() {
        if (GAME_CENTER.equals(action)) {
            gameCenterDlgLayout = findViewById(R.id.game_center_dlg);
            gameCenterDlgLayout.setOnClickListener(v -> {

            });
            gameCenterZsCount = findViewById(R.id.game_center_dlg_zs_count);
            gameCenterMeCount1 = findViewById(R.id.game_center_dlg_me_count1);
            gameCenterMeCount = findViewById(R.id.game_center_dlg_me_count);
            noRewardVideoTitleLayout = findViewById(R.id.no_reward_video_title_lay);
            ViewGroup insertScreenLayout = findViewById(R.id.game_center_dlg_insert_screen);
            gameCenterKVideo = findViewById(R.id.game_center_dlg_kvideo);
            gameCenterDlgBanner = findViewById(R.id.game_center_dlg_banner);

            findViewById(R.id.game_center_dlg_close).setOnClickListener(v -> onGameCenterDlgClose(v));
        }
    }

    private void onGameCenterDlgClose(View v) {
        hideGameCenterDlg();
    }

    /**
     * Requires a GAME_CENTER screen, since gameCenterDlgLayout is assigned only there.
     */
    public void hideGameCenterDlg() {
        gameCenterDlgLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing unless the game-center dialog exists. The video button is shown by default and
     * swapped for the no-video title when videoSwitch is null or empty. XB gets a '+' prefix, so
     * "20" shows "+20". Each call replaces the button's listener, which runs callbackFunction as
     * page script and hides the dialog.
     */
    @SuppressLint("SetTextI18n")
    public void showGameCenterDlg(String icon, String XB, String FB, String FBStrong, String videoSwitch, String callbackFunction) {
        if (null != gameCenterDlgLayout) {
            gameCenterDlgLayout.setVisibility(View.VISIBLE);

            gameCenterKVideo.setVisibility(View.VISIBLE);
            noRewardVideoTitleLayout.setVisibility(View.GONE);
            if (videoSwitch == null || "".equals(videoSwitch)) {
                gameCenterKVideo.setVisibility(View.GONE);
                noRewardVideoTitleLayout.setVisibility(View.VISIBLE);
            }
            gameCenterZsCount.setText("+" + XB);
            gameCenterMeCount1.setText("" + FB);
            gameCenterMeCount.setText("" + FBStrong);

            gameCenterKVideo.setOnClickListener((v) -> {
                runGameCenterCallback(callbackFunction, v);
            });
        }
    }

    /**
     * Passing true sets FLAG_FULLSCREEN, lets content extend into short-edge cutouts on API 28 and
     * later, and hides both bars in sticky immersive mode. Passing false only clears
     * FLAG_FULLSCREEN and leaves the system UI flags as they were.
     */
    public void setFullScreen(boolean is_full) {
        if (is_full) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= 28) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
        }
    }

    /**
     * Static bridges used from the anonymous WebChromeClient to reach private members of the
     * activity.
     */
    public static void openFileChooser2(WebViewActivity activity) {
        activity.openGalleryChooser();
    }

    public static ValueCallback setFileCallback(WebViewActivity activity, ValueCallback valueCallback) {
        activity.fileCallback = valueCallback;
        return valueCallback;
    }

    public static ValueCallback setFileCallbacks(WebViewActivity activity, ValueCallback valueCallbacks) {
        activity.fileCallbacks = valueCallbacks;
        return valueCallbacks;
    }

    /**
     * Accepts any openable content type, whatever the method name says; the result comes back to
     * onActivityResult under REQUEST_FILE_CHOOSER.
     */
    private void openGalleryChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_FILE_CHOOSER);
    }

    /**
     * color is a resource id resolved with getResources().getColor. The call is skipped below API
     * 21, where Window has no navigation bar color setter.
     */
    private void setNavigationBarColorRes(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(color));
        }
    }

    /**
     * colorHex has no '#', so "3B3B3B" becomes "#3B3B3B". A malformed value makes Color.parseColor
     * throw IllegalArgumentException, which is caught and printed, leaving the previous color.
     * BENEFIT screens keep the transparent bar set in init.
     */
    private void setStatusBarColorHex(String colorHex) {
        try {
            if (BENEFIT.equals(action)) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#" + colorHex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resource-id counterpart of setStatusBarColorHex, with the same BENEFIT exception and
     * catch-all.
     */
    private void setStatusBarColorRes(int color) {
        try {
            // 设置了福利页不改状态颜色
            if (BENEFIT.equals(action)) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 1 gives light text on a transparent bar, and mode 2 gives dark text with automatic
     * dark-mode handling; any other value changes nothing.
     */
    public void setStatusBarTextColor(int mode) {
        if (mode == 1) {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        } else if (mode == 2) {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).autoDarkModeEnable(true).init();
        }
    }

    /**
     * Showing records the time and posts a 10 s fallback hide. Hiding keeps the view up for at
     * least 500 ms: a hide 200 ms after showing posts the remaining 500 - 200 = 300 ms, while a
     * hide after 800 ms takes effect at once. Layouts without loading_root skip all of this.
     */
    public void LoadingShowOrHide(boolean isShow) {
        if (loadingRoot == null) {
            return;
        }
        if (isShow) {
            loadingStartTime = SystemClock.uptimeMillis();
            loadingRoot.setVisibility(View.VISIBLE);
            prepareHideLoading();
            loadingRoot.postDelayed(hideLoadingRunnable, 10000L);
        } else {
            long loadTime = SystemClock.uptimeMillis() - loadingStartTime;
            // 加载动画至少显示500毫秒
            if (loadTime > 500) {
                loadingRoot.setVisibility(View.GONE);
            } else {
                prepareHideLoading();
                loadingRoot.postDelayed(hideLoadingRunnable, 500L - loadTime);
            }
        }
    }

    /**
     * Creates a new runnable on each call, so hideLoadingRunnable always refers to the latest
     * posted hide.
     */
    private void prepareHideLoading() {
        hideLoadingRunnable = () -> hideLoadingView();
    }

    private void hideLoadingView() {
        loadingRoot.setVisibility(View.GONE);
    }

    /**
     * Like the other refreshPage helpers, this calls the page's refreshCurrentPage(); callers
     * reach it on the UI thread through YYHandler.
     */
    private void refreshPageOnLogin() {
        webViewGroup.loadUrl("javascript:refreshCurrentPage()");
    }

    private void refreshPageAfterRecharge() {
        webViewGroup.loadUrl("javascript:refreshCurrentPage()");
    }

    private void refreshPageAfterAccount() {
        webViewGroup.loadUrl("javascript:refreshCurrentPage()");
    }

    private void refreshPageAfterBind() {
        webViewGroup.loadUrl("javascript:refreshCurrentPage()");
    }

    private void refreshPageAfterBindSuccess() {
        webViewGroup.loadUrl("javascript:refreshCurrentPage()");
    }

    private void refreshPageAfterAction() {
        webViewGroup.loadUrl("javascript:refreshCurrentPage()");
    }

    /**
     * Codes passed to ActionDispatcher by the requestTask helpers. requestTask24 uses the literal
     * 24, which equals REQUEST_FORM_READACTIVITY_BOOK_END.
     */
    public static final int REQUEST_FORM_READACTIVITY_BOOK_END = 24;
    private static final int REQUEST_REWARD_VIDEO_UP = 49;
    private static final int REQUEST_ONE_WORD_MEMORY_REWARD = 18;
    private static final int REQUEST_GET_RECOMMEND_BOOK = 25;


    /**
     * Used for the CLOSED action: shows the close button and centers the title between the two top
     * bar buttons.
     */
    public void setCloseEnable() {
        closeButton.setVisibility(View.VISIBLE);
        titleView.setGravity(Gravity.CENTER);
    }

    public void closeView() {
        finish();
    }

    // 显示分享dlg
    private void showShareDialog(int bookId, String bookName, String desc, String imgUrl, String inviteLink) {

        // On the recommend end page, the content is moved below the status bar, and the bar is
        // reset to dark text with a white navigation bar before the dialog opens.
        if (RECOMMEND_END_PAGE.equals(action)) {
            if (null != refreshLayout && refreshLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)refreshLayout.getLayoutParams();
                llp.topMargin = ImmersionBar.getStatusBarHeight(this);
                refreshLayout.setLayoutParams(llp);
            }

            ImmersionBar.with(this).reset().statusBarDarkFont(true).transparentStatusBar().navigationBarColor(R.color.color_white).init();
        }

        // Looking up the dialog by tag first keeps repeated share calls from stacking a second
        // dialog. A missing description falls back to a fixed text, and the mode string from
        // share() is passed as the last argument.
        ShareDialog dialog = (ShareDialog) getSupportFragmentManager().findFragmentByTag("share_dialog");
        if (dialog == null) {
            dialog = ShareDialog.Companion.newInstance(2,
                    bookId,
                    bookName,
                    TextUtils.isEmpty(desc) ? "你阅读的朋友" : desc,
                    imgUrl,
                    TaskRepository.getInstance().getUserToken(),
                    "",
                    inviteLink);
            dialog.show(getSupportFragmentManager(), "share_dialog");
        }
    }

    private void onTopBarCloseClick(View v) {
        finish();
    }

    /**
     * LIUJIANFANG screens finish directly; every other screen goes through onBackPressed, so web
     * history and page-level back handling run first.
     */
    private void onTopBarBackClick(View v) {
        if (LIUJIANFANG.equals(action)) {
            finish();
        } else {
            onBackPressed();
        }
    }

    /**
     * Ignored when the activity is not running or the book name is empty; otherwise the dialog is
     * built on the UI thread.
     */
    @Override
    public void share(String mode, int bookId, String bookName, String desc, String imgUrl) {
        if (!isRunning || TextUtils.isEmpty(bookName)) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> showShareDialog(bookId, bookName, desc, imgUrl, mode));
    }

    private void onPullRefresh() {
        webViewGroup.refresh();
        refreshLayout.postDelayed(() -> stopRefreshing(), 600L);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void refreshPageAfterWebRefresh() {
        webViewGroup.loadUrl("javascript:refreshCurrentPage(1)");
    }

    /**
     * Builds today's date at 09:15:00 as the reminder start. Calendar.MONTH is zero-based, hence
     * the +1, so a MONTH of 0 writes "1" into the string. The title must match the one in
     * cancelSignCalendarEvent, because deletion finds the event by title.
     */
    private void addSignCalendarEvent(Context activity) {
        int day = Calendar.getInstance().get(Calendar.DATE);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

        long startTime = Util.Time.string2Millis(year + "-" + month + "-" + day + " 09:15:00");
        String title = "【" + AppInfo.getAppName() + "】每日签到领金币，连续签到翻倍领";
        String content = "每日签到提醒";
        CalendarReminderUtil.addCalendarEvent(activity, title, content, startTime, result -> onSignReminderResult(result));
    }

    /**
     * On success the page is told the reminder is off, and a toast and analytics event follow only
     * while the activity is running; a false result changes nothing.
     */
    private void cancelSignCalendarEvent(Context mActivity) {
        String title = "【" + AppInfo.getAppName() + "】每日签到领金币，连续签到翻倍领";
        CalendarReminderUtil.deleteCalendarEvent(mActivity, title, new Result<Boolean>() {
            @Override
            public void callBack(Boolean result) {
                if (null != webViewGroup) {
                    if (result) {
                        webViewGroup.loadUrl("javascript:notifySignState(false)");

                        if (WebViewActivity.this.isRunning) {
                            ToastUtil.show(webViewGroup.getContext(), "已关闭签到提醒,记得每日签到呦~", 0);

                            BiStoreEngine.getInstance().logEvent("29-3-2", "click", new HashMap<>());
                        }
                    }
                }
            }
        });
    }

    /**
     * Mirror of the cancel path: a true result tells the page the reminder is on, then shows a
     * toast and logs while the activity is running.
     */
    private void onSignReminderResult(Boolean result) {
        if (null != webViewGroup) {
            if (result) {
                webViewGroup.loadUrl("javascript:notifySignState(true)");

                if (WebViewActivity.this.isRunning) {
                    ToastUtil.show(webViewGroup.getContext(), "已打开签到提醒", 0);

                    BiStoreEngine.getInstance().logEvent("29-3-1", "click", new HashMap<>());
                }
            }
        }
    }

    /**
     * Runs the page's refreshCurrentPage() on the UI thread; onEventResult calls it for code 1001.
     */
    public void refreshByAction(String action) {
        YYHandler.getInstance().runOnUi(() -> refreshPageAfterAction());
    }

    private void refreshPageAfterWithdraw() {
        webViewGroup.loadUrl("javascript:refreshCurrentPage()");
    }

    // 刷新福利页
    private void refreshBenefitPage() {
        // Unlike the script-based refreshes, this reloads the whole page through the group.
        webViewGroup.reloadPage();
    }

    public void showGameBannerAd(ViewGroup bannerParentLayout, String orientation) {
    }

    public void showGameInsertScreenAd(String orientation, GameInsertScreenListener listener) {
    }

    /**
     * Hides the insert-screen ad containers, then tells the registered listener, if any, that the
     * ad closed.
     */
    private void onInsertScreenClose(View v) {
        gameScreenAdParentLayout.setVisibility(View.GONE);
        gameScreenAdLayoutLay.setVisibility(View.GONE);
        if (gameInsertScreenListener != null) {
            gameInsertScreenListener.closeGameScreen();
        }
    }

    /**
     * Reached from the hardware back key via onKeyDown. On GAME screens the game id, or -1 when
     * missing, is set as an OK result before the back handling, so the game center that launched
     * it through runGame can notify its page.
     */
    public void goBack() {
        if (GAME.equals(action)) {
            int gameId = getIntent().getIntExtra(GAME_ID, -1);
            Intent gameIntent = new Intent();
            gameIntent.putExtra(GAME_ID, gameId);
            setResult(Activity.RESULT_OK, gameIntent);
        }
        onBackPressed();
    }

    public boolean isCanShowSignDialog() {
        if (BENEFIT.equals(action)) {
            return true;
        }
        return false;
    }

    /**
     * Confirming opens the given URL in a new instance of this screen with the UNKNOWN action and
     * no title.
     */
    private void showCancelUserDialog(String title, String desc, String url) {
        MessageDialog.show4(this, title, desc, new MessageDialog.MessageDialogCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    WebViewActivity.showWithTrace(WebViewActivity.this, url, UNKNOWN, "", "");
                }
            }
        });
    }

    public void showCancelUser(String title, String desc, String url) {

        YYHandler.getInstance().runOnUi(() -> showCancelUserDialog(title, desc, url));
    }

    /**
     * Only login screens show the modal "logging in" toast dialog; closeLanding dismisses it.
     */
    public void startLanding() {
        if (LOGIN.equals(action)) {
            loadingDialog = ToastDialog.showToast(this, "登录中，请稍候", 0L);
        }
    }

    public void closeLanding() {
        if (LOGIN.equals(action)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Login screens close. Benefit, task center, privilege and recharge screens reload fully,
     * while the recommend end page and all other screens call refreshCurrentPage() through page
     * script.
     */
    public void loginSuccess() {
        if (LOGIN.equals(action)) {
            finish();
        } else {
            if (BENEFIT.equals(action) || TASK_CENTER.equals(action) || PRIVILEGE_AD.equals(action)
                    || RECHARGE.equals(action)) {
                YYHandler.getInstance().runOnUi(() -> refreshBenefitPage());
            } else {
                if (RECOMMEND_END_PAGE.equals(action)) {
                    YYHandler.getInstance().runOnUi(() -> reloadRecommendEndPage());
                } else {
                    YYHandler.getInstance().runOnUi(() -> refreshPageOnLogin());
                }
            }
        }
    }

    /**
     * Recharge screens close, and account and privilege screens refresh. No-refresh, game and
     * game-center screens instead replay AdFlags.continueJs when it is set, and every other screen
     * refreshes the page.
     */
    @Override
    public void rechargeSuccess() {
        if (null == webViewGroup) {
            return;
        }

        if (RECHARGE.equals(action)) {
            finish();
        } else if (ACCOUNT.equals(action) || PRIVILEGE_AD.equals(action)) {
            YYHandler.getInstance().runOnUi(() -> refreshPageAfterAccount());
            clearAccountCache();
        } else {
            if (NO_REFRESH.equals(action) || GAME.equals(action) || GAME_CENTER.equals(action)) {
                if (!TextUtils.isEmpty(AdFlags.continueJs)) {
                    webViewGroup.loadUrl("javascript:" + AdFlags.continueJs);
                }
            } else {
                YYHandler.getInstance().runOnUi(() -> refreshPageAfterRecharge());
            }
        }
    }

    private void clearAccountCache() {

    }

    /**
     * Requests the account info with the application context and 32 as the last argument, then
     * calls refreshCurrentPage(1) on the page.
     */
    @Override
    public void webRefresh() {
        if (null == webViewGroup) {
            return;
        }

        UserApi.instance().getUserAccountInfo(EvveZaApplication.getContext(), null, 32);
        YYHandler.getInstance().runOnUi(() -> refreshPageAfterWebRefresh());
    }

    /**
     * A temporary book, flagged by the text "true" in KEY_IS_TMP_BOOK, is removed from the shelf.
     * bookId must then be a decimal integer, since Integer.parseInt throws NumberFormatException
     * otherwise.
     */
    @Override
    public void close() {
        if (Boolean.toString(true).equals(isTmpBook) && !TextUtils.isEmpty(bookId)) {
            BookShelfRepository.getInstance().deleteBook(Integer.parseInt(bookId), false);
        }
    }

    /**
     * Bind, withdraw, task center and benefit screens each get their own refresh helper, and every
     * other screen uses the generic one; all of them end in refreshCurrentPage().
     */
    public void bindSuccess() {
        if (BIND.equals(action) || WITHDRAW.equals(action) || TASK_CENTER.equals(action)) {
            YYHandler.getInstance().runOnUi(() -> refreshPageAfterBind());
        } else {
            if (BENEFIT.equals(action)) {
                YYHandler.getInstance().runOnUi(() -> refreshBenefitAfterBind());
            } else {
                YYHandler.getInstance().runOnUi(() -> refreshPageAfterBindSuccess());
            }
        }
    }

    /**
     * Screens other than benefit, withdraw and task center close after a successful withdraw.
     */
    public void withdrawSuccess() {
        if (BENEFIT.equals(action) || WITHDRAW.equals(action) || TASK_CENTER.equals(action)) {
            YYHandler.getInstance().runOnUi(() -> refreshPageAfterWithdraw());
        } else {
            finish();
        }
    }

    /**
     * Retry path: hides the group's error layout, shows the loading view and reloads through
     * refresh.
     */
    @Override
    public void showLoading() {
        if (webViewGroup != null && webViewGroup.errorLayout != null) {
            webViewGroup.errorLayout.setVisibility(View.GONE);
        }
        LoadingShowOrHide(true);
        webViewGroup.refresh();
    }

    @Override
    public void openBookDetail(int bookId) {
        BookDetailActivity.startBookDetail(this, bookId, mFrom);
    }

    public void enteringView(String url) {

    }

    public void reloadDataByJs() {

    }

    @Override
    public void checkGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;
    }

    /**
     * Shows a toast and stops when offline. Otherwise the manager's callback goes through
     * postAliPayResult, which drops the result if the web view group is gone.
     */
    @Override
    public void bindAliPay(String alipayCode) {
        if (!Util.Network.isConnected()) {
            showToast("网络异常，请检查网络");
            return;
        }
        AliPayManager.getInstance().bind(this, alipayCode, (success, error, errorMsg) -> postAliPayResult(success, error, errorMsg));
    }

    private void postAliPayResult(boolean success, String error, String errorMsg) {
        if (null == webViewGroup) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> onAliPayBindResult(success, error, errorMsg));
    }

    /**
     * The toast shows error, while the page receives errorMsg passed through AppInfo.encode.
     * Success sends "1", so the call becomes bindAliPayCallback('1').
     */
    private void onAliPayBindResult(boolean success, String error, String errorMsg) {
        if (!success) {
            showToast(TextUtils.isEmpty(error) ? "支付宝绑定失败" : error);
        }

        String status = success ? "1" : AppInfo.encode(errorMsg);
        webViewGroup.evaluateJs(String.format("javascript:bindAliPayCallback('%s')", status), null);
    }

    @Override
    public void buySucceed(int type) {
        webViewGroup.onBuySucceed();
    }

    /**
     * The share SDK result hook runs only once the user_agreement flag is set. File chooser
     * results prefer the array callback, and the game-center branch forwards a returned game id to
     * the page. Any other request code answers a pending file callback with null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AppInfo.getBoolean("user_agreement", false)) {
            UMShareAPI.get(WebViewActivity.this).onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (fileCallback == null && fileCallbacks == null) {
                return;
            }

            // result stays null when the pick was cancelled or returned no data, and null tells
            // WebView that no file was chosen.
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }

            if (fileCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        } else if (requestCode == REQUEST_GAME_CENTER) {
            if (data != null) {
                int gameId = data.getIntExtra(GAME_ID, -1);
                if (-1 != gameId && GAME_CENTER.equals(action)) {
                    webViewGroup.evaluateJs(String.format("javascript:gameCloseCallback('%s')", gameId), null);
                }
            }
        } else {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            } else if (fileCallbacks != null) {
                fileCallbacks.onReceiveValue(null);
                fileCallbacks = null;
            }
        }
    }

    /**
     * Collects every item of a multi-select ClipData, but when the intent also carries a data
     * string, that single URI replaces the list; a cancelled pick sends null. The callback is
     * cleared afterwards, because WebView expects one answer per request.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (fileCallbacks == null) {
                return;
            }
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            fileCallbacks.onReceiveValue(results);
            fileCallbacks = null;
        }
    }

    /**
     * Code 201 dismisses the progress view and logs in with the received code on the UI thread.
     * Code 200 cancels further delivery, which EventBus allows only from POSTING handlers, so
     * lower-priority subscribers do not also handle it. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBusStringEvent(BusStringEvent event) {
        if (event.code == 201) {
            YYHandler.getInstance().runOnUi(() -> {
                dismissProgress();
                getLoginPresenter().loginWithWeChatCode(event.event);
            });
        } else if (event.code == 200) {
            EventBus.getDefault().cancelEventDelivery(event);
            YYHandler.getInstance().runOnUi(() -> loginByWeChat(event.code, event.event));
        }
    }

    /**
     * Only "event_finish" closes the screen; a null action throws inside the try and is printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJavaScriptActionEvent(JsActionEvent actionEvent) {
        try {
            if (actionEvent.action.equals("event_finish")) {
                YYHandler.getInstance().runOnUi(this::finish);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the event to the reward request by trace: rewardAdSlotId holds the from string built
     * in startRewardVideo, so events for other ads are ignored. The outcome is shown later, when
     * showRewardResult runs in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechEvent(RewardStateEvent speechEvent) {
        try {
            if (TextUtils.isEmpty(rewardAdSlotId)) {
                return;
            }
            if (rewardAdSlotId.equals(speechEvent.getTrace())) {
                rewardPending = true;
                rewardIsVideo = speechEvent.isSuccess();
                rewardMessage = speechEvent.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When either calendar permission is missing, it schedules the explanation popup 300 ms later
     * and requests both permissions; the popup is removed again when the result arrives. The show
     * event is logged unless the user refused before and the system would no longer show both
     * rationales. With both permissions granted, event.state chooses between adding and removing
     * the sign-in reminder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onPermissionEvent(PermissionCalenderEvent event) {
        YYLog.logE("BookWelfareFragment", "H5更改签到开关状态  @0 == onPermissionEvent == WebViewActivity");
        if (null == webViewGroup) {
            return;
        }

        if (null == event) {
            return;
        }

        Context activity = webViewGroup.getContext();
        int checkWriteCalendarPermission = ContextCompat.checkSelfPermission(EvveZaApplication.getContext(), Manifest.permission.WRITE_CALENDAR);
        int checkReadCalendarPermission = ContextCompat.checkSelfPermission(EvveZaApplication.getContext(), Manifest.permission.READ_CALENDAR);
        if (checkWriteCalendarPermission != PackageManager.PERMISSION_GRANTED || checkReadCalendarPermission != PackageManager.PERMISSION_GRANTED) {
            webViewGroup.postDelayed(showPopupRunnable, 300L);
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, PERMISSIONS_REQUEST_CALENDAR);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean userNeverShow = DefaultKV.getInstance(EvveZaApplication.getContext()).
                        getValue("key_user_click_calendar_permission_refuse", Boolean.FALSE);
                if (!userNeverShow || ( shouldShowRequestPermissionRationale
                        (Manifest.permission.WRITE_CALENDAR)
                        && shouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR))) {
                    BiStoreEngine.getInstance().logEvent("64-1-1", "show", new HashMap<>());

                    calendarPermissionRequested = true;
                }
            } else {
                BiStoreEngine.getInstance().logEvent("64-1-1", "show", new HashMap<>());
            }
        } else {
            if (event.state) {
                addSignCalendarEvent(activity);
            } else {
                cancelSignCalendarEvent(activity);
            }
        }
    }

    /**
     * Shown only when the group's context is an Activity. It drops down from the title view, 40 dp
     * narrower than the screen and shifted by -20 dp and -15 dp, and because it is focusable it
     * takes input until dismissed.
     */
    private void showPermissionPopup() {
        if (null == webViewGroup) {
            return;
        }

        Context activity = webViewGroup.getContext();
        if (activity instanceof Activity) {
            View popupView = View.inflate((Activity) activity, R.layout.pop_layput_permission, null);
            TextView content = popupView.findViewById(R.id.permission_content);
            content.setText(R.string.permission_calender);

            permissionPopup = new PopupWindow(popupView, Util.Size.getScreenWidth() - Util.Size.dp2px(40.0F),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            permissionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            permissionPopup.setAnimationStyle(R.style.PopupWindowAnimStyle);

            permissionPopup.setFocusable(true);
            permissionPopup.setOutsideTouchable(false);
            permissionPopup.showAsDropDown(titleView, Util.Size.dp2px(-20.0F), Util.Size.dp2px(-15.0F), Gravity.END);
        }
    }

    /**
     * Only grantResults[0], the WRITE_CALENDAR entry, decides the outcome. A denial opens a dialog
     * that leads to the app's permission settings and stores the refusal flag that
     * onPermissionEvent reads.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dismissPermissionPopup();
        if (requestCode == PERMISSIONS_REQUEST_CALENDAR) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BiStoreEngine.getInstance().logEvent("64-1-3", "click", new HashMap<>());

                addSignCalendarEvent(this);
            } else {
                PermissionAlertDialog permissionAlertDialog = new PermissionAlertDialog();
                permissionAlertDialog.setContent("为了您能正常使用此功能，需要您允许使用日历权限");
                permissionAlertDialog.setListener(new PermissionAlertDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        PermissionManager.startPermissionSet(WebViewActivity.this);
                        BiStoreEngine.getInstance().logEvent("64-1-5", "click", new HashMap<>());

                    }

                    @Override
                    public void onCancel() {
                        BiStoreEngine.getInstance().logEvent("64-1-6", "click", new HashMap<>());
                    }
                });
                permissionAlertDialog.show(getSupportFragmentManager(), PermissionAlertDialog.class.getSimpleName());
                BiStoreEngine.getInstance().logEvent("64-1-4", "show", new HashMap<>());

                if (calendarPermissionRequested) {
                    BiStoreEngine.getInstance().logEvent("64-1-2", "click", new HashMap<>());
                    calendarPermissionRequested = false;
                }
                DefaultKV.getInstance(EvveZaApplication.getContext()).putValue
                        ("key_user_click_calendar_permission_refuse", Boolean.TRUE);

            }
        }
    }

    /**
     * Removing the pending runnable first stops the popup from appearing after the result when the
     * user answered within 300 ms.
     */
    private void dismissPermissionPopup() {
        if (null != webViewGroup) {
            webViewGroup.removeCallbacks(showPopupRunnable);

            if (permissionPopup != null) {
                permissionPopup.dismiss();
                permissionPopup = null;
            }
        }
    }

    /**
     * Stores the jump target on the game exit icon; layouts without that icon are left untouched.
     */
    public void updateEditViewJumpUrl(String xy, String jumpType) {
        GameExitView gameExitView = findViewById(R.id.game_exit_icon);
        if (null != gameExitView) {
            gameExitView.jumpUrl = xy;
            gameExitView.jumpType = jumpType;
        }
    }

    /**
     * Pins the coin view to the bottom-end corner as a 30 dp square. The margins 170 and 20 are
     * raw pixels, not dp.
     */
    public void updateGameFloatCoinView() {
        if (null != gameFloatCoinView) {
            int width = AppInfo.dp2px(30.0F);
            int height = AppInfo.dp2px(30.0F);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            lp.bottomMargin = 170;
            lp.rightMargin = 20;
            gameFloatCoinView.setLayoutParams(lp);
        }
    }


    /**
     * Same placement as the coin view but 50 px from the bottom, with the icon rotated by 90 and
     * given the rotated background.
     */
    public void updateGameExitView() {
        GameExitView gameExitView = findViewById(R.id.game_exit_icon);
        if (null != gameExitView) {
            gameExitView.setAngle(90);
            gameExitView.setBackgroundResource(R.drawable.youxituichu90);

            int width = AppInfo.dp2px(30.0F);
            int height = AppInfo.dp2px(30.0F);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            lp.bottomMargin = 50;
            lp.rightMargin = 20;
            gameExitView.setLayoutParams(lp);
        }
    }

    /**
     * Only "gone" and "visible" are handled, and the coin timer is stopped or started together
     * with the visibility; any other state leaves the view unchanged.
     */
    public void showCoinView(String state) {
        if (gameFloatCoinView != null) {
            if ("gone".equals(state)) {
                gameFloatCoinView.setVisibility(View.GONE);
                gameFloatCoinView.stopCoinTimer();
            } else if ("visible".equals(state)) {
                gameFloatCoinView.setVisibility(View.VISIBLE);
                gameFloatCoinView.startCoinTimer();
            }
        }
    }

    /**
     * isMainRunGame is copied to the icon each time it becomes visible, along with the unrotated
     * background.
     */
    public void showExitIcon(String state) {
        GameExitView gameExitView = findViewById(R.id.game_exit_icon);
        if (gameExitView != null) {
            if ("gone".equals(state)) {
                gameExitView.setVisibility(View.GONE);
            } else if ("visible".equals(state)) {
                gameExitView.mainRunGame = isMainRunGame;
                gameExitView.setBackgroundResource(R.drawable.youxituichu);
                gameExitView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only "landscape" gives a 90 degree angle, and anything else gives 0. The listener forwards
     * each coin award to androidGameCoinAddCallback() on the UI thread.
     */
    public void updateCoinInfo(int xbThreshold, int xbAwardQuantity, int rotate, String orientation) {
        int angle = 0;
        if ("landscape".equals(orientation)) {
            angle = 90;
        }
        if (gameFloatCoinView != null) {
            gameFloatCoinView.setCoinInfo(xbThreshold, xbAwardQuantity, rotate, angle);
            gameFloatCoinView.setGameCoinListener(() -> postGameCoinAddCallback());
        }
    }

    public void updateCoinViewLocationLimit(String remainingTime, String yuan) {
        if (gameFloatCoinView != null) {
            gameFloatCoinView.setLocationLimit(remainingTime, yuan);
        }
    }

    /**
     * The action parameter shadows the field, and callers pass the field. Only game and
     * game-center pages are notified, for example androidLifeCycleCallBack('game', 'onPause'), and
     * the script result is discarded.
     */
    public void notifyLifeCycle(String action, String lifeCycle) {
        if (!TextUtils.isEmpty(action) && (GAME.equals(action) || GAME_CENTER.equals(action))) {
            if (webViewGroup != null) {
                webViewGroup.evaluateJs(String.format("javascript:androidLifeCycleCallBack('%s', '%s');", action, lifeCycle), value -> {});
            }
        }
    }

    /**
     * Hides the top bar and divider on game and game-center screens, whatever the method name
     * says; init and onPageFinished both call it.
     */
    public void getTreasureBoxVisibility() {
        if (GAME_CENTER.equals(action) || GAME.equals(action)) {
            topBarLayout.setVisibility(View.GONE);
            headLine.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the loading view below the header: 83 dp on BENEFIT and 53 dp otherwise. loadingRoot's
     * parent must be a RelativeLayout, because the params are cast.
     */
    private void applyBenefitTopMargin() {
        if (loadingRoot == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)loadingRoot.getLayoutParams();
        lp.topMargin = AppInfo.dp2px(BENEFIT.equals(action) ? 83.0F : 53.0F);
        loadingRoot.setLayoutParams(lp);
    }

    /**
     * The page is told first; then the web view and its timers are paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        notifyLifeCycle(action, LIFECYCLE_ON_PAUSE);
        webViewGroup.pause();
        webViewGroup.pauseTimers();
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyLifeCycle(action, "onStop");
    }

    /**
     * Consumes one-shot state left by other screens: a continueJs replay with an optional
     * BookPushEvent, welfareJs, the benefit refresh, the contract pay callback, the book-end
     * recommend refresh and a push-state reload. Each flag is reset so it runs once. It then
     * reapplies night mode and the bar colors and updates the treasure box before showing any
     * pending reward result.
     */
    @Override
    public void onResume() {
        super.onResume();
        notifyLifeCycle(action, "onResume");
        webViewGroup.resume();
        webViewGroup.resumeTimers();

        if (AdFlags.continueCallback) {
            webViewGroup.loadUrl("javascript:" + AdFlags.continueJs);
            AdFlags.continueCallback = false;

            // A positive pushBookId is posted once and then reset to 0.
            if (AdFlags.pushBookId > 0) {
                EventBus.getDefault().post(new BookPushEvent(AdFlags.pushTrace,
                        AdFlags.pushBookId, "", ""));
                AdFlags.pushBookId = 0;
            }
        }

        if (AdFlags.welfareCallback) {
            webViewGroup.loadUrl("javascript:" + AdFlags.welfareJs);
            AdFlags.welfareCallback = false;
        }

        try {
            if (BENEFIT.equals(action) || RECHARGE.equals(action)) {
                YYHandler.getInstance().runOnUi(() -> refreshBenefitAfterResume());
            }

            if (EvveZaApplication.mSuccessionSignState) {
                EvveZaApplication.mSuccessionSignState = false;
                YYHandler.getInstance().runOnUi(() -> notifyContractPay());
            }
            // 判断是否为夜间模式
            ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
            // With no explicit color, night mode shows the mask and uses night color resources,
            // and day mode uses white. With an explicit color, night mode still replaces it with a
            // fixed dark hex value.
            if (statusBarColor == null || statusBarColor.length() <= 0) {
                if (readSettingInfo != null && readSettingInfo.isNight()) {
                    findViewById(R.id.webview_mask).setVisibility(View.VISIBLE);
                    setNavigationBarColorRes(R.color.readMenu);
                    setStatusBarColorRes(R.color.maskNightColor);
                } else {
                    findViewById(R.id.webview_mask).setVisibility(View.GONE);
                    setStatusBarColorRes(R.color.color_white);
                    setNavigationBarColorRes(R.color.color_white);
                }
            } else {
                if (readSettingInfo != null && readSettingInfo.isNight()) {
                    findViewById(R.id.webview_mask).setVisibility(View.VISIBLE);
                    setNavigationBarColorRes(R.color.readMenu);
                    setStatusBarColorHex("1a1a1a");
                } else {
                    findViewById(R.id.webview_mask).setVisibility(View.GONE);
                    setStatusBarColorHex(statusBarColor);
                }
            }

            if (AdFlags.refreshBookEndRecommend) {
                AdFlags.refreshBookEndRecommend = false;
                YYHandler.getInstance().runOnUi(() -> refreshBookEndRecommend());
            }

            if (ReadSettingManager.getInstance().needRefreshPushState) {
                ReadSettingManager.getInstance().needRefreshPushState = false;
                loadBookPushState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateTreasureBox();
        showRewardResult();
    }

    /**
     * Returns unless bookId is all digits. The history row is read on the IO dispatcher and
     * applied on MAIN.
     */
    private void loadBookPushState() {
        if (!TextUtils.isDigitsOnly(bookId)) {
            return;
        }
        int outBookId = Integer.valueOf(bookId);
        TaskExecutor.create(new Task<BookReadHistoryItem>() {
            @Override
            public BookReadHistoryItem submit() {
                return AppDatabase.getInstance().bookReadHistoryDao().query(outBookId);
            }
        }).subscribe(Dispatcher.MAIN, bookReadHistoryItem -> {
            applyBookPushState(bookReadHistoryItem);
        }).execute(Dispatcher.IO);
    }

    /**
     * A missing history row counts as state 1. Push is on only when the state is 1, notifications
     * are enabled and the user agreed to push; for example, state 1 with notifications off gives 0
     * and notifyBookPushState(false).
     */
    private void applyBookPushState(BookReadHistoryItem item) {
        int state = item != null ? item.pushState : 1;
        boolean is_open = AppInfo.isNotificationEnabled(EvveZaApplication.getContext());
        boolean user_is_push = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue
                ("key_user_agree_push", Boolean.FALSE);

        int pushOpen = (1 == state && is_open && user_is_push) ? 1 : 0;
        ReadSettingManager.getInstance().bookPushState = pushOpen;
        YYLog.logE("pushState", "webViewActivity查询当前书籍通知状态 == " + state
            + "    " + "设置通知开关状态 == " + is_open + "    " + "用户是否已经同意打开push == " + user_is_push);

        if (pushOpen == 1) {
            webViewGroup.loadUrl("javascript:notifyBookPushState(true)");
        } else {
            webViewGroup.loadUrl("javascript:notifyBookPushState(false)");
        }
    }

    /**
     * The box is hidden for ad-free users, when there is no chest task or its coins are not
     * positive, when AppConfig mode is 4, and on URLs without "/benefit". Otherwise the saved
     * chest task decides the state, and without one the repository task is shown as already
     * finished. Returns true when a countdown runs or the fallback task is shown.
     */
    private boolean updateTreasureBox() {

        if (AdManager.getInstance().isAdFree()) {
            treasureBoxLayout.setVisibility(View.GONE);
            return false;
        }
        if (chestTask == null || chestTask.coins <= 0 || AppConfig.INSTANCE.getMode() == 4
                || !url.contains("/benefit") ) {
            treasureBoxLayout.setVisibility(View.GONE);
            return false;
        }

        treasureBoxLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_box_close).setOnClickListener(v -> hideTreasureBoxNotice(v));
        BiStoreEngine.getInstance().logEvent("33-12-1", "show", new HashMap<>());

        AppBasicInfo.ChestTaskBean appChestTask = AppPrefs.getChestTask();
        if (null != appChestTask) {
            // If endTime is 90 000 ms ahead, the countdown restarts at 90 000; if a timer is
            // already running, startCountTimer keeps it.
            long countdownTime = appChestTask.endTime - System.currentTimeMillis();
            isTreasureBoxCanClickForCountdown = (appChestTask.countdownVideoRewards != 0) && appChestTask.isCountdownCLick;
            AppPrefs.saveChestTask(appChestTask, isTreasureBoxCanClickForCountdown);
            if (countdownTime > 0) {
                startCountTimer(countdownTime);
                return true;
            } else {
                String desc = appChestTask.desc;
                if (!TextUtils.isEmpty(desc)) {
                    // Notices are cut to six characters, so a ten-character desc shows only its
                    // first six.
                    if (desc.length() > 6) {
                        treasureBoxNoticeView.setText(desc.substring(0, 6));
                    } else {
                        treasureBoxNoticeView.setText(desc);
                    }
                }
                treasureBoxNoticeView.setTextSize(10);
                treasureCountdownFinished = true;
                isTreasureBoxCanClickForCountdown = (appChestTask.countdownVideoRewards != 0);
                AppPrefs.saveChestTask(appChestTask, isTreasureBoxCanClickForCountdown);
                return false;
            }
        } else {
            String desc = chestTask.desc;
            isTreasureBoxCanClickForCountdown = (chestTask.countdownVideoRewards != 0);
            AppPrefs.saveChestTask(chestTask, isTreasureBoxCanClickForCountdown);
            if (!TextUtils.isEmpty(desc)) {
                if (desc.length() > 6) {
                    treasureBoxNoticeView.setText(desc.substring(0, 6));
                } else {
                    treasureBoxNoticeView.setText(desc);
                }
            }
            treasureBoxNoticeView.setTextSize(10);
            treasureCountdownFinished = true;
        }
        return true;
    }

    // 激励视频奖励到账后关闭宝箱并提示结果
    private void showRewardResult() {
        // Both flags are needed: rewardReady comes from onReward and rewardPending from the
        // RewardStateEvent, and both are cleared so the toast shows once. A successful video
        // reports countdownVideoRewards on the early-open path and coins otherwise; a failure
        // shows the event's message or a fixed fallback.
        if (!rewardReady || !rewardPending) {
            return;
        }
        rewardPending = false;
        rewardReady = false;
        if (treasureBoxContainer != null) {
            treasureBoxContainer.removeAllViews();
            treasureBoxContainer.setVisibility(View.GONE);
        }
        treasureBoxView = null;
        AppBasicInfo.ChestTaskBean chestTask = TaskRepository.getInstance().getChestTask();
        String message;
        if (rewardIsVideo) {
            if (rewardFromVideo) {
                message = "成功打开宝箱，获得" + chestTask.countdownVideoRewards + "金币";
                BiStoreEngine.getInstance().logEvent("1-19-5", "show", new HashMap<>());
            } else {
                message = "成功打开宝箱，获得" + chestTask.coins + "金币";
                BiStoreEngine.getInstance().logEvent("33-12-8", "show", new HashMap<>());
            }
        } else if (!TextUtils.isEmpty(rewardMessage)) {
            message = rewardMessage;
        } else {
            message = "奖励领取失败";
        }
        rewardIsVideo = false;
        ToastUtil.show(this, message, 1);
    }

    private void hideTreasureBoxNotice(View v) {
        treasureBoxLayout.setVisibility(View.GONE);
    }

    /**
     * ActivityHelper.beforeCreate runs before super.onCreate. The page is registered with
     * PageManager before init, so it is removed again in onDestroy even when init finishes early.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHelper.beforeCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);

        PageManager.getInstance().add(this);
        init();
    }

    /**
     * The web view is destroyed before the group is released, inside a catch-all. The countdown
     * task is cancelled so its ticks stop touching this activity, and NotifyCenter receives
     * WITHDRAW_REFRESH on every destroy.
     */
    @Override
    public void onDestroy() {
        AppConstants.FLAG_C = false;
        PageManager.getInstance().remove(this);
        try {
            if (null != webViewGroup && null != webViewGroup.getmWebView()) {
                webViewGroup.getmWebView().destroy();
                webViewGroup.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        releaseGameBannerAd();
        releaseGameInsertScreenAd();
        releaseGameCenterAd();
        NotifyCenter.getInstance().post(WITHDRAW_REFRESH);
        super.onDestroy();

    }

    private void releaseGameCenterAd() {
    }

    private void releaseGameInsertScreenAd() {
    }

    private void releaseGameBannerAd() {
    }

    /**
     * Reloads the page when a configuration change is delivered to this activity instead of
     * recreating it.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (webViewGroup != null) {
            webViewGroup.refresh();
        }
    }

    /**
     * Drops the latest pending loading-hide task so it does not run after the window is gone.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hideLoadingRunnable != null && loadingRoot != null) {
            loadingRoot.removeCallbacks(hideLoadingRunnable);
        }
    }

    /**
     * Order: web history comes first except on RECHARGE; next, page-level handling through
     * checkGoBack() when the page reported that it can go back. GAME and main-run-game screens
     * then stay open, and only other screens finish, with sign, raffle, withdraw and coins pages
     * telling PageManager first.
     */
    @Override
    public void onBackPressed() {
        if (webViewGroup.canGoBack() && !RECHARGE.equals(action)) {
            webViewGroup.goBackOrForward(-1);
            return;
        }
        if (canGoBack) {
            YYHandler.getInstance().runOnUi(() -> checkGoBackInPage());
            return;
        }
        if (action != null && action.equals(GAME)) {
        } else if (isMainRunGame) {

        } else {
            if (SIGN.equals(action) || RAFFLE.equals(action) || WITHDRAW.equals(action) || COINS.equals(action)) {
                PageManager.getInstance().onWelfarePageClosed();
            }
            finish();
        }
    }

    private void checkGoBackInPage() {
        webViewGroup.loadUrl("javascript:checkGoBack()");
    }

    /**
     * Static accessors let the anonymous timer, Chrome client and ad listener classes reach
     * private fields.
     */
    public static TextView getTreasureNoticeView(WebViewActivity e) {
        return e.treasureBoxNoticeView;
    }

    public static TaskHandle getCountdownTimer(WebViewActivity e) {
        return e.countdownTimer;
    }

    public static TaskHandle setCountdownTimer(WebViewActivity e, TaskHandle p) {
        e.countdownTimer = p;
        return p;
    }

    public static boolean setTreasureCountdownFinished(WebViewActivity e, boolean p) {
        e.treasureCountdownFinished = p;
        return p;
    }

    public static AppBasicInfo.ChestTaskBean getChestTask(WebViewActivity e) {
        return e.chestTask;
    }

    /**
     * Always resets the finished flag and the 12 sp text size, but starts a new interval only when
     * none is running. Each tick subtracts 1000 ms and redraws the notice. For 3000 ms the ticks
     * leave 2000, 1000 and then 0, and the last one ends the countdown.
     */
    public void startCountTimer(long interval) {
        treasureCountdownFinished = false;
        treasureBoxNoticeView.setTextSize(12);
        if (countdownTimer != null) {
            return;
        }

        treasureBoxNoticeView.setText(AppInstallChecker.DateFormatter.formatCountdown(interval));
        countdownTimer = TaskExecutor.postInterval(Dispatcher.MAIN, new Runnable() {
            long remainingMillis = interval;

            @Override
            public void run() {
                remainingMillis -= 1000;
                if (getTreasureNoticeView(WebViewActivity.this) != null) {
                    getTreasureNoticeView(WebViewActivity.this)
                            .setText(AppInstallChecker.DateFormatter.formatCountdown(remainingMillis));
                }
                // Anything below one second counts as finished, so a 1500 ms countdown ends on its
                // first tick at 500 ms; the notice then shows desc, the box becomes openable, and
                // the task cancels itself.
                if (remainingMillis < 1000) {
                    if (getTreasureNoticeView(WebViewActivity.this) != null) {
                        String desc = getChestTask(WebViewActivity.this) == null ? "" : getChestTask(WebViewActivity.this).desc ;
                        if (!TextUtils.isEmpty(desc)) {
                            if (desc.length() > 6) {
                                getTreasureNoticeView(WebViewActivity.this).setText(desc.substring(0, 6));
                            } else {
                                getTreasureNoticeView(WebViewActivity.this).setText(desc);
                            }
                        } else {
                            getTreasureNoticeView(WebViewActivity.this).setText("");
                        }
                        getTreasureNoticeView(WebViewActivity.this).setTextSize(10);
                    }
                    treasureCountdownFinished = true;
                    if (getChestTask(WebViewActivity.this) != null && getChestTask(WebViewActivity.this).countdownVideoRewards != 0) {
                        isTreasureBoxCanClickForCountdown = true;
                        AppPrefs.saveChestTask(getChestTask(WebViewActivity.this), true);
                    }
                    if (getCountdownTimer(WebViewActivity.this) != null) {
                        getCountdownTimer(WebViewActivity.this).cancel();
                        setCountdownTimer(WebViewActivity.this, null);
                    }
                }
            }
        }, 1000L);
    }

    /**
     * Logs which state was clicked. A finished countdown opens the box for its direct award, saves
     * the new end time and restarts the countdown from interval seconds, so 600 gives 600 000 ms.
     * An unfinished countdown opens the video path only when early opening is allowed.
     */
    private void onTreasureBoxClick(View v) {
        String treasureBoxTj = treasureCountdownFinished ? "33-12-2" : "33-12-3";

        BiStoreEngine.getInstance().logEvent(treasureBoxTj, "click", new HashMap<>());

        if (treasureCountdownFinished) {
            if (!Util.Network.isConnected()) {
                ToastUtil.show(Util.getApp(), "网络异常，请检查网络", 0);
                return;
            }
            showOpenTreasureBoxView(false);
            if (chestTask != null) {
                AppPrefs.saveChestEndTime(chestTask);
                startCountTimer(chestTask.interval * 1000L);
            }
            if ((chestTask != null) && (chestTask.countdownVideoRewards != 0)) {
                isTreasureBoxCanClickForCountdown = true;
                AppPrefs.saveChestTask(chestTask, isTreasureBoxCanClickForCountdown);
            }
        } else {
            if (isTreasureBoxCanClickForCountdown) {
                showOpenTreasureBoxView(true);
            } else {
                ToastUtil.show(getActivity(), "倒计时结束才能开启宝箱", 0);
            }
        }
    }

    /**
     * Replaces any earlier box view in the container. The direct path claims the award from the
     * server and, on code 0, adds directGetCoins to the locally stored coin count, so 120 stored
     * plus 30 gives 150. The countdown path waits for the reward video instead.
     */
    public void showOpenTreasureBoxView(boolean isCountdownCLick) {
        AppBasicInfo.ChestTaskBean chestTask = TaskRepository.getInstance().getChestTask();
        if (null == chestTask) {
            return;
        }

        treasureBoxContainer = findViewById(R.id.treasure_box_container);
        treasureBoxView = new TreasureBoxView(this, isCountdownCLick);
        treasureBoxContainer.removeAllViews();
        treasureBoxContainer.addView(treasureBoxView);
        treasureBoxContainer.setVisibility(View.VISIBLE);

        BiStoreEngine.getInstance().logEvent("33-12-4", "show", new HashMap<>());

        if (!isCountdownCLick) {
            new MainApi().getBoxAward(new ApiListener() {
                @Override
                public void onResponse(ApiResponse apiResponse) {
                    if (apiResponse.getCode() == 0) {
                        BiStoreEngine.getInstance().logEvent("33-12-9", "show", new HashMap<>());

                        int totalCoins = DefaultKV.getInstance(EvveZaApplication.getContext()).
                                getValue("key_user_coin_num", 0);
                        DefaultKV.getInstance(EvveZaApplication.getContext()).
                                putValue("key_user_coin_num", totalCoins + chestTask.directGetCoins);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errMessage) {

                }
            }, "" + chestTask.id);
        } else {
            BiStoreEngine.getInstance().logEvent("1-19-1", "show", new HashMap<>());

        }
    }

    /**
     * Resets the bars to dark text on a transparent status bar with a white navigation bar once
     * the box dialog closes.
     */
    @Override
    public void onDlgClose() {
        ImmersionBar.with(WebViewActivity.this).reset().statusBarDarkFont(true).transparentStatusBar().navigationBarColor(R.color.color_white).init();
    }

    @Override
    public void onClickRewardVideoButton(boolean isCountdownCLick) {
        startRewardVideo(isCountdownCLick);
    }

    /**
     * rewardAdSlotId stores the request's from string so onSpeechEvent can match the later
     * RewardStateEvent, and the countdown path tags it with countdownVideoRewards. onReward hides
     * the box, ends early opening on the countdown path and notifies RewardNotifier, while the
     * toast waits for onResume.
     */
    private void startRewardVideo(boolean isCountdownCLick) {
        rewardReady = false;
        AppBasicInfo.ChestTaskBean chestTask = TaskRepository.getInstance().getChestTask();
        if (null == chestTask) {
            return;
        }
        String from;
        if (isCountdownCLick) {
            from = RewardParamBuilder.build(0, 0,
                    chestTask.id, "countdownVideoRewards");
        } else {
            from = RewardParamBuilder.build(0, 0,
                    chestTask.id, "");
        }
        rewardAdSlotId = from;
        RewardAdRequest request = new RewardAdRequest(45, 0, 0, from);

        request.setListener(new RewardAdListener() {

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onReward(Context context, AdSlot adSlot) {
                rewardReady = true;
                rewardFromVideo = isCountdownCLick;
                if (getTreasureBoxContainer(WebViewActivity.this) != null) {
                    getTreasureBoxContainer(WebViewActivity.this).removeAllViews();
                    getTreasureBoxContainer(WebViewActivity.this).setVisibility(View.GONE);
                }
                if (isCountdownCLick) {
                    isTreasureBoxCanClickForCountdown = false;
                    AppPrefs.saveChestTask(chestTask, false);
                    BiStoreEngine.getInstance().logEvent("1-19-4", "show", new HashMap<>());
                } else {
                    BiStoreEngine.getInstance().logEvent("33-12-7", "show", new HashMap<>());
                }
                setTreasureBoxView(WebViewActivity.this, null);
                RewardNotifier.notifyReward();
            }
        });
        request.show(this);
    }

    public static TreasureBoxView setTreasureBoxView(WebViewActivity e, TreasureBoxView p) {
        e.treasureBoxView = p;
        return p;
    }

    private void requestTask30() {
        ActionDispatcher.getInstance().dispatch(this, 30);
    }

    public static boolean setRewardReady(WebViewActivity e, boolean p) {
        e.rewardReady = p;
        return p;
    }

    public static boolean setRewardFromVideo(WebViewActivity e, boolean p) {
        e.rewardFromVideo = p;
        return p;
    }

    public static FrameLayout getTreasureBoxContainer(WebViewActivity e) {
        return e.treasureBoxContainer;
    }

    private void postGameCoinAddCallback() {
        YYHandler.getInstance().runOnUi(() -> notifyGameCoinAdded());
    }

    private void notifyGameCoinAdded() {
        webViewGroup.loadUrl("javascript:androidGameCoinAddCallback()");
    }

    public static ProgressBar getGameProgressBar(WebViewActivity e) {
        return e.gameProgressBar;
    }

    public static TextView getGameProgressText(WebViewActivity e) {
        return e.gameProgressText;
    }

    public static View getGameLoadingCover(WebViewActivity e) {
        return e.gameLoadingCover;
    }

    public static String getAction(WebViewActivity e) {
        return e.action;
    }

    private void requestTask18() {
        ActionDispatcher.getInstance().dispatch(this, REQUEST_ONE_WORD_MEMORY_REWARD);
    }

    private void requestTask49() {
        ActionDispatcher.getInstance().dispatch(this, REQUEST_REWARD_VIDEO_UP);
    }

    private void requestTask25() {
        ActionDispatcher.getInstance().dispatch(this, REQUEST_GET_RECOMMEND_BOOK);
    }

    /**
     * A load error hides the loading view, still keeping the 500 ms minimum.
     */
    @Override
    public void onRecvError() {
        LoadingShowOrHide(false);
    }

    /**
     * Only full progress hides the loading view; lower values leave it as it is.
     */
    @Override
    public void onWebViewProgressChanged(int progress) {
        if (progress >= 100) {
            LoadingShowOrHide(false);
        }
    }

    /**
     * Called after the insert-screen close button hides the ad containers.
     */
    public interface GameInsertScreenListener {
        void closeGameScreen();
    }

    /**
     * Reapplies the immersive flags for pages opened from the reading screen whenever the window
     * regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //阅读页设置最全屏
        if (hasFocus) {
            if (mFrom != null && "readbook".equals(mFrom)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    /**
     * Delivered with priority 80 on the posting thread. Codes 1001 and 1004 act whatever the
     * success flag says. For successful events, 100, 102, 104 and 105 mean login, 106 logout, and
     * 101 and 103 bind; anything else goes to BaseActivity.
     */
    @Override
    @Subscribe(priority = 80, threadMode = ThreadMode.POSTING)
    public void onEventResult(BusBooleanEvent event) {
        if (event.code == 1001) {
            refreshByAction(action);
            return;
        }

        if (event.code == 1004) {
            webViewGroup.loadUrl("javascript:callbackVideoState(2)");
            return;
        }

        if (event.success) {
            if (event.code == 102 || event.code == 100
                    || event.code == 105
                    || event.code == 104) {
                loginSuccess();
            } else if (event.code == 106) {
                logoutSuccess();
            } else if (event.code == 103 || event.code == 101) {

                bindSuccess();
            } else {
                super.onEventResult(event);
            }
        } else {
            super.onEventResult(event);
        }
    }

    /**
     * Only benefit, task center and privilege screens reload after a logout; other pages stay as
     * they are.
     */
    public void logoutSuccess() {
        if (BENEFIT.equals(action) || TASK_CENTER.equals(action) || PRIVILEGE_AD.equals(action)) {
            webViewGroup.reloadPage();
        }
    }

    /**
     * When the renderer is lost, the page cannot continue, so a toast is shown and the screen
     * finishes on the UI thread.
     */
    @Override
    public void onRenderProcessGone() {
        YYHandler.getInstance().runOnUi(() -> showServiceError());
    }

    private void showServiceError() {
        ToastUtil.show(WebViewActivity.this, "服务错误，请稍后重试", 0);
        finish();
    }

    /**
     * Any touch move or lift tells the coin view that the user is active.
     */
    @Override
    public void onTouchMove() {
        if (gameFloatCoinView != null) {
            gameFloatCoinView.onUserTouch();
        }
    }

    @Override
    public void onTouchUp() {
        if (gameFloatCoinView != null) {
            gameFloatCoinView.onUserTouch();
        }
    }

    /**
     * For WeChat bind results, the page receives bindWeChatCallback(1) on the UI thread; the base
     * class still handles every result afterwards.
     */
    @Override
    public void loginResult(UserInfo userInfo,int type) {

        if(type==LoginPresenter.EVENT_WECHAT_BIND){

            if(webViewGroup!=null){

                YYHandler.getInstance().runOnUi(()->
                        notifyWeChatBound());
            }
        }
        super.loginResult(userInfo,type);
    }

    private void onBindWeChatFailed(String msg) {

        showToast(TextUtils.isEmpty(msg) ? "微信绑定失败" : msg);
        webViewGroup.loadUrl("javascript:bindWeChatCallback(0)");

    }

    /**
     * For WeChat bind failures, the page receives bindWeChatCallback(0) with a toast; the base
     * class still handles every failure afterwards.
     */
    @Override
    public void loginFail(boolean networkAvailable, int type, int code, String msg) {

        if(type==LoginPresenter.EVENT_WECHAT_BIND){

            if(webViewGroup!=null){

                YYHandler.getInstance().runOnUi(()->
                        onBindWeChatFailed(msg));

            }

        }

        super.loginFail(networkAvailable,type,code,msg);
    }

    private void notifyWeChatBound() {

        webViewGroup.loadUrl("javascript:bindWeChatCallback(1)");
    }

    private void refreshBenefitAfterBind() {

        webViewGroup.loadUrl("javascript:refreshCurrentPage()");

    }

    private void refreshBenefitAfterResume() {
        webViewGroup.loadUrl("javascript:refreshCurrentPage()");

    }

    private void notifyContractPay() {
        webViewGroup.loadUrl("javascript:contractPayCallback()");

    }

    private void reloadRecommendEndPage() {
        webViewGroup.loadUrl("javascript:refreshCurrentPage()");
    }
    private void refreshBookEndRecommend() {
        webViewGroup.loadUrl("javascript:refreshBookEndRecommend()");
    }

    /**
     * Always hides the loading view. An error page brings back the top bar with a title derived
     * from the URL; otherwise the full-screen and game rules hide it again, and benefit, task
     * center and privilege pages are told that loading is done.
     */
    @Override
    public void onPageFinished(String action, boolean finish) {
        LoadingShowOrHide(false);

        if (topBarLayout != null && webViewGroup != null && headLine != null && titleView != null) {
            if (webViewGroup.isErrorPageShown()) {
                topBarLayout.setVisibility(View.VISIBLE);
                headLine.setVisibility(View.VISIBLE);
                titleView.setText(getTitleForUrl());
            } else {
                if (!TextUtils.isEmpty(webViewGroup.getUrl()) && webViewGroup.getUrl().contains("YYFullScreen=1")) {
                    topBarLayout.setVisibility(View.GONE);
                    headLine.setVisibility(View.GONE);
                }
                getTreasureBoxVisibility();
                if (BENEFIT.equals(this.action) || TASK_CENTER.equals(this.action) || PRIVILEGE_AD.equals(this.action)) {
                    webViewGroup.onPageLoaded();
                }
            }
        }
    }

    /**
     * The first substring match wins, so order matters: a URL containing "benefitExplain" also
     * contains "benefit" and must be tested first. Unmatched URLs give an empty title.
     */
    private String getTitleForUrl() {
        if (url.contains("benefitExplain")) {
            return "福利中心规则说明";
        }else if (url.contains("benefit")) {
            return "福利中心";
        }else if (url.contains("cash")) {
            return "提现";
        }else if (url.contains("accountDetail")) {
            return "账户明细";
        }else if (url.contains("signin")) {
            return "签到福利";
        }else if (url.contains("raffle")) {
            return "幸运大转盘";
        }else if (url.contains("contactUs")) {
            return "联系我们";
        }else if (url.contains("feedback")) {
            return "意见反馈";
        }else if (url.contains("about")) {
            return "关于我们";
        }else if (url.contains("appProtocol.html?protocolType=1")) {
            return "隐私协议";
        }else if (url.contains("appProtocol.html?protocolType=2")) {
            return "用户协议";
        }else if (url.contains("systemPermission")) {
            return "系统权限清单";
        }else if (url.contains("personalInfo")) {
            return "个人信息收集清单";
        }else if (url.contains("sdk")) {
            return "第三方SDK目录";
        }else if (url.contains("privilegeVIP")) {
            return "会员特权";
        }else if (url.contains("privilegeDetail")) {
            return "特权说明";
        }else if (url.contains("coins")) {
            return "金币明细记录";
        }else if (url.contains("record")) {
            return "金币提现记录";
        } else {
            return "";
        }
    }

    /**
     * The back key is consumed here and routed through goBack, so GAME screens set their result
     * before the usual back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the page callback that showGameCenterDlg was given, then hides the dialog.
     */
    private void runGameCenterCallback(String callbackFunction, View v) {
        webViewGroup.loadUrl("javascript:" + callbackFunction);
        hideGameCenterDlg();
    }

    /**
     * Runs AdFlags.adLoadingJs as page script when it is set; init calls this on BENEFIT screens.
     */
    public void notifyAdLoading() {

        if(!TextUtils.isEmpty(AdFlags.adLoadingJs)){

            webViewGroup.loadUrl("javascript:" +AdFlags.adLoadingJs);
        }

    }
}
