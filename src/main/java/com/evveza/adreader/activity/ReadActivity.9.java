/*
 * Drives the book reading screen: it applies per-user reading configuration, reacts to VIP-info
 * responses, gates the text-to-speech entry, turns pages on volume keys, and runs the daily
 * reading-award countdown and the read-time reward tasks. Server callbacks such as handleVipInfo
 * and applyReadConfig rewrite shared flags like isFirstLoad and pendingRefresh, hide download
 * entries and close any payment or ad dialogs once the user is VIP. Time-based features compare
 * readDuration against configured thresholds. showReadTimeTask walks readAgeBean's list one entry
 * per reached threshold through currentTaskIndex until that index becomes -1. Static accessors
 * expose private fields to anonymous classes and to outside callers.
 */
package com.evveza.adreader.activity;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import androidx.fragment.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.lrz.coroutine.Dispatcher;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.TtsBtnConfigBean;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.block.BlockConfig;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookProgress;
import com.evveza.adreader.bean.read.CoinExcChangeBean;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.bean.user.VipInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.read.CoinExcDialog;
import com.evveza.adreader.ui.read.CountdownLayerDialog;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
import com.evveza.adreader.ui.read.daily.FloatDialogController;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.GuideView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.paging.PayingView;
import com.evveza.adreader.view.dlg.ListenPermissionExpireDlg;
import com.evveza.adreader.view.dlg.RewardDownloadBookDlg;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.util.Util;
import com.evveza.data.database.AppDatabase;

import org.greenrobot.eventbus.EventBus;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.reader.data.event.ScreenRefreshEvent;
import app.reader.core.data.report.BookActionReporter;
import core.app.reader.service.pay.AliPayManager;
import app.core.read.ui.overlay.OverlayListener;
import app.reader.page.manager.task.ReadPageTask;
import app.reader.page.manager.task.AdController;
import app.reader.session.ReadConfig;
import app.reader.session.ReadPageActions;
import app.reader.page.manager.view.ad.ReadAdManager;
import app.reader.page.manager.popup.AdPopupManager;
import app.reader.page.manager.ReadTimerHolder;
import app.reader.page.manager.ReadSettingManager;
import app.reader.util.CommonUtils;
import app.config2.AppInfo;
import app.config2.AppConstants;
import app.core.main.widget.ToastUtil;
import app.core.reader.ui.scheme.SchemeHandler;
import app.dialog.ListenBookPermissionDialog;
import app.award.config.ReadAwardConfig;
import app.award.config.AwardDateStore;
import app.callback.reward.RewardListener;
import app.ad.AdManager;
import app.recommend.read.config.ReadEndRecommendConfig;
import app.coroutine.core.task.Task;
import app.lib.common.executor.TaskExecutor;
import app.task.service.ServiceRegistry;

/**
 * @Description 阅读页
 */
public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuCallback, ReadPageActions,
        SchemeHandler.Callback, CoverView.CoverListener,
        ReadBookDetailFragment.DetailListener, ReadAwardSheetFragment.AwardSheetListener,
        ReadNewUserQuitSheetFragment.QuitSheetListener,
        ReadPageTask.TaskListener, ReadGoldTaskSheetFragment.GoldTaskSheetListener, OverlayListener.OverlayCallback,
        ConfirmDialogFragment.ConfirmDialogListener, IgnoreAdDialogFragment.IgnoreAdListener,
        ShareDialog.ShareListener, GuideRechargeVipDialog.RechargeVipListener {

    /**
     * Book being read. Its id feeds every VIP request, the shelf lookup and task reports, so it
     * must be set before any of those methods run.
     */
    private BookShelfItem bookShelfItem;

    /**
     * Read-time task list that showReadTimeTask walks in order using currentTaskIndex.
     */
    public ReadTaskBean.ReadAgeBean readAgeBean;

    private CloudyBookProgress cloudyBookProgress;

    /**
     * Taken from the last applied read config and may be null. It is persisted only while ads are
     * not globally closed.
     */
    public TtsConfigBean ttsConfig;
    /**
     * Never null once updateTtsButton has run, because a null argument is replaced by a default
     * bean.
     */
    private TtsBtnConfigBean ttsBtnConfig;

    private AdController adController;

    /**
     * Cleared at the start of checkTmpBookInShelf and set true only when a temporary book is found
     * to be absent from the shelf database.
     */
    private boolean canShowTaskTips;

    /**
     * Compared with the current key in handleVolumeKey; a mismatch clears keyStateValid.
     */
    private String lastBookKey;
    private String bookId;
    /**
     * Award countdown settings; null or an id of 0 means showCountdownLayer never opens the
     * dialog.
     */
    private UserReadCfg.CountdownLayerBean countdownLayerBean;
    
    public FloatDialogController floatDialogController;

    /**
     * Forwards every reward callback to handleFloatReward.
     */
    public RewardListener listener = reward -> handleFloatReward(reward);

    private ReadMenu readMenu;

    private BookDetailView bookDetailView;   // 详情面板
    private CoverView coverView;             // 书页封面
    public AdPopupManager adPopupManager;     // 广告弹窗管理器
    public boolean mIsTmpBook;
    private ListenBookPermissionDialog loadingDialog;
    private PopupWindow popupWindow;

    private View rootView;
    private String exitAnimEnabled;
    private List<NewUserExitCfg.ListBeanX.ListBean> exitBeanList;
    public boolean isCoinDialogShown = false;
    private boolean fromLoginPrompt;
    private GuideView guideView;
    private ListenPermissionExpireDlg listenPermissionDlg;
    private int autoBuy;
    /**
     * Overwritten by each VIP response: true when the book's fee flag is 0, false otherwise.
     */
    private boolean isFirstLoad = true;
    /**
     * Mirrors the bookVipFree flag of the latest VIP response.
     */
    private boolean pendingRefresh = false;
    private boolean hasPendingAction;

    private boolean keyStateValid;
    private int autoPagingLevel;

    private long lastAdTime = 0L;

    /**
     * Compared against task durations converted from minutes to seconds, and against the countdown
     * layer's read-age threshold.
     */
    private int readDuration = 0;
    private boolean awaitingMenuRefresh;

    public Timer timer;
    /**
     * Advanced by one step in showReadTimeTask each time a task is handled, so it stays a valid
     * index into readAgeBean's list or -1.
     */
    private int currentTaskIndex = -1;        // 当前任务下标，-1 表示全部完成
    /**
     * When false, showReadTimeTask returns before looking at any task.
     */
    private boolean autoRefreshEnabled = true;
    /**
     * When true, a reached task is only toasted and reported, and no claim call is made.
     */
    private boolean isReadTaskShown = false;

    private RewardDownloadBookDlg rewardDownloadDlg;
    private PayingView payingView;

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
            if (AppPrefs.isVip()) {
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
            if (AppPrefs.isVip()) {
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
                    menu.startAutoRead();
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
                YYHandler.getInstance().runOnUi(() -> applyAutoPagingLevel(autoPagingLevelList, index));
            }
        }
        ReadMenu menu = readMenu;
        if (menu != null && menu.isAutoPaging()) {
            YYHandler.getInstance().runOnUi(() -> resumeAutoPaging());
        }
        // The new-user read report fires only while the app-wide new-user flag is set and no page
        // has been turned. Clearing the flag keeps later configs from reporting again.
        if (EvveZaApplication.getInstance().isNewUser && readCfg.getTurnPageCnt() == 0) {
            BookActionReporter.reportNewUserRead(this, bookShelfItem.getBookId(), bookShelfItem.getBookName(), null);
            AppPrefs.setNewUserState(true, 0);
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
                YYHandler.getInstance().runOnUi(() -> onDownloadMenuHidden());
            }
            if (AppPrefs.isVip()) {
                Dialog dialog = loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    loadingDialog.dismiss();
                    YYHandler.getInstance().runOnUi(() -> onVipStateRefreshed());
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
        if (ttsConfig != null && !AdManager.getInstance().isAdClosed()) {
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
            YYHandler.getInstance().runOnUi(() -> showReadVipList(readCfg));
        }
        refreshAfterConfig();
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
                if (!checkTtsConfig(activity, getTtsBtnConfig(activity)) && getSheetState(ReadActivity.this) != 3) {
                    enable = true;
                } else {
                    enable = false;
                }
                getReadMenu(ReadActivity.this).setTtsEnabled(enable);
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
                        return AppDatabase.getInstance().bookShelfDao()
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

            if (AppPrefs.isVip()) {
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
        UserApi.instance().getUserVipInfo(ReadActivity.this, bookShelfItem.getBookId(), (errorCode, data1) -> handleVipInfoForDialog(errorCode, data1));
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
        if (lastBookKey != null && !CommonUtils.KeyUtil.currentKey().equals(lastBookKey)) {
            keyStateValid = false;
        }
        if (AppPrefs.isVolumeKeyPagingOff()) {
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
        String last = ServiceRegistry.INSTANCE.get(AwardDateStore.class)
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
                            getReadPresenter(ReadActivity.this)
                                    .receiveAward(() -> onAwardSuccess());
                        } else if (getCountdownLayerBean(ReadActivity.this).getAwardWay() == 2) {
                            getReadPresenter(ReadActivity.this)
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
        if (AppPrefs.isVip()) {
            return false;
        }

        // 免费权益期
        if (isWithinFreePeriod()) {
            return false;
        }

        // 金币兑换听书是否开启
        CoinExcChangeBean exchangeConf = ReadSettingManager.getInstance().getCoinExcChangeBean();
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
                && AdManager.getInstance().isAdClosed()) {
            return true;
        }
        // 只开视频且激励视频不可用
        if (!exchangeListenBkOpen && ttsBtnConfig.ttsRewardVideoBtnOpen() && !ttsBtnConfig.ttsVipBtnOpen()) {
            return !AppInfo.isRewardVideoAvailable();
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
            BiStoreEngine.getInstance().report("12-55-3", "show",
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
        if (listBean.getType() == 1) { //1-金币
            ReadAdManager.getInstance().onReadTaskReached();
            YYLog.logE("readTimeTask", "阅读时长任务  金币类型 调用领取接口 == ");

            YYHandler.getInstance().runOnUiDelayed(() -> {
                onCoinTaskReached(list, listBean);
            }, 600);

        } else if (listBean.getType() == 2) {  //2-现金
            // A cash task needs login, an installed Alipay app and a bound Alipay account. If any
            // is missing the task is marked status 1, skipped, reported and followed by a toast.
            if (!AppPrefs.isLoggedIn() || !AliPayManager.isAlipayInstalled(this)
                    || !AppPrefs.isAlipayBound()) {
                YYLog.logE("readTimeTask", "没有登录 == " + !AppPrefs.isLoggedIn() + "    没有安装支付宝 == " + !AliPayManager.isAlipayInstalled(this) +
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
                BiStoreEngine.getInstance().report("12-55-1", "show",
                        BiStoreEngine.getInstance().buildParams(bookShelfItem.getBookId(), "", bi));

                YYHandler.getInstance().runOnUi(() ->
                        showLoginToast(listBean, desc)
                );
            } else {
                // In this branch currentTaskIndex is not moved; the claim is dispatched after 600
                // ms with the same list and task.
                ReadAdManager.getInstance().onReadTaskReached();
                YYLog.logE("readTimeTask", "阅读时长任务  类型 调用领取接口 == ");
                YYHandler.getInstance().runOnUiDelayed(() -> {
                    dispatchReadTask(list, listBean);
                }, 600);

            }
        }
    }

    /**
     * Thin wrapper so the delayed coin callback goes through claimReadTimeReward.
     */
    private void onCoinTaskReached(List list, ReadTaskBean.ReadAgeBean.ListBean listBean) {
        claimReadTimeReward(list, listBean);
    }

    /**
     * 刷新插屏2
     */
    private void refreshInsertScreen2() {
        // A ScreenRefreshEvent is posted only when the current page exists and its pageType is 2.
        // A null controller or page falls through to the log-only branch.
        ReadConfig controller = readController;
        if (controller != null && controller.getCurrentPage() != null && readController.getCurrentPage().pageType == 2) {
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
            BiStoreEngine.getInstance().report(AppConstants.AD_CONFIG_CODE_L, "show",
                    BiStoreEngine.getInstance().buildParams(0, "", bi));
        }
    }

    /**
     * Static entry point that hands the download dialog to showRewardAd.
     */
    public static void handleRewardDownloadDlg(ReadActivity activity, RewardDownloadBookDlg rewardDownloadDlg) {
        activity.showRewardAd(rewardDownloadDlg);
    }
}
