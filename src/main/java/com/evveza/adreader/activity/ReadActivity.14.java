/*
 * Builds the reading screen for one book when the activity is created. It reads the book id and
 * open options from the launching intent and loads the matching shelf item. If no item is found,
 * it finishes straight away, because nearly every later step dereferences that item. It then
 * applies teen-mode and restricted-book limits, records the book as the last opened for shortcuts,
 * wires the page, ad, copy and menu views to listeners, and gets the page controller from
 * pageView.setup. Listeners attached before that call guard against a null controller; timers,
 * receivers, ad loading and analytics events are started last.
 */
package com.evveza.adreader.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.bean.read.ReadCopyCoordBean;
import com.evveza.adreader.bean.task.ReadTaskConf;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.BookApi;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.BaseDialogFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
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
import com.evveza.adreader.view.ContainerView;
import com.evveza.adreader.view.ReadCopySelectView;
import com.evveza.adreader.view.dlg.ListenPermissionExpireDlg;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.common.util.Util;

import h.sa.s0.s8_2;
import java.util.HashMap;
import java.util.Timer;

import reader.app.ad.load.book.BookAdLoader;
import reader.app.ad.state.ReadStateFlags;
import reader.app.floating.FloatRewardManager;
import reader.app.main.AppGlobals;
import app.config2.ActivityHelper;
import app.config2.AppInfo;
import app.config2.AppInstallChecker;
import reader.app.main.common.ScreenInfo;
import reader.app.main.common.ShortcutState;
import reader.app.main.common.task.TaskRepository;
import reader.app.main.data.event.BookOpenEvent;
import reader.app.main.data.event.ReadPageOpenEvent;
import app.reader.core.data.report.BookActionReporter;
import app.core.main.data.shelf.BookShelfRepository;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import reader.app.main.data.store.BookShelfDb;
import reader.app.main.handler.ReadTaskInterceptor;
import reader.app.main.read.book.limit.RestrictedBookChecker;
import reader.app.main.read.core.ReadSettingManager;
import reader.app.main.read.core.page.ChapterReadState;
import reader.app.main.read.core.page.record.state.ReadPageRecorder;
import app.reader.session.PageInfo;
import reader.app.main.read.core.page.view.PageViews;
import app.reader.session.ReadConfig;
import app.reader.session.ReadTimer;
import reader.app.main.read.core.page.view.ReadViewCallback;
import reader.app.main.read.core.task.ReadPageTask;
import reader.app.main.read.core.task.ReadPresenter;
import app.core.read.ui.overlay.OverlayListener;
import app.core.main.widget.ToastUtil;
import app.dialog.JumpToProgressDialog;
import app.dialog.NewUserExitBookDialog;
import reader.app.main.ui.scheme.SchemeDispatcher;
import app.core.reader.ui.scheme.SchemeHandler;
import reader.app.mode.TeenModeManager;
import reader.app.mode.service.ScreenReadTimeConfig;
import reader.app.mode.service.SignInfoProvider;
import reader.app.reward.page.ReadPageListener;
import reader.app.task.core.base.dispatch.TaskDispatcher;
import reader.service.registry.ServiceRegistry;

public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuCallback, ReadViewCallback, SchemeHandler.Callback,
        CoverView.CoverListener, ReadBookDetailFragment.DetailListener, ReadAwardSheetFragment.AwardListener,
        ReadNewUserQuitSheetFragment.QuitListener, ReadPageTask.Callback, ReadGoldTaskSheetFragment.GoldTaskListener,
        OverlayListener.Callback, ConfirmDialogFragment.ConfirmDialogListener, IgnoreAdDialogFragment.IgnoreAdListener,
        ShareDialog.ShareListener, GuideRechargeVipDialog.RechargeListener {

    /**
     * Tag constant kept as a static so every use shares the same string.
     */
    private static final String SIGN_TAG = "read_sign_tag";

    private GuideView guideView;
    private String openType;
    private boolean hasShownMenuTip;
    /**
     * Public so other classes can reach it; nothing shown here creates or schedules it.
     */
    public Timer timer;
    /**
     * Copied from TeenModeManager at the start of onCreate; the values 2 and 3 each switch off
     * parts of the reading UI below.
     */
    private int adolescentState;
    public AppCompatImageButton actionButton;
    private NewUserExitBookDialog exitBookDialog;
    private boolean isPaused;
    /**
     * Loaded from DefaultKV only when the teen state is 3, and defaults to 0 when nothing is
     * stored.
     */
    private int countdownSeconds;
    /**
     * Set to this activity's hashCode once the book is known, the same value later sent in the
     * BookOpenEvent.
     */
    private int activityHash;
    // 阅读界面
    private PageView pageView;
    public ScreenAdView screenAdView;
    private PayingView payingView;
    private JumpToProgressDialog chapterHelper;
    private RecomView recomView;
    private AutoPageView autoPageView;
    public ImageView headerBg;
    private boolean storedSwitch;
    public ImageView tailBg;
    private long lastPopupTime;
    // 阅读控制器
    private ReadConfig readController;
    private boolean storedOption;
    private ImageView backImage;
    /**
     * Built after the shelf item is resolved, from its book id and chapter index at open time.
     */
    private ChapterReadState chapterLoader;
    private CoverView coverView;
    // 书签
    private MarkView markView;
    private boolean isShowCover;
    private FloatCoinView floatCoinView;
    private BookDetailView bookDetailView;
    private AdFloatCoinView adFloatCoinView;
    private TextView menuIconTv;
    /**
     * Read from ReadSettingManager near the end of onCreate and logged for diagnosis.
     */
    private int goldPopupType;
    private View firstPopupAnchor;
    private View rootView;
    private String exitAnimEnabled;
    private String traceId;
    private TextView markTab;
    private String lastTaskName;
    private AppCompatImageView topIconView;
    private ReadTimer readTaskHelper;
    private int storedCount;
    private ImageView coinIconView;
    private ReadCopySelectView copySelectView;
    private boolean newBookOpened;
    private ImageView loadingImage;
    /**
     * Words already read in this book, taken from readWordsEngine for the parsed book id.
     */
    public int mBookReadWords;
    /**
     * True only when the intent extra "keyIsTmpBook" is exactly lowercase "true".
     */
    public boolean mIsTmpBook;
    private ListenPermissionExpireDlg listenPermissionDlg;
    public TtsConfigBean ttsConfig;
    private ReadPresenter readPresenter;
    private ContainerView containerView;
    private RelativeLayout contentLayout;
    private BookShelfItem bookShelfItem;
    /**
     * Snapshot of the shelf item's chapter index taken just before loading starts; later changes
     * to the item do not update it.
     */
    private int chapterIndex;
    /**
     * Taken from the intent extra "shortcut_bundle_type", defaulting to -1 when absent; -1 means
     * no shortcut type, and the value 3 triggers an extra show event.
     */
    private int bookStatus;
    // 阅读菜单
    private ReadMenu readMenu;
    private long lastActionTime;
    private BookReadWordsEngine readWordsEngine;
    /**
     * Starts true, so popups are allowed until some other code clears it.
     */
    private boolean canShowPopup = true;
    private long readDuration = 0L;
    /**
     * Reset to the creation time in onCreate, so ad timing counts from the moment the reader
     * opens.
     */
    private long lastAdTime = 0L;
    private int turnPageCount = 0;
    private int readChapterCount = 0;
    private boolean isAdShown = false;
    private boolean isBookDetailBlocked = false;
    private boolean coinRefreshPending = false;
    /**
     * Filled with the day's date as a yyyyMMdd string during onCreate.
     */
    private String todayDate = "";
    /**
     * Passed to FloatRewardManager when it is registered, and forwards each reward callback to
     * handleFloatReward.
     */
    public ReadPageListener listener = data -> handleFloatReward(data);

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
        bindViews();
        readPresenter = new ReadPresenter(this);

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

        ReadSettingManager.getInstance().ttsTrace = traceId;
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
                ReadActivity.handleDialogAction(ReadActivity.this, true, 2002);
                HashMap<String, String> map = new HashMap<>();
                map.put("id", ServiceRegistry.shared.get(SignInfoProvider.class).getSignId());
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
                    BookShelfDb.getInstance(this).update(bookShelfItem);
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

        loadBookState();

        initReadSettings();
        ReadSettingManager.getInstance().setBookId(iBookId);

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


        AppInfo.putBoolean("shortcut_last_book_is_in_book_shelf", mIsTmpBook);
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
            if (ShortcutState.getInstance().shortcutEnabled) updateShortcuts();
        }

        if (bookStatus == 3) {
            HashMap<String, String> par2 = new HashMap<>();
            par2.put("bookId", bookId);
            BiStoreEngine.getInstance().logEvent("53-3-2", "show",
                    BiStoreEngine.getInstance().buildParams(0, traceId, par2));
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
        showLoading();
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
                    return readController.bannerHolder.getBannerRect();
                }
                return new RectF();
            }

            @Override
            public RectF screenRect() {
                if (readController != null && readController.screenAdHolder != null && readController.getCurrentPage() != null
                        && readController.getCurrentPage().pageType == 2) {
                    return readController.screenAdHolder.getScreenRect();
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
                    ReadActivity.getCopyTarget(ReadActivity.this).exitCopyMode();
                    ToastUtil.show(ReadActivity.this, "复制成功", Toast.LENGTH_SHORT);
                    BiStoreEngine.getInstance().logEvent("12-59-2", "click",
                            BiStoreEngine.getInstance().buildParams(bookShelfItem.getBookId(), "", new HashMap<>()));
                }
            }

            @Override
            public void onClickShare() {
                if (readController != null) {
                    showShareWithQr(readController.getSelectedText(), readController.getShareInfo());
                    ReadActivity.getCopyTarget(ReadActivity.this).exitCopyMode();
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
        backImage.setOnClickListener(v -> onBackClick(v));

        // The timer callbacks only relay task progress to the coin view and log start events; book
        // and chapter ids fall back to 0 if the shelf item is null.
        if (readTaskHelper == null) {
            readTaskHelper = new ReadTimer(this, new ReadTimer.TimerListener() {

                @Override
                public void onStart() {
                    ReadActivity.getCoinView(ReadActivity.this).onTaskStart(ReadActivity.getCoinTaskName(ReadActivity.this));
                    HashMap<String, String> extMap = new HashMap<>();
                    extMap.put("name", ReadActivity.getCoinTaskName(ReadActivity.this));
                    extMap.put("type", "0");
                    BiStoreEngine.getInstance().logEvent("12-31-1", "show",
                            BiStoreEngine.getInstance().buildParams(0, ReadActivity.getReadTrace(ReadActivity.this), extMap));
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
                public void onTick(int seconds, int totalSeconds, int nextNeedSeconds) {
                    ReadActivity.getCoinView(ReadActivity.this).onTaskTick(seconds, totalSeconds);
                }

                @Override
                public void onFinish() {
                    ReadActivity.getCoinView(ReadActivity.this).onTaskFinish();

                }

                @Override
                public void onTickForReadTask(int mTickInterval) {
                    ReadActivity.onReadTaskTick(ReadActivity.this, mTickInterval);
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
                  AppInfo.openLink(ReadActivity.this, bookDetail.bookRank.jumpUrl, "", bookDetaiTrance);
            }

            @Override
            public void setChapterCount(int count) {
                // The chapter count goes to both the controller and its banner holder, which keeps
                // a separate copy. It is dropped if the controller does not exist yet.
                if (readController != null) {
                    readController.setChapterCount(count);
                    readController.bannerHolder.chapterCount = count;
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
        readController = pageView.setup(bookShelfItem, auto, readWordsEngine, readParams);

        // removeDialogListener is set on the controller, along with the cover flag and trace,
        // before any touch listener can reach it.
        readController.setDialogListener(removeDialogListener);
        readController.setShowCover(isShowCover);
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
                                        ReadActivity.getReadTrace(ReadActivity.this), extMap));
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
                    readMenu.dismiss();
                }
                if (readTaskHelper != null) {
                    readTaskHelper.onPageTurn();
                }
            }

            @Override
            public void hideMenu() {
                if (readMenu != null) {
                    readMenu.dismiss();
                }
            }

            @Override
            public void nextPage() {
                if (readTaskHelper != null) {
                    readTaskHelper.onPageTurn();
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
                    autoPageView.pauseOnTouch();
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
                    copySelectView.show(coord, ReadActivity.getCopyTarget(ReadActivity.this), bookShelfItem.getBookId());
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
                if (ReadActivity.getTeenState(ReadActivity.this) != 3 && ReadActivity.getTeenState(ReadActivity.this) != 2) {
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

        updateReadState(1);

        // Reads the teen mode again rather than using adolescentState, then applies teen styling
        // to the menu when it is 3.
        if (TeenModeManager.instance.getMode() == 3) {
            if(readMenu != null){
                readMenu.applyTeenMode();
            }
        }

        // The user's read config for this book loads asynchronously; onUserCfgLoaded handles the
        // result later.
        ReadApi.instance().getUserReadConfig(this, bookShelfItem.getBookId(), this::onUserCfgLoaded);

        FloatRewardManager.getInstance().register(this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(), this.listener);

        // Battery-changed and time-tick broadcasts are delivered only to receivers registered at
        // runtime, which is why this is done in code.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(batteryReceiver, intentFilter);

        chapterLoader = new ChapterReadState(this, bookShelfItem.getBookId(), bookShelfItem.getChapterIndex());
        chapterLoader.setTrace(traceId);

        markView = new MarkView(this);
        markView.setTrace(traceId);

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

        handleFrom(fromBook);
        // Attaches this activity so scheme links can be handled while the reader is open.
        SchemeDispatcher.getInstance().attach(this);

        initListenState();

        initTaskTimer();

        initAdConfig();

        // The stored switch, option and count are read from AppPrefs around starting the ad loader
        // and the book config load.
        storedSwitch = AppPrefs.getStoredSwitch();
        storedOption = AppPrefs.getStoredOption();
        BookAdLoader.getInstance().start();
        loadBookConfig();
        storedCount = AppPrefs.getStoredCount();

        // 新用户首次 打开书籍
        String isNewBook = getIntent().getStringExtra("isNewBook");
        // A new-user open only sets newBookOpened; the reading guide check runs only on the other
        // path, never both.
        if (!TextUtils.isEmpty(isNewBook) && "true".equals(isNewBook)) {
            newBookOpened = true;
        } else {
            checkReadGuide();
        }

        menuIconTv.setOnClickListener(view -> onMenuClick(view));

        HashMap<String, String> par3 = new HashMap<>();
        BiStoreEngine.getInstance().logEvent("12-39-1",
                "show",
                BiStoreEngine.getInstance().buildParams(0, "", par3));

        readPresenter.reportOpen(bookShelfItem.getBookId());

        // Today's date is kept as yyyyMMdd, to compare against when the day changes.
        todayDate = Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd");

        checkDailyHook();

        initNotifyGuide();

        goldPopupType = ReadSettingManager.getInstance().getGoldTaskType();
        YYLog.logE("goldTask", "当前金币任务类型 == " + goldPopupType);
        applyEyeProtect(ReadSettingManager.getInstance().getSetting().isOpenEye());

        s8_2.sc().sn(new ReadPageOpenEvent());

        // Read-age data for the insert-page timer is fetched only for eligible users; both paths
        // just log the result.
        if (ScreenReadTimeConfig.isEligible()) {
            YYLog.logE("ScreenReadTime", "满足条件的用户，拉取插页阅读时长数据1 == ");
            ReadApi.instance().getTaskReadAge(() -> onTaskReadAgeLoaded());
        } else {
            YYLog.logE("ScreenReadTime", "不满足插页阅读时长条件1 == ");
        }

        // The open event carries the book id and this activity's hashCode, the same value stored
        // in activityHash.
        s8_2.sc().sn(new BookOpenEvent(bookShelfItem.getBookId(), hashCode()));

        // Called last, after every view, listener and manager above has been set up.
        onCreateFinished();

    }
}
