/*
 * Reading-screen activity logic: it turns one-shot flags left by ads, rewards and dialogs into
 * follow-up actions, restyles the status bar, benefit widget and no-network panel from the current
 * skin value, and reloads or refreshes the read page through readController after first removing
 * page ads. Network work (seven-day sign config, cloud reading progress) runs through ApiListener
 * callbacks and hops to the UI thread via YYHandler before touching views. skinTheme is the shared
 * input for every styling method, and readController, readMenu and loadingImage may be absent, so
 * most methods check them first. Static helpers let outside code read or set private fields.
 */
package com.evveza.adreader.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.res.ResourcesCompat;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.ad.bean.sign.SignData;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookProgress;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.MainApi;
import com.evveza.adreader.service.download.book.DLBookService;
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
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.view.ViewPager.YYViewPager;
import com.evveza.adreader.view.dlg.ListenPermissionExpireDlg;
import com.evveza.adreader.view.dlg.RewardDownloadBookDlg;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.manager.dialog.DialogManager;
import com.evveza.common.util.Util;

import org.greenrobot.eventbus.EventBus;

import app.core.base.event.reward.RewardEvent;
import app.core.reader.data.event.BookDownloadEvent;
import app.core.reader.data.event.FeeStateEvent;
import app.bi.AppPrefs;
import app.core.read.ui.overlay.OverlayListener;
import app.core.reader.page.block.ReadPageBlockController;
import app.core.reader.read.engine.ReadSettingManager;
import app.core.reader.read.engine.ReadTimerHolder;
import app.core.reader.read.engine.menu.ReadMenuSettings;
import app.core.reader.read.engine.task.ReadPageTask;
import app.reader.session.ReadConfig;
import app.reader.session.ReadPageActions;
import app.core.main.widget.ToastUtil;
import app.dialog.ListenBookPermissionDialog;
import app.core.reader.ui.scheme.SchemeHandler;
import app.core.reader.util.JsonUtil;
import app.core.reader.ui.store.page.ResourceLoader;
import app.core.reader.util.image.ImageLoader;

/**
 * Implements the listener interfaces of the menu, sheets, dialogs, cover, scheme handler and page
 * task, so each of them calls back directly into this activity instead of through separate adapter
 * objects.
 */
public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuCallback, ReadPageActions,
        SchemeHandler.Callback,
        CoverView.CoverListener,
        ReadBookDetailFragment.BookDetailListener,
        ReadAwardSheetFragment.AwardSheetListener,
        ReadNewUserQuitSheetFragment.QuitSheetListener,
        ReadPageTask.Listener,
        ReadGoldTaskSheetFragment.GoldTaskSheetListener,
        OverlayListener.OverlayCallback,
        ConfirmDialogFragment.ConfirmDialogListener,
        IgnoreAdDialogFragment.IgnoreAdListener,
        ShareDialog.ShareListener,
        GuideRechargeVipDialog.GuideVipListener {

    private FrameLayout adContainer;
    private BookShelfItem bookShelfItem;
    private String bookId;
    private ImageView loadingImage;

    private boolean isFirstLoad = true;
    /**
     * One-shot flag, cleared by handlePendingActions before it calls handleAdShownResume, so each
     * set triggers the resume work once.
     */
    private boolean hasShownAd = false;
    private int lastAdRemoveType;
    private View benefitView;
    private ImageView bookmarkIcon;
    private TextView chapterText;
    /**
     * One-shot flag; handlePendingActions clears it and then requests VIP info for the dialog.
     */
    private boolean autoPageActive = false;
    private ImageView coinIcon;
    private boolean isDestroyed = false;
    private boolean isAdRemoveShown;
    /**
     * One-shot flag; when set, the next handlePendingActions posts a single "rewardSuccess"
     * RewardEvent.
     */
    private boolean confirmPending = false;
    private TextView ignoreAdContentTv;

    public boolean mIsTmpBook;
    private ListenPermissionExpireDlg listenPermissionDlg;
    private ListenBookPermissionDialog loadingDialog;
    private int newUserReportNum = 0;
    private int latestChapterCount = 0;

    /**
     * May be null; every reload and refresh path checks it before use.
     */
    private ReadConfig readController;
    private int lastSkinValue = 0;
    private int lastBrightness = 0;
    private boolean isAdShown = false;
    /**
     * Skin value read by the status bar, widget and no-network styling methods; starts at 2.
     */
    private int skinTheme = 2;
    private String exitAnimEnabled;
    public TtsConfigBean ttsConfig;

    public boolean isCloudyBookProgress = false;
    private BookDetailView bookDetailView;
    private boolean isBookDetailBlocked = false;

    private TextView countdownText;
    private AdFloatCoinView adFloatCoinView;
    private ReadMenu readMenu;
    private ReadTimerHolder readPresenterCache;
    private DLBookService.DownloadListener downloadListener;
    private boolean flagP;
    public boolean isCoinDialogShown = false;

    private ReadPageBlockController awardLoader;
    private boolean goldRefreshPending = false;
    /**
     * Set true on every outcome of loadCloudyProgress: success, parse error, non-zero code,
     * failure, or cloud sync turned off.
     */
    private boolean isAutoPlaying = false;
    private int currentTaskIndex = -1;
    private boolean autoRefreshEnabled = true;
    private String lastTaskTag;
    private String coinTrace;
    private UserReadCfg.GoingReadConfigBean goingReadConfig;
    private boolean isReadTaskShown = false;
    private RewardDownloadBookDlg rewardDownloadDlg;
    private View eyeshieldView;
    private UserReadCfg.CountdownLayerBean countdownLayerBean;
    private YYViewPager viewPager;
    private CoverView coverView;
    private PopupWindow popupWindow;
    private PopupWindow coverAdPopupWindow;
    /**
     * Chooses which status-bar style applyStatusBarForMenu applies.
     */
    private boolean isBarShown;

    /**
     * Consumes pending flags in a fixed order. Each flag is cleared before its action runs, so if
     * that action throws, the catch only prints the trace and the action is not repeated on the
     * next call.
     */
    private void handlePendingActions() {
        try {
            if (hasShownAd) {
                hasShownAd = false;
                handleAdShownResume();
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
            if (isSignOrVipActive()) {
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
                    final SignData signData = (SignData) JsonUtil.fromJson(response.getData(), SignData.class);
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
                    applySignData(ReadActivity.this, data, isOpen);
                } else {
                    if (source == 2001) {
                        applySignDataOnly(ReadActivity.this, data);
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
            if (this.readController.readView != null && this.readController.getCurrentPage() != null && this.readController.getCurrentPage().type == 2) {
                this.readController.readView.reload();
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

    public static void openExtraPage(ReadActivity activity, final String str, int j) {
        activity.showRewardVideo(str, j);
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
                this.readMenu.updateNavBarHeight(true);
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
        this.downloadListener.download(this.bookShelfItem.getBookId(), this.bookShelfItem.getBookName(), this.bookShelfItem.getChapterCount(), this.txtPageType());
    }

    /**
     * Clears both ad layers before reloading, so no stale ad stays on the reloaded chapter.
     */
    private void onChapterReloadRequest() {
        removeReadPageAd();
        removeReadPageAdHelper();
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
            this.readMenu.updateNavBarHeight(false);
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
            final String stringExtra2 = this.getIntent().getStringExtra("keyIsTmpBookTrace");
            final String str = BookDetailActivity.BOOK_ID_KEY + "=" + bookShelfItem.getBookId() + "&" + BookDetailActivity.TRACE_KEY + "=" + JsonUtil.encodeParam(stringExtra2);
            this.awardLoader.load(str, false, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes both ad layers without reloading page content.
     */
    private void onAdReloadRequest() {
        removeReadPageAd();
        removeReadPageAdHelper();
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

    public static ReadTimerHolder getReadPresenter(ReadActivity activity) {
        return activity.getOrCreatePresenter();
    }

    public static int getLastSkinValue(ReadActivity activity) {
        return activity.lastSkinValue;
    }

    /**
     * Lazily creates a single ReadTimerHolder and reuses it on later calls.
     */
    private ReadTimerHolder getOrCreatePresenter() {
        if (readPresenterCache == null) {
            readPresenterCache = new ReadTimerHolder();
        }
        return readPresenterCache;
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

    public static DialogManager getDialogManager3(ReadActivity activity) {
        return activity.dialogManager;
    }

    public static int setLastSkinValue(ReadActivity activity, int i) {
        activity.lastSkinValue = i;
        return activity.lastSkinValue;
    }

    /**
     * With cloud sync off, reading starts at once and the guide may show. Otherwise every path
     * ends with auto-play enabled: the jump path opens the pending jump dialog, and all other
     * paths call resetReadState.
     */
    private void loadCloudyProgress() {
        if (AppPrefs.isCloudSyncEnabled()) {
            CloudyBookShelfApi.instance().getCloudyBookProgress(bookShelfItem.getBookId(), new ApiListener() {

                @Override
                public void onResponse(ApiResponse response) {
                    if (response.getCode() == 0) {
                        try {
                            final CloudyBookProgress progress = (CloudyBookProgress) JsonUtil.fromJson(response.getData(), CloudyBookProgress.class);
                            // A chapter id of 0 counts as no cloud progress.
                            isCloudyBookProgress = progress != null && progress.getChapterId() != 0;
                            // jump only when the cloud chapter differs from the local position and the book is on the shelf
                            if (isCloudyBookProgress
                                    && progress.getChapterId() != getBookShelfItem(ReadActivity.this).getChapterIndex()
                                    && progress.getChapterId() != ReadActivity.getCurrentPageIndex(ReadActivity.this)
                                    && AppPrefs.isBookInShelf(getBookShelfItem(ReadActivity.this).getBookId())) {
                                // Jump handling touches views, so it is posted to the UI thread.
                                YYHandler.getInstance().runOnUi(() -> applyCloudyProgress(progress));
                            } else {
                                ReadActivity.setAutoPlaying(ReadActivity.this, true);
                                ReadActivity.resetReadState(ReadActivity.this);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ReadActivity.setAutoPlaying(ReadActivity.this, true);
                            ReadActivity.resetReadState(ReadActivity.this);
                        }
                    } else {
                        ReadActivity.setAutoPlaying(ReadActivity.this, true);
                        ReadActivity.resetReadState(ReadActivity.this);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    ReadActivity.setAutoPlaying(ReadActivity.this, true);
                    ReadActivity.resetReadState(ReadActivity.this);
                }

                private void applyCloudyProgress(CloudyBookProgress progress) {
                    // Marks that dialog as shown and hides the guide before recording the
                    // progress, so the guide does not sit on top of the jump dialog.
                    AppPrefs.markDialogShown(4);
                    getGuideView(ReadActivity.this).hide();
                    ReadActivity.setCloudyProgress(ReadActivity.this, progress);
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
                    drawable = ResourceLoader.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_normal);
                    countdownText.setTextColor(getResources().getColor(R.color.color_666666));
                    coinDrawable = R.drawable.vector_back_parchment;
                    break;
                case 5:
                    drawable = ResourceLoader.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_brown);
                    countdownText.setTextColor(getResources().getColor(R.color.color_B4A79F));
                    coinDrawable = R.drawable.vector_back_brown;
                    break;
                case 6:
                    drawable = ResourceLoader.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_night);
                    countdownText.setTextColor(getResources().getColor(R.color.color_707070));
                    coinDrawable = R.drawable.vector_back_night;
                    break;
                default:
                    drawable = ResourceLoader.getDrawable(EvveZaApplication.getContext(), R.drawable.icon_no_net_normal);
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

                adContainer.setBackgroundColor(ReadSettingManager.getInstance().getSettings().getBgColor());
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
            skinType = ReadSettingManager.getInstance().getSettings().getSkin();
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
        final ReadSettingInfo readSettingManager = ReadSettingManager.getInstance().getSettings();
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
    private void applyStatusBarForMenu() {
        if (this.isBarShown) {
            applyNightStatusBar();
        } else {
            applyDayStatusBar();
        }
    }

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

}
