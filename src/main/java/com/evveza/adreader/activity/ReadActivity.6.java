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
package com.evveza.adreader.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;
import com.evveza.ad.bean.sign.SignData;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.PullActBean;
import com.evveza.adreader.bean.app.TtsBtnConfigBean;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookProgress;
import com.evveza.adreader.bean.read.ReadTaskNewBookBean;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.read.CoinExcDialog;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.GuideView;
import com.evveza.adreader.ui.read.readPage.MarkView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.read.readPage.paging.PayingView;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.adreader.view.CatalogGestureLayout;
import com.evveza.adreader.view.ViewPager.AdapterViewPager;
import com.evveza.adreader.view.ViewPager.YYViewPager;
import com.evveza.common.TimeTaskLoop;
import com.evveza.common.YYLog;
import com.evveza.common.util.Util;

import h.sa.s0.s8_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import app.base.service.ServiceFinder;
import app.core.ad.api.listener.reward.RewardAdListener;
import app.core.ad.api.listener.reward.RewardAdListenerDefaults;
import app.core.ad.api.response.AdResponse;
import app.core.ad.api.slot.AdSlot;
import app.core.ad.request.video.reward.RewardAdRequest;
import app.core.ad.util.RewardParamBuilder;
import app.core.config.remote.AutoPageConfig;
import app.core.config.remote.SignDialogConfig;
import app.core.config.remote.SignDialogCounter;
import app.core.listen.tts.TtsRewardNotifier;
import app.core.reader.data.event.InsertScreenRefreshEvent;
import app.core.reader.data.mark.MarkEngine;
import app.reader.core.data.report.BookActionReporter;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.core.reader.history.ReadHistoryRecorder;
import app.core.reader.page.block.ReadPageBlockController;
import app.core.reader.page.read.ReadSettingManager;
import app.core.reader.page.read.task.ReadPageTask;
import app.core.reader.page.read.view.ChapterReadState;
import app.core.reader.page.read.view.controller.ReadPageController;
import app.core.reader.page.read.view.controller.ReadPageListener;
import app.core.reader.page.read.view.controller.ReadPageProvider;
import app.core.main.widget.ToastUtil;
import app.dialog.JumpToProgressDialog;
import app.dialog.ListenBookPermissionDialog;
import app.core.reader.ui.scheme.SchemeHandler;

public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuListener, ReadPageListener,
        SchemeHandler.Callback, CoverView.CoverListener, ReadBookDetailFragment.Listener,
        ReadAwardSheetFragment.Listener, ReadNewUserQuitSheetFragment.Listener, ReadPageTask.Callback,
        ReadGoldTaskSheetFragment.Listener, ReadPageBlockController.Listener, ConfirmDialogFragment.ConfirmDialogListener,
        IgnoreAdDialogFragment.Listener, ShareDialog.ShareListener, GuideRechargeVipDialog.Listener {

    /**
     * Fragment tag constant, kept here so any lookup of the gold free-ad fragment uses the same
     * string.
     */
    private final static String GOLD_FREE_AD_TAG = "fragment_read_gold_free_ad_tag";

    private static final int MSG_HIDE_VIEW = 11;

    private GuideView guideView;
    private ConstraintLayout tipsLayout;
    /**
     * Public so that code outside the activity can schedule or cancel work on it.
     */
    public Timer timer;
    public AppCompatImageButton backBtn;
    public UserReadCfg.SevenSignLayer sevenSignLayer;
    private AppCompatTextView titleTv;
    private PageView pageView;
    private TimeTaskLoop.TaskListener adolescentListener;
    private PayingView payingView;
    private JumpToProgressDialog optionDialog;
    private RecomView recomView;
    /**
     * Cloud reading progress waiting to be offered in the jump dialog. showJumpDialog sets it back
     * to null once it is read, so each value is offered at most once.
     */
    private CloudyBookProgress cloudyBookProgress;
    private AutoPageView autoPageView;
    public ImageView imageView;
    private boolean progressSynced;
    private String pendingChapterName;
    /**
     * Page controller that drives chapter navigation, page turning and the current page type.
     * refreshInsertScreen checks it for null before use.
     */
    private ReadPageController readController;
    private YYViewPager viewPager;
    /**
     * Chapter catalog view. It is page 0 of the catalog pager, and markView is page 1.
     */
    private ChapterReadState chapterLoader;
    private CoverView coverView;
    private MarkView markView;
    private boolean pageReady;
    private BookDetailView bookDetailView;
    private TextView subtitleText;
    private View footerBg;
    private View chapterHolder;
    private TextView chapterTab;
    private TextView markTab;
    private AppCompatImageView addedMarkIv;
    private FrameLayout loadErrorContainer;
    private TextView loadErrorTv;
    private ImageView loadErrorBackIv;
    private ReadPageProvider pageProvider;
    private View ignoreAdWidgetBg;
    private ImageView ignoreAdCloseIv;
    private TextView ignoreAdTitleTv;
    private TextView ignoreAdContentTv;
    private boolean ttsReady;
    public ReadTaskNewBookBean newBookTask;
    private TtsBtnConfigBean ttsBtnConfig;
    /**
     * The listen-permission dialog while it is showing. Its dismiss listener resets this to null,
     * so a non-null value means the dialog is open.
     */
    private ListenBookPermissionDialog listenBookDialog;
    public TtsConfigBean ttsConfig;
    private RelativeLayout contentLayout;
    private CatalogGestureLayout catalogGestureLayout;
    private BookShelfItem bookShelfItem;
    private ReadMenu readMenu;
    /**
     * Timestamp fields. Millisecond values, judging by the long type and the zero start in
     * lastRecordTime.
     */
    private long lastPopupTime;
    private long lastRecordTime = 0L;
    private int pageCount = 0;
    private int retryCount = 0;
    /**
     * Starts true for a fresh activity instance.
     */
    public boolean isFirstOpen = true;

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
                if (!isCanFlipChapter(bookShelfItem.getBookId(), chapterId, bookShelfItem.getFeeState())) {
                    ToastUtil.show(ReadActivity.this, "只有会员才可以离线看书", 0);
                    return;
                }
                // The catalog closes only when the controller accepts the jump. A rejected jump
                // leaves it open.
                if (getReadPageController(ReadActivity.this).gotoChapter(chapterId,true)){
                    getCatalogLayout(ReadActivity.this).close();
                }
                if (getReadMenu(ReadActivity.this) != null) {
                    // The menu index is derived from the chapter id, the book id and one. For
                    // example, book id 1000 and chapter id 1005 give index 1005 - 1000 - 1 = 4.
                    getReadMenu(ReadActivity.this).setCurChapterIndex(chapterId - bookShelfItem.getBookId() - 1);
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
                    int currentChapterId = getDownloadListener(ReadActivity.this)
                            .getCurrentChapterId(getBookShelfItem(ReadActivity.this).getBookId());
                    return currentChapterId;
                }
                return 0;
            }

            @Override
            public void gotoMark(BookMarkItem markItem) {
                getCatalogLayout(ReadActivity.this).close();
                getReadPageController(ReadActivity.this).gotoMark(markItem);
            }

            @Override
            public void changePushState() {
                // The toast text is chosen from the already updated global updateNotify flag: 1
                // reads as enabled, and any other value as disabled.
                String text = ReadSettingManager.getInstance().updateNotify == 1 ? "已开启更新通知" : "已关闭更新通知";
                ToastUtil.show(ReadActivity.this, text, 0);
                // Both the chapter view and the mark view show the push state, so both are
                // refreshed. Each is null-checked on its own.
                if (getChapterReadInfo(ReadActivity.this) != null)
                    getChapterReadInfo(ReadActivity.this).refreshPushState();
                if (getMarkView(ReadActivity.this) != null)
                    getMarkView(ReadActivity.this).refreshPushState();

            }

            @Override
            public void setChapterCount(int chapterCount) {
                if (getReadPageController(ReadActivity.this) != null) {
                    // The count is written both through the setter and straight into
                    // readInfo.chapterCount, so the two stay equal.
                    getReadPageController(ReadActivity.this).setChapterCount(chapterCount);
                    getReadPageController(ReadActivity.this).readInfo.chapterCount = chapterCount;
                }
                if (getReadMenu(ReadActivity.this) != null) {
                    getReadMenu(ReadActivity.this).refreshChapterCount();
                }
            }

            @Override
            public MarkEngine getMarkEngine() {
                return getReadPageController(ReadActivity.this).getMarkEngine();

            }

            @Override
            public void toBookDetailPage() {
                // Does nothing while the sheet state is 2 or 3.
                if (getSheetState(ReadActivity.this) == 2
                        || getSheetState(ReadActivity.this) == 3) {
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
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab is bolded and the other set to normal. currentItem 0 marks the
                // title tab selected, and 1 marks the progress tab.
                if (getViewPager(ReadActivity.this).getCurrentItem() == 0) {
                    getTitleTextView(ReadActivity.this).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    getProgressTextView(ReadActivity.this).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    getProgressTextView(ReadActivity.this).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    getTitleTextView(ReadActivity.this).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                getTitleTextView(ReadActivity.this).setSelected(getViewPager(ReadActivity.this).getCurrentItem() == 0);
                getProgressTextView(ReadActivity.this).setSelected(getViewPager(ReadActivity.this).getCurrentItem() == 1);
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
            int showType = ServiceFinder.INSTANCE.get(SignDialogConfig.class).getMaxShowCount();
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
        autoPageView = (AutoPageView) findViewById(R.id.view_auto_page);
        loadErrorContainer = (FrameLayout) findViewById(R.id.fl_load_error_container);
        loadErrorTv = (TextView) findViewById(R.id.tv_load_error);
        loadErrorBackIv = (ImageView) findViewById(R.id.iv_load_error_back);
        // The remote auto-page duration is applied only when positive. Zero or negative keeps
        // AutoPageView's own default.
        int duration = ServiceFinder.INSTANCE.get(AutoPageConfig.class).getDuration();
        if (duration > 0) {
            autoPageView.setDuration(duration);
        }
        loadErrorContainer.setOnClickListener(v -> onLoadErrorClick(v));
        loadErrorBackIv.setOnClickListener(v -> onLoadErrorBackClick(v));
        ignoreAdWidgetBg.setOnClickListener(v -> onIgnoreAdBgClick(v));
        backBtn.setOnClickListener(v -> onBackClick(v));
        ignoreAdCloseIv.setOnClickListener(v -> onIgnoreAdCloseClick(v));
        autoPageView.setOnNextPageListener(new AutoPageView.OnNextPageListener() {
            @Override
            public boolean onNext() {
                int chapterId = getReadPageController(ReadActivity.this).getCurrentChapterId();
                // Chapter id 0 skips the lock check. A locked current chapter stops auto reading
                // rather than turning into paid content.
                if (chapterId != 0 && getReadPageController(ReadActivity.this).isChapterLocked(chapterId)) {
                    getPageView(ReadActivity.this).stopAutoRead();
                    return true;
                }
                // Stops when the controller cannot move to a next page.
                if (!getReadPageController(ReadActivity.this).nextPage()) {
                    getPageView(ReadActivity.this).stopAutoRead();
                    return true;
                }
                return false;
            }
        });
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
                getReadPageController(ReadActivity.this).jumpTo(chapterId, offset);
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
                && readController.getCurrentPage().pageType == 2) {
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
            if (ttsConfig.getVipJumpUrl().length() > 0) {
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
                setHasShownAd(ReadActivity.this, true);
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
                        setLoadingTask(ReadActivity.this, true);
                        AppPrefs.markTtsRewarded();
                        // Reports the reward with the granted minutes as a string, then logs an
                        // event tagged with the dialog's `from` value.
                        BookActionReporter.reportAction(ReadActivity.this, bookShelfItem.getBookId(),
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
                    public void onAdClick() {
                        RewardAdListenerDefaults.onAdClick(this);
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
                setListenBookDialog(ReadActivity.this, null);
            }
        });
    }
}
