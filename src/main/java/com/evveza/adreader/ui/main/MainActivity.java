/*
 * Runs the app's tabbed home screen. Five bottom ToolBar tabs (view ids main_tab_0 to main_tab_4)
 * share one fragment container, and switchFragmentForTab hides every held fragment and then adds
 * or shows the one for the chosen tab; the two middle slots pick their page from a configurable
 * jump URL. Popups such as sign-in, pull activity, shelf recommendation and the exit-book sheet
 * are wrapped in DialogDataTask objects and handed to postDialog, usually after a network response
 * and checks against persisted show records. EventBus subscriptions, registered in onCreate and
 * unregistered in onDestroy, let other screens switch tabs, refresh fragments or report rewards.
 * Deep-link and shortcut extras are read in onCreate and again in onNewIntent.
 */
package com.evveza.adreader.ui.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lrz.coroutine.Dispatcher;
import com.umeng.analytics.MobclickAgent;
import com.evveza.ad.bean.sign.SignData;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.BenefitActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.activity.base.UIRunnable;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.DialogInfo;
import com.evveza.adreader.bean.app.PullActBean;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.MainApi;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.download.apk.DownloadService;
import com.evveza.adreader.service.event.JSMessageEvent;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.ui.clearcache.ClearCacheActivity;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.dialogFragment.NewUserSevenSignDialog;
import com.evveza.adreader.ui.dialogFragment.PullActDialog;
import com.evveza.adreader.ui.main.bookclassify.BookClassifyFragment;
import com.evveza.adreader.ui.main.bookselected.BookSelectedFragment;
import com.evveza.adreader.ui.main.bookshelf.BookShelfFragment;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragment;
import com.evveza.adreader.ui.main.bookstore.page.assemble.BookAssembleFragment;
import com.evveza.adreader.ui.main.bookstoresingle.BookStoreSinglePageFragment;
import com.evveza.adreader.ui.main.personal.PersonalFragment;
import com.evveza.adreader.ui.main.rankList.newversion.BookRankListNewFragment;
import com.evveza.adreader.ui.main.webview.WebViewFragment;
import com.evveza.adreader.ui.main.welfare.BookWelfareDialog;
import com.evveza.adreader.ui.main.welfare.BookWelfareFragment;
import com.evveza.adreader.ui.main.welfare.cash.CashSignDialog;
import com.evveza.adreader.ui.read.CoinExcDialog;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.util.Gender;
import com.evveza.adreader.view.ToolBar;
import com.evveza.adreader.view.TreasureBoxView;
import com.evveza.adreader.view.dlg.AlertWindow;
import com.evveza.adreader.view.dlg.AppTipDialog;
import com.evveza.adreader.widget.desktop.AppWidget;
import com.evveza.adreader.wxapi.WechatApi;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.YYUtils;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.AccountSwitchEvent;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.eventbus.SignSuccessEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.net.NetChangeObserver;
import com.evveza.common.net.NetChangeReceiver;
import com.evveza.common.net.YYNet;
import com.evveza.common.ui.manager.dialog.DialogDataTask;
import com.evveza.common.util.Util;
import com.evveza.common.util.YYViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ad.manager.AdManager;
import core.app.ad.base.listener.reward.RewardVideoListener;
import adsdk.core.ad.base.slot.AdSlot;
import core.app.ad.loader.event.RewardStateEvent;
import core.app.ad.loader.preload.AdPreloader;
import core.app.ad.loader.preload.UnlockAdPreloader;
import core.app.ad.loader.reward.video.RewardVideoLoader;
import core.app.ad.util.RewardTraceBuilder;
import core.app.reader.AppLaunchInfo;
import core.app.reader.push.PushManager;
import core.app.reader.push.PushStatusReporter;
import app.config2.AppInfo;
import app.core.main.data.shelf.BookShelfRepository;
import app.core.reader.util.ReadSession;
import core.app.reader.service.book.BookSyncManager;
import core.app.reader.service.data.LaunchInitHelper;
import core.app.reader.service.data.StatEngine;
import core.app.reader.service.data.UserPrefs;
import core.app.reader.service.event.AdolescentEvent;
import core.app.reader.service.event.AppInfoSuccessEvent;
import core.app.reader.service.event.BenefitLoginDialogEvent;
import core.app.reader.service.event.BiLoginSuccessEvent;
import core.app.reader.service.event.BookStoreMessageEvent;
import core.app.reader.service.event.CloseMainEvent;
import core.app.reader.service.event.OpenReadEvent;
import app.reader.core.data.event.RelieveReadTimeEvent;
import core.app.reader.service.event.ShowCoinExcDlgEvent;
import core.app.reader.service.event.SignConfEvent;
import core.app.reader.service.event.SyncCloudyBookEvent;
import core.app.reader.service.event.UnlockPreLoadEvent;
import core.app.reader.service.report.BiReporter;
import core.app.reader.service.report.LaunchReporter;
import core.app.reader.service.report.TabReporter;
import core.app.reader.service.startup.StartupPermissionHelper;
import core.app.reader.ui.common.PopupStateListener;
import core.app.reader.ui.common.UserTaskPresenter;
import app.main.reader.data.setting.ReadSettingManager;
import core.app.reader.ui.read.speech.player.SpeechPlayerManager;
import core.app.reader.ui.sign.SignConfigPresenter;
import app.config.AppState;
import core.app.reader.util.AppUtils;
import core.app.reader.util.CommonUtil;
import core.app.reader.util.DataCleaner;
import core.app.reader.util.ForegroundPopupManager;
import core.app.reader.util.LoginGuideHelper;
import app.reader.core.util.StartupGuideState;
import core.app.reader.util.ReadBackState;
import core.app.reader.util.config.AppConfigManager;
import core.app.reader.util.config.BenefitTabManager;
import core.app.reader.util.config.BookExposureTracker;
import core.app.reader.view.ToastUtils;
import core.app.reader.view.dialog.ExitBookDialog;
import app.dialog.RecommendBookDialog;
import core.app.reader.view.dialog.ShelfRecommendDialog;
import core.app.reader.view.dialog.helper.DialogHelper;
import core.app.reader.view.floating.FloatBallManager;
import core.app.settings.AppModeManager;
import core.app.settings.store.BackgroundInit;
import core.app.settings.store.CashSignHelper;
import core.app.settings.store.ExitBookExposureStore;
import core.app.settings.store.ExitDialogRecord;
import core.app.settings.store.ExposeBidsHelper;
import core.app.settings.store.ReadModeStore;
import core.app.settings.store.ReadTimeHelper;
import core.app.settings.store.SignConfigStore;
import core.app.settings.store.SignRecordHelper;
import core.app.settings.store.VipMsgStore;
import core.app.settings.store.WidgetPopupRecord;
import core.app.splash.SplashConfigManager;
import core.app.welfare.task.WelfareTaskRefresher;
import core.base.kv.KVStore;
import core.base.tools.TagRecorder;
import core.base.tools.task.TaskLauncher;

public class MainActivity extends BaseActivity implements View.OnClickListener, TreasureBoxView.OnRewardVideoListener, ReadNewUserQuitSheetFragment.QuitListener, NewUserSevenSignDialog.OnSignListener, ShelfRecommendDialog.OnRecommendListener, ConfirmDialogFragment.ConfirmDialogListener {

    /**
     * Tag under which CoinExcDialog is shown, so onRelieveReadTime and onShowCoinExcDlg can find
     * and dismiss that same instance through the fragment manager.
     */
    private static String coinExcDialogTag = "main_coin_exc_dlg";
    /**
     * Log tag used only by updateBenefitBubble's messages.
     */
    private static final String mainTipTag = "main_tip";

    /**
     * Captured in onCreate; onAdolescent finishes this screen only when the event carries this
     * same value, so an event aimed at another instance leaves this one open.
     */
    private int activityHashCode;
    /**
     * Bound in onCreate: homeTab is main_tab_0, storeTab main_tab_1, welfareTab main_tab_2 and
     * rankTab main_tab_3, whatever page the tab config routes into the last two.
     */
    private ToolBar homeTab, storeTab, welfareTab, rankTab;
    private ToolBar personalTab;
    /**
     * setTabChecked compares each child's position with the tab index, so the ToolBar for tab n
     * must sit at child position n of this container.
     */
    public ViewGroup toolBarContainer;
    private FrameLayout fragmentContainer;
    private FrameLayout tabMaskLayout;
    /**
     * Set in onCreate when the config reports a message update or a VIP-expiry key that differs
     * from the stored one; cleared when the personal tab is shown; read by updateToolBarRedDots.
     */
    private boolean hasTabRedDot = false;
    private ViewGroup overlayView;

    /**
     * Tab fragments are null until their tab is first shown; they are then kept and only hidden or
     * shown, never replaced, except the rank fragment (dropped on bus code 1003) and the assemble
     * fragment (replaced on a new page id).
     */
    private BookShelfFragment shelfFragment;
    private BookStoreFragment storeFragment;
    private BookWelfareFragment welfareFragment;
    private BookRankListNewFragment rankFragment;
    private BookClassifyFragment classifyFragment;
    private BookSelectedFragment selectedFragment;
    private PersonalFragment personalFragment;

    /**
     * Built by addSinglePageFragment with the channel id of the first single-channel URL that
     * reaches dispatchJumpUrl; later calls only show it.
     */
    private BookStoreSinglePageFragment storeSinglePageFragment;
    private BookStoreSinglePageFragment singlePageFragment;
    /**
     * Built with the URL of the first switch that needs a web page; later switches only show the
     * existing instance.
     */
    private WebViewFragment webFragment;
    private WebViewFragment secondWebFragment;
    private BookAssembleFragment assembleFragment;
    /**
     * Built-in book fields come from the launch extras in onCreate and are overwritten by a "read"
     * deep link; they default to "" so the TextUtils.isEmpty checks in hasDeepLinkParams and
     * hasPendingBook work, and the shelf clears them through clearPendingBook.
     */
    private String builtinBookName = "";
    private String builtinBookId = "";
    private String builtinChapterId = "";
    private String builtinSiteId = "";
    /**
     * Snapshot of UserPrefs.isFirstLaunch taken in onCreate before the launch is recorded; it
     * stays true through onActivityVisible (called inside onCreate) and is set false at the end of
     * onCreate.
     */
    private boolean firstLaunch;
    private boolean popupShowing = false;
    private long lastTime = 0L;

    private boolean tabClickPending;
    /**
     * -1 when no shortcut; 1, 2, 3, 5 and 9 start another activity in launchShortcutActivity, 8
     * selects the shelf and 7 the benefit tab.
     */
    private int shortcutBundleType;
    /**
     * Position (0 to 4) set by setTabChecked, unlike currentTabId, which holds the view id; popup
     * checks read this index right after it is set.
     */
    private int currentTabIndex = 0;
    /**
     * Null until requestExitBooks gets a successful response; while null, tryShowExitBook returns
     * false and back on the shelf goes straight to confirmExit.
     */
    private NewUserExitCfg newUserExitCfg;
    /**
     * Deep-link fields filled by readDeepLinkBundle; the book and chapter ids are cleared in
     * openDeepLinkBook once the book is opened.
     */
    private String deepLinkPath;
    private String deepLinkUri;
    private String deepLinkBookId;
    private String deepLinkChapterId;
    private boolean deepLinkIsShare;
    private String deepLinkShareChannel;
    private String deepLinkShareUserId;

    // 福利Tab所在位置，-1表示不展示福利Tab
    private int benefitTabPosition = 3;
    /**
     * View id of the shown tab. selectTab never sets it, so every caller assigns it afterwards;
     * onClick assigns it last, so during the click it still holds the previous tab and a reselect
     * can be detected.
     */
    private int currentTabId = 0;

    private FrameLayout treasureBoxContainer;
    private TreasureBoxView treasureBoxView;
    private boolean floatingViewHidden = false;
    /** The screen left while the personal tab was up (another screen may change its data): it refreshes on return. */
    private boolean refreshPersonalOnResume;

    private ShelfRecommendDialog recommendPopupDialog;
    private RecommendBookDialog rewardPopupDialog;

    /**
     * Bubbles above the tab at benefit position 3 (welfareTab) and position 4 (rankTab);
     * showBenefitBubble fills them and updateBenefitBubble hides them.
     */
    private TextView tab3Tip, tab4Tip;
    private boolean hasResumed;
    /**
     * Trace of the last reward video started by loadTreasureRewardVideo; onSpeechEvent accepts a
     * RewardStateEvent only when its trace equals this value.
     */
    private String rewardAdId;
    /**
     * Stays 0 unless onCreate finds a full-screen device above Android P, where it holds 15dp in
     * pixels; adjustMaskLayout adds it to the mask height.
     */
    private int notchPadding;
    private boolean hasWindowFocus;
    /**
     * One-element list wrapping the shelf recommendation config; null until loadShelfRecommendList
     * succeeds, which keeps showRecommendPopups a no-op before then.
     */
    private List<BookShelfRecommend._$5Bean> shelfRecommendList;
    /**
     * Classify and rank ids from the last type-6 BookStoreMessageEvent; addRankFragment uses them
     * only when it first creates the rank fragment.
     */
    private int rankClassifyId;
    private int rankListId;
    private final StartupPermissionHelper startupHelper = new StartupPermissionHelper();
    /**
     * Set by the sticky SignConfEvent; tryShowSevenSign does nothing until it is true.
     */
    private boolean signConfigReceived = false;
    /**
     * True until the first onPause and never set back in this class. While true, pull-activity and
     * seven-sign popups defer to a pending deep link and the resume-time "at once" sign check is
     * skipped.
     */
    private boolean popupsEnabled = true;
    private NetChangeObserver netObserver;

    // 激励视频已发放奖励
    private boolean rewardPending = false;
    // 标记奖励状态是否已接收
    private boolean rewardStatusReceived = false;
    /**
     * Success flag copied from the matching RewardStateEvent and reset after showTreasureResult
     * shows its toast.
     */
    private boolean rewardSuccess = false;
    private String rewardMessage;
    // 是否是倒计时领取
    private boolean rewardFromCountdown = false;

    /**
     * Pull-activity popup task. When the dialog manager reaches it, it registers PullActDialog as
     * the current dialog, shows it, marks the activity as shown and reports the exposure with the
     * prize fields; dismiss clears the manager's current dialog.
     */
    public DialogDataTask<PullActBean> pullActTask = new DialogDataTask<PullActBean>() {

        @Override
        public int getLevel() {
            return 64;
        }

        @Override
        public void onLevelSuccess() {
            // setDialog before show lets the manager know which dialog is up; clearDialog on
            // dismiss sets it back to null so the next queued task can run.
            dialogManager.setDialog(PullActDialog.class);
            PullActDialog pullActDialog = PullActDialog.newInstance(getData());
            pullActDialog.setDismissListener(() -> clearDialog());
            pullActDialog.show(getSupportFragmentManager(), PullActDialog.class.getName());
            AppModeManager.instance.setPullActShown(true);
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            // With no data the exposure event is still reported, only with an empty parameter map.
            if (getData() != null) {
                stringStringHashMap.put("uType", String.valueOf(getData().getUserType()));
                stringStringHashMap.put("time", String.valueOf(getData().getAmount()));
                stringStringHashMap.put("startDay", String.valueOf(getData().getStartDay()));
                stringStringHashMap.put("endDay", String.valueOf(getData().getEndDay()));
                stringStringHashMap.put("type", String.valueOf(getData().getPrizeType()));
            }
            StatEngine.getInstance().reportEvent("30-10-1", "show", StatEngine.getInstance().createParams(0, "", stringStringHashMap));
        }

        private void clearDialog() {
            dialogManager.setDialog(null);
        }
    };

    /**
     * Shelf recommendation popup task, fed by showRecommendPopups. It returns level 2, the same as
     * recommendBookTask.
     */
    public DialogDataTask<BookShelfRecommend._$5Bean> shelfRecommendTask = new DialogDataTask<BookShelfRecommend._$5Bean>() {

        @Override
        public int getLevel() {
            return 2;
        }

        @Override
        public void onLevelSuccess() {
            if (getData() != null) {
                // Counts the show in today's DialogInfo record and in UserPrefs;
                // showRecommendPopups compares that count with the config's popCount to stop
                // further shows today.
                recordDialogShown(loadDialogInfo(), getData().getId());
                UserPrefs.recordShelfRecommend(getData());
            }
            dialogManager.setDialog(ShelfRecommendDialog.class);
            // The dialog is created through a posted UI runnable; the dismiss listener is attached
            // only when ShelfRecommendDialog.show returns a dialog.
            YYHandler.getInstance().runOnUi(() -> showRecommend());
        }

        private void showRecommend() {
            recommendPopupDialog = ShelfRecommendDialog.show(MainActivity.this, getData(), 0, MainActivity.this);
            if (recommendPopupDialog != null) {
                popupShowing = true;
                recommendPopupDialog.setOnDismissListener(dialog -> clearDialog(dialog));
            }
        }

        private void clearDialog(DialogInterface dialog) {
            recommendPopupDialog = null;
            dialogManager.setDialog(null);
        }
    };

    /**
     * Single recommended book popup task, posted from loadRecommendBookPopup or from the shelf
     * fragment's onRecommendDialog callback.
     */
    public DialogDataTask<BookShelfRecommend._$6Bean.ListBeanXXXX> recommendBookTask = new DialogDataTask<BookShelfRecommend._$6Bean.ListBeanXXXX>() {

        @Override
        public int getLevel() {
            return 2;
        }

        @Override
        public void onLevelSuccess() {
            popupShowing = true;
            // A click on the recommended item follows its jump URL and then reports a click under
            // report id "105".
            rewardPopupDialog = RecommendBookDialog.show(MainActivity.this, getData(), recommend -> onRecommendItemClick(recommend));
            dialogManager.setDialog(RecommendBookDialog.class);
            if (rewardPopupDialog != null) {
                rewardPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        rewardPopupDialog = null;
                        dialogManager.setDialog(null);
                    }
                });
            }
        }

        private void onRecommendItemClick(BookShelfRecommend._$6Bean.ListBeanXXXX recommend) {
            CommonUtil.handleJump(MainActivity.this, recommend.getJumpUrl(), "", "");
            BiReporter.reportRecommend(MainActivity.this, "105", "click", recommend.getBookId(), "0");
        }
    };

    /**
     * Exit bottom sheet for recommendation entries (type 1), posted by tryShowExitBook. It marks
     * every picked book as exposed at tracker position "5005", shows the sheet and counts the show
     * with recordExitDialogShown; confirming exits the app and the process.
     */
    public DialogDataTask<ArrayList<NewUserExitCfg.ListBeanX.ListBean>> quitRecommendTask = new DialogDataTask<ArrayList<NewUserExitCfg.ListBeanX.ListBean>>() {
        @Override
        public int getLevel() {
            return 128;
        }

        @Override
        public void onLevelSuccess() {
            ArrayList<NewUserExitCfg.ListBeanX.ListBean> exposeBeans = getData();
            // pickExposeBeans can return an empty list; nothing is shown or counted then.
            if (exposeBeans.isEmpty()) {
                return;
            }
            // Date and config id are read before the show is recorded, because
            // recordExitDialogShown compares them with the stored record to decide whether to
            // restart the counts.
            String currentDate = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
            int configId = KVStore.instance.get(ExitDialogRecord.class).getConfigId();

            for (NewUserExitCfg.ListBeanX.ListBean bi : exposeBeans) {
                BookExposureTracker.instance.forPosition("5005").markExposed(bi.getBookId() + "");
            }
            FragmentManager fm = getSupportFragmentManager();
            ReadNewUserQuitSheetFragment bookExitDialog = ReadNewUserQuitSheetFragment.newInstance(newUserExitCfg.getId(), exposeBeans, newUserExitCfg.getTitle());
            bookExitDialog.setOnQuitListener(new ReadNewUserQuitSheetFragment.OnQuitListener() {
                @Override
                public void onConfirm() {
                    EvveZaApplication.getInstance().exitApp();
                    exitProcess();
                    MainActivity.this.finish();
                }

                @Override
                public void onCancel() {
                }
            });
            bookExitDialog.show(fm, ReadNewUserQuitSheetFragment.class.getName());
            recordExitDialogShown(configId, currentDate);
        }
    };

    /**
     * Exit dialog for a book entry (type 2). Only the first picked item is marked exposed and used
     * for the jump; the exit choice ends the process and the other buttons do nothing here.
     */
    public DialogDataTask<ArrayList<NewUserExitCfg.ListBeanX.ListBean>> exitBookTask = new DialogDataTask<ArrayList<NewUserExitCfg.ListBeanX.ListBean>>() {
        @Override
        public int getLevel() {
            return 128;
        }

        @Override
        public void onLevelSuccess() {
            ArrayList<NewUserExitCfg.ListBeanX.ListBean> exposeBeans = getData();
            if (exposeBeans.isEmpty()) {
                return;
            }
            String currentDate = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
            int configId = KVStore.instance.get(ExitDialogRecord.class).getConfigId();
            NewUserExitCfg.ListBeanX.ListBean firstItem = exposeBeans.get(0);
            BookExposureTracker.instance.forPosition("5005").markExposed(firstItem.getBookId() + "");
            dialogManager.setDialog(ExitBookDialog.class);
            Dialog exitDialog = ExitBookDialog.show(MainActivity.this, newUserExitCfg.getId(), exposeBeans, new ExitBookDialog.Listener() {

                @Override
                public void clickExitRead() {
                    EvveZaApplication.getInstance().exitApp();
                    exitProcess();
                    MainActivity.this.finish();
                }

                @Override
                public void clickJump(int id, String trace) {
                    CommonUtil.handleExitJump(MainActivity.this, firstItem.getJumpUrl(), "", trace);
                    // A click is counted only for a plain book entry: an activity id of 0 and a
                    // non-zero book id.
                    if (firstItem.getActId() == 0 && firstItem.getBookId() != 0) {
                        BookExposureTracker.instance.forPosition("5005").markClicked(firstItem.getBookId() + "");
                    }
                }

                @Override
                public void clickAddBookToBookshelf() {
                }

                @Override
                public void clickExitCancel() {
                }
            });

            if (exitDialog != null) {
                exitDialog.setOnDismissListener(dialog -> clearDialog(dialog));
            }

            recordExitDialogShown(configId, currentDate);
        }

        private void clearDialog(DialogInterface dialog) {
            dialogManager.setDialog(null);
        }
    };

    /**
     * Cash sign-in popup task, posted by onCashSignDataReceived with level 4.
     */
    public DialogDataTask<SignData> cashSignTask = new DialogDataTask<SignData>() {
        @Override
        public int getLevel() {
            return 4;
        }

        @Override
        public void onLevelSuccess() {
            // Skips when a CashSignDialog is already attached under its tag, since several
            // triggers (tab switches, resume, sign config) can each post this task.
            if (getSupportFragmentManager().findFragmentByTag(CashSignDialog.class.getName()) != null) {
                return;
            }

            // The show step runs through the base activity's doUIOnShow under the name
            // "CashSignDialog" instead of directly.
            doUIOnShow(new UIRunnable("CashSignDialog") {
                @Override
                public void run() {
                    dialogManager.setDialog(CashSignDialog.class);
                    CashSignDialog.showDialog(getSupportFragmentManager(), getData()).setOnCancelListener(() -> clearDialog());
                }
            });
        }

        private void clearDialog() {
            dialogManager.setDialog(null);
        }
    };

    /**
     * Seven-day sign popup posted by handleSevenSignData for normal checks; sevenSignAtOnceTask
     * below has the same body and differs only in its level (4 here, 128 there).
     */
    public DialogDataTask<SignData> sevenSignTask = new DialogDataTask<SignData>() {

        @Override
        public int getLevel() {
            return 4;
        }

        @Override
        public void onLevelSuccess() {
            // Because of &&, SignRecordHelper.markShown runs only when no BookWelfareDialog is
            // attached, and its result also decides whether the dialog is shown.
            if (getSupportFragmentManager().findFragmentByTag(BookWelfareDialog.class.getName()) == null
                    && SignRecordHelper.markShown(UserPrefs.getUserId())) {
                dialogManager.setDialog(BookWelfareDialog.class);
                BookWelfareDialog.showDialog(getSupportFragmentManager(), getData()).setOnCancelListener(() -> clearDialog());
            }
        }

        private void clearDialog() {
            dialogManager.setDialog(null);
        }
    };

    /**
     * Seven-day sign popup posted for the resume-time check (isAtOnce), with level 128.
     */
    public DialogDataTask<SignData> sevenSignAtOnceTask = new DialogDataTask<SignData>() {

        @Override
        public int getLevel() {
            return 128;
        }

        @Override
        public void onLevelSuccess() {
            if (getSupportFragmentManager().findFragmentByTag(BookWelfareDialog.class.getName()) == null
                    && SignRecordHelper.markShown(UserPrefs.getUserId())) {
                dialogManager.setDialog(BookWelfareDialog.class);
                BookWelfareDialog.showDialog(getSupportFragmentManager(), getData()).setOnCancelListener(() -> clearDialog());
            }
        }

        private void clearDialog() {
            dialogManager.setDialog(null);
        }
    };

    /**
     * Picks the next exit-dialog entries from one reading-time bucket, using b.lastIndex as a ring
     * cursor. Each pass takes one entry, or three consecutive entries when the first is type 1
     * with style 2. It drops the group and retries when any of its books is already on the shelf
     * or the first book reached maxExpose, and otherwise bumps that book's exposure count in
     * ExitBookExposureStore. Example: with 4 entries and lastIndex 3, entry 3 is taken and the
     * cursor wraps to 0; a type 1 style 2 entry also takes entries 0 and 1 and leaves the cursor
     * at 2.
     */
    private ArrayList<NewUserExitCfg.ListBeanX.ListBean> pickExposeBeans(NewUserExitCfg.ListBeanX b, int maxExpose) {
        ArrayList<NewUserExitCfg.ListBeanX.ListBean> exposeBeans = new ArrayList<>();
        // A negative cursor or an empty bucket yields an empty list, which makes tryShowExitBook
        // return false.
        if (b == null || b.getList() == null || b.getList().isEmpty() || b.lastIndex < 0) {
            return exposeBeans;
        }
        while (!b.getList().isEmpty()) {
            // The modulo keeps the cursor in range after earlier passes shrank the list with
            // removeAll.
            b.lastIndex = b.lastIndex % b.getList().size();
            NewUserExitCfg.ListBeanX.ListBean item = b.getList().get(b.lastIndex);
            // exposeBeans is empty at the start of every pass, so a null entry ends the search
            // with nothing picked.
            if (item == null) {
                return exposeBeans;
            }
            b.lastIndex = (b.lastIndex + 1) % b.getList().size();
            exposeBeans.add(item);
            if (item.getType() == 1 && item.getStyle() == 2) {
                exposeBeans.add(b.getList().get(b.lastIndex));
                b.lastIndex = (b.lastIndex + 1) % b.getList().size();
                exposeBeans.add(b.getList().get(b.lastIndex));
                b.lastIndex = (b.lastIndex + 1) % b.getList().size();
            }
            boolean hasShelfBook = false;
            for (NewUserExitCfg.ListBeanX.ListBean bi : exposeBeans) {
                // Only positive book ids are checked against the shelf; entries without a book id
                // never disqualify a group.
                if (bi.getBookId() > 0 && BookShelfRepository.getInstance().isInShelf(bi.getBookId())) {
                    hasShelfBook = true;
                    break;
                }
            }
            if (hasShelfBook) {
                // The group is removed from the in-memory config list, so later back presses in
                // this session no longer see it; the loop ends with an empty result once the list
                // empties.
                b.getList().removeAll(exposeBeans);
                exposeBeans.clear();
                continue;
            }
            ExitBookExposureStore exposureStore = KVStore.instance.get(ExitBookExposureStore.class);
            String bid = String.valueOf(item.getBookId());
            // Counts are stored as strings keyed by book id; a missing or unparsable value leaves
            // count at 0 and is treated as a first exposure.
            String val = exposureStore.getExposeCounts().get(bid);
            int count = 0;
            if (!TextUtils.isEmpty(val)) {
                try {
                    count = Integer.parseInt(val);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // First exposure: store "1" and show the group.
            if (count < 1) {
                exposureStore.getExposeCounts().put(bid, "1");
                return exposeBeans;
            }
            // Example: maxExpose 3 and a stored count of 3 remove the group and move the cursor
            // back by the group's size (clamped at 0); with a count of 2 the next line stores "3"
            // and the group is shown once more.
            if (count >= maxExpose) {
                b.getList().removeAll(exposeBeans);
                b.lastIndex -= exposeBeans.size();
                if (b.lastIndex < 0) {
                    b.lastIndex = 0;
                }
                exposeBeans.clear();
                continue;
            }
            exposureStore.getExposeCounts().put(bid, String.valueOf(count + 1));
            return exposeBeans;
        }
        return exposeBeans;
    }

    /**
     * Fetches the user's reading-task config. On code 0 it stores the coin-exchange settings on
     * ReadSettingManager, writes the daily free-exchange count and the coin balance to DefaultKV,
     * then posts BusStringEvent 1106 so listeners re-read them. Failures and non-zero codes change
     * nothing.
     */
    public void loadUserReadConfig() {
        ReadApi.instance().getUserReadTaskConfig(this, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }

                UserReadCfg bean = CommonUtil.fromJsonType(response.getData(), new TypeToken<UserReadCfg>() {
                }.getType());
                if (bean == null) {
                    return;
                }
                ReadSettingManager.getInstance().setCoinExchange(bean.getCoinExchange());
                if (bean.getCoinExchange() != null && bean.getCoinExchange().getExchangeFreeAds() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_coin_exc_ignore_ad_count", bean.getCoinExchange().getExchangeFreeAds().getUserDailyExchangeCnt());
                }
                if (bean.getAcct() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", bean.getAcct().getCoins());
                }
                EventBus.getDefault().post(new BusStringEvent(1106, null));
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Decides on back press (shelf tab) whether an exit dialog takes the place of the confirm-exit
     * prompt; true means a task was posted and the back press is consumed. A caller can get false
     * even while a dialog is possible, since the daily and total caps are checked first.
     */
    private boolean tryShowExitBook() {
        if (newUserExitCfg == null || newUserExitCfg.getList() == null || newUserExitCfg.getList().isEmpty()) {
            return false;
        }

        String currentSiteId = UserPrefs.getUserId();
        ExitDialogRecord record = KVStore.instance.get(ExitDialogRecord.class);
        String recordDate = record.getDate();
        int countDateTime = record.getDayCount();
        String currentDate = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        int exitBookTotal = record.getTotalCount();
        int configId = record.getConfigId();

        // -1 disables the daily cap. Example: a cap of 2 with today's record already at 2 returns
        // false.
        if (newUserExitCfg.getSingleDayCounts() != -1 && recordDate.equals(currentDate) && countDateTime >= newUserExitCfg.getSingleDayCounts()) {
            return false;
        }

        // The total cap applies only while the stored config id matches this config, so a new
        // config starts counting again; -1 disables it.
        if (configId == newUserExitCfg.getId() && exitBookTotal >= newUserExitCfg.getTotalCounts() && newUserExitCfg.getTotalCounts() != -1) {
            return false;
        }
        NewUserExitCfg.ListBeanX beanRandom = null;

        // 今日阅读时长(秒)落在配置的分钟区间内
        int currentReadSeconds = ReadTimeHelper.getTodayReadSeconds(currentSiteId);
        // Takes the first bucket whose minute range contains today's read time, both ends
        // inclusive. Example: 900 s matches a 10 to 20 minute bucket since 600 ≤ 900 ≤ 1200; with
        // no match beanRandom stays null and pickExposeBeans returns an empty list.
        for (int i = 0; i < newUserExitCfg.getList().size(); i++) {
            NewUserExitCfg.ListBeanX bean = newUserExitCfg.getList().get(i);
            if (bean != null) {
                long readSeconds = currentReadSeconds;
                if (readSeconds >= bean.getStartMin() * 60L && readSeconds <= bean.getEndMin() * 60L) {
                    beanRandom = bean;
                    break;
                }
            }
        }

        ArrayList<NewUserExitCfg.ListBeanX.ListBean> exposeBeans = pickExposeBeans(beanRandom, newUserExitCfg.getManExposeCnt());
        if (exposeBeans.isEmpty()) {
            return false;
        }
        // The first picked entry's type selects the dialog; a recommendation sheet is posted only
        // while the base activity reports isRunning.
        NewUserExitCfg.ListBeanX.ListBean item = exposeBeans.get(0);

        //展示书籍
        if (item.getType() == 2) {
            exitBookTask.setData(exposeBeans);
            postDialog(exitBookTask);
            return true;
        }
        //展示推荐
        if (item.getType() == 1 && isRunning) {
            quitRecommendTask.setData(exposeBeans);
            postDialog(quitRecommendTask);
            return true;
        }
        return false;
    }

    /**
     * Counts one exit-dialog show: the total restarts at 1 when the config id changed and the
     * daily count restarts at 1 on a new date; otherwise each goes up by one. Date and config id
     * are then saved so the next call compares against them.
     */
    public void recordExitDialogShown(int configId, String currentDate) {
        ExitDialogRecord record = KVStore.instance.get(ExitDialogRecord.class);
        int exitBookTotal = record.getTotalCount();
        int countDateTime = record.getDayCount();
        if (configId != newUserExitCfg.getId()) {
            record.setTotalCount(1);
        } else {
            record.setTotalCount(exitBookTotal + 1);
        }
        if (!record.getDate().equals(currentDate)) {
            record.setDayCount(1);
        } else {
            record.setDayCount(countDateTime + 1);
        }
        //保存日期
        record.setDate(currentDate);
        //保存配置ID
        record.setConfigId(newUserExitCfg.getId());
    }

    /**
     * True when at least one instance of the app's AppWidget provider is placed on the home
     * screen; showWidgetPopup skips the pin request then.
     */
    private boolean hasAppWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        int[] ids = manager.getAppWidgetIds(new ComponentName(this, AppWidget.class));
        return ids != null && ids.length > 0;
    }

    /**
     * Builds a throwaway View carrying the tab's id so selectTab runs exactly as for a click, but
     * without the click reports in onClick; currentTabId is set afterwards because selectTab
     * leaves it alone. selectHomeTab, selectTab3Again, selectShelfTab, selectPersonalTab and
     * selectBenefitTab follow the same pattern.
     */
    private void selectRankTab() {
        View view = new View(MainActivity.this);
        view.setId(R.id.main_tab_3);
        selectTab(view);
        currentTabId = view.getId();
    }

    /**
     * Only fills dot states that were never set, so a dot already marked read stays read.
     */
    private void initDefaultSettings() {
        if (UserPrefs.getPersonalDotState() == null) {
            UserPrefs.setPersonalDotState(AppState.dotStateNew);
        }
        if (UserPrefs.getExtraDotState() == null) {
            UserPrefs.setExtraDotState(AppState.dotStateNew);
        }
    }

    /**
     * Runs on the sticky AppInfoSuccessEvent. It returns early when the user already agreed and
     * notifications are on, or when the push config does not ask for tips (needTips other than 1);
     * otherwise it stores agreement, registers push when notifications are enabled, and reports
     * result "1" (enabled) or "2" (disabled).
     */
    private void checkPushPermission() {
        // 基本功能模式下不请求通知权限
        if (AppModeManager.instance.getMode() == 2) return;
        if (DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_agree_push", false) && CommonUtil.isNotificationEnabled(this)) {
            return;
        }

        AppBasicInfo appBasicInfo = AppConfigManager.getInstance().getAppBasicInfo();
        if (appBasicInfo == null || appBasicInfo.getPushConf() == null || 1 != appBasicInfo.getPushConf().getNeedTips()) {
            return;
        }

        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_agree_push", true);
        if (CommonUtil.isNotificationEnabled(this)) {
            PushManager.getInstance().register(this, () -> {
            });
            PushStatusReporter.getInstance().report();
        }
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("result", CommonUtil.isNotificationEnabled(this) ? "1" : "2");
        StatEngine.getInstance().reportEvent("30-9-4", "show", StatEngine.getInstance().createParams(0, "", stringStringHashMap));
    }

    private void sendUpdateBroadcasts() {
        Intent intent = new Intent("action_update");
        // setPackage limits each broadcast to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        Intent updateIntent = new Intent("action_benefit_update");
        updateIntent.setPackage(getPackageName());
        sendBroadcast(updateIntent);
    }

    /**
     * Passes the launch extras "t", "s" and "p" to handleDeepLink; onCreate calls this only when
     * it is not the first launch, and any exception is printed and swallowed.
     */
    private void handleLaunchIntent() {
        try {
            if (!getIntent().hasExtra("t")) return;

            String t = getIntent().getStringExtra("t");
            String s = getIntent().getStringExtra("s");
            String p = getIntent().getStringExtra("p");
            handleDeepLink(t, s, p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the rank fragment exists it switches ranks at once; otherwise the ids stored by
     * onBookStoreMessageEvent are used when addRankFragment creates it. The tab switch itself is
     * delayed by 200 ms.
     */
    private void onRankTabEvent(BookStoreMessageEvent event) {
        if (rankFragment != null && rankFragment.isAdded()) {
            rankFragment.selectRank(event.getClassifyId(), event.getRankId());
        }
        toolBarContainer.postDelayed(() -> selectRankTab(), 200L);
    }

    /**
     * Starts the activity that a home-screen shortcut asks for. All incoming extras are copied,
     * then shortcut_bundle_type is written again so the target sees the type handled here; types
     * without a case (7, 8) start nothing.
     */
    private void launchShortcutActivity() {
        if (shortcutBundleType != -1) {
            Intent intent = null;
            switch (shortcutBundleType) {
                case 1:
                    intent = new Intent(this, ClearCacheActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;
                case 2:
                    intent = new Intent(this, BenefitActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;
                case 3:
                case 5:
                case 9:
                    intent = continueReadIntent();
                    break;
            }
            if (intent != null) {
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("shortcut_bundle_type", shortcutBundleType);
                startActivity(intent);
            }
        }
    }

    /**
     * The reader for continue reading: the book named, else the last book read; one read without
     * keeping it comes back to the shelf as a temporary book where it was left. Null when nothing
     * was read yet.
     */
    private Intent continueReadIntent() {
        Intent intent = new Intent(this, ReadActivity.class);
        // A book id already present in the launch extras reaches the reader through the extras
        // copied in launchShortcutActivity, so the bare intent is enough.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("keyBookId"))) return intent;
        ReadSession last = ReadSession.getInstance();
        if (TextUtils.isEmpty(last.getLastBookId())) return null;
        intent.putExtra("keyBookId", last.getLastBookId());
        // A book read without being kept is rebuilt from the JSON saved under
        // "shortcut_last_book"; when nothing is saved, item is null and the reader gets only the
        // book id.
        BookShelfItem item = last.isInShelf() ? null : Util.Gson.fromJson(AppInfo.getString("shortcut_last_book", ""), BookShelfItem.class);
        if (item != null) {
            BookInfo info = new BookInfo();
            info.setName(item.getBookName());
            info.setSiteBookID(item.getBookId());
            info.setImageUrl(item.getBookCover());
            info.setAuthor(item.getAuthor());
            // The rebuilt book is added back with its saved chapter index and the last offset, and
            // the reader is told it is a temporary book and where to resume.
            BookShelfRepository.getInstance().addBook(info, item.getChapterIndex(), last.getLastOffset(), true, false, false);
            intent.putExtra("keyIsTmpBook", "true");
            intent.putExtra("shortcut_last_book_Offset", last.getLastOffset());
        }
        return intent;
    }

    /**
     * Shows the benefit-tab bubble from config when the welfare or rank slot is visible and the
     * benefit tab is enabled. benefitType 1 shows a short bubble once per day, keyed by a stored
     * date; benefitType 2 shows a long bubble on every call. The bubble goes over whichever slot
     * benefitTabPosition names.
     */
    private void showBenefitBubble() {
        if (welfareTab.getVisibility() == View.VISIBLE || rankTab.getVisibility() == View.VISIBLE) {
            // 不满足弹窗条件，不展示泡泡
            if (!BenefitTabManager.getInstance().isBenefitTabEnabled()) {
                return;
            }
            // 获取气泡信息
            AppBasicInfo.BenefitBubble benefitBubble = AppConfigManager.getInstance().getBenefitBubble();
            if (benefitBubble == null) {
                return;
            }
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.yyad_pop_grow_from_bottom);
            if (benefitBubble.benefitType == 1) {
                // 当天未弹出过，展示气泡，且记录当天的date
                String currentDate = CommonUtil.formatNow("yyyy-MM-dd");
                String oldDate = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_welfare_sign_tip", "");
                if (!currentDate.equals(oldDate)) {
                    if (benefitTabPosition == 3) {
                        tab3Tip.setText(benefitBubble.benefitText);
                        tab3Tip.setBackgroundResource(R.drawable.icon_tab_tip_short);
                        tab3Tip.startAnimation(animation);
                        tab3Tip.setVisibility(View.VISIBLE);
                    } else if (benefitTabPosition == 4) {
                        tab4Tip.setText(benefitBubble.benefitText);
                        tab4Tip.setBackgroundResource(R.drawable.icon_tab_tip_short);
                        tab4Tip.startAnimation(animation);
                        tab4Tip.setVisibility(View.VISIBLE);
                    }
                    // The date is stored even if neither position matched, so a daily bubble is
                    // not retried later that day.
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_welfare_sign_tip", currentDate);
                }

            } else if (benefitBubble.benefitType == 2) {
                // 展示气泡
                if (benefitTabPosition == 3) {
                    tab3Tip.setText(benefitBubble.benefitText);
                    tab3Tip.setBackgroundResource(R.drawable.icon_tab_tip_long);
                    tab3Tip.startAnimation(animation);
                    tab3Tip.setVisibility(View.VISIBLE);
                } else if (benefitTabPosition == 4) {
                    tab4Tip.setText(benefitBubble.benefitText);
                    tab4Tip.setBackgroundResource(R.drawable.icon_tab_tip_long);
                    tab4Tip.startAnimation(animation);
                    tab4Tip.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * levelId is 1-based into the prize list: level 3 needs at least 3 prizes and reads prizes[2].
     * A missing prize or signWay 2 always shows; otherwise the stored show limit applies, where 0
     * never shows, -1 has no limit, and e.g. a limit of 3 allows a show at count 2 but not at
     * count 3.
     */
    private boolean shouldShowSignDialog(SignData data) {
        if (data == null || data.getLevelId() < 1 || data.getPrizes() == null || data.getPrizes().size() < data.getLevelId()) {
            return false;
        }
        SignData.Prize currentPrize = data.getPrizes().get(data.getLevelId() - 1);
        if (currentPrize == null || currentPrize.getSignWay() == 2) return true;
        int limit = KVStore.instance.get(SignConfigStore.class).getShowLimit();
        return limit != 0 && (limit == -1 || limit > SignRecordHelper.getShowCount());
    }

    // 书城Tab单独跳转
    private void onStoreTabEvent(BookStoreMessageEvent event) {
        // Switches only when the store is not already shown, so selectTab's popup checks are not
        // run again for a store it is already on.
        if (currentTabId != R.id.main_tab_1) {
            View view = new View(MainActivity.this);
            view.setId(R.id.main_tab_1);
            selectTab(view);
            currentTabId = view.getId();
        }
        if (storeFragment != null) {
            storeFragment.selectChannel(event.getSubTabId());
            storeFragment.selectChannel(event.getClassifyId());
        }
    }

    /**
     * Maps start-tab values 6 and 7, which target the welfare and rank slots, to 2 (store) when
     * their slot is unusable. The && binds first, so the fallback happens when a present config
     * has a status other than 1, or when the slot's view is GONE; a null config with a visible tab
     * keeps the value.
     */
    private int adjustTabForConfig(int index) {
        if (index == 6) {
            AppBasicInfo.TabConfListBean tabConfig = AppConfigManager.getInstance().getTab3Config();
            if (tabConfig != null && tabConfig.status != 1 || welfareTab.getVisibility() == View.GONE) {
                return 2;
            }
        } else if (index == 7) {
            AppBasicInfo.TabConfListBean tabConfig = AppConfigManager.getInstance().getTab4Config();
            if (tabConfig != null && tabConfig.status != 1 || rankTab.getVisibility() == View.GONE) {
                return 2;
            }
        }
        return index;
    }

    /**
     * Decides which slot hosts the welfare page: a slot qualifies when its config URL contains the
     * welfare-tab route and its view is visible. No configs at all means slot 3; with both configs
     * the welfare slot wins over the rank slot, and neither qualifying gives -1 with the benefit
     * tab disabled.
     */
    private void applyBenefitTabConfig(AppBasicInfo.TabConfListBean tabWelfare, AppBasicInfo.TabConfListBean tabRank) {
        if (tabWelfare == null && tabRank == null) {
            benefitTabPosition = 3;
            BenefitTabManager.getInstance().setBenefitTabEnabled(true);
            return;
        }
        if (tabWelfare != null && tabRank != null) {
            if (!TextUtils.isEmpty(tabWelfare.jumpUrl) && tabWelfare.jumpUrl.contains("evveza://tab/bookWelfare") && welfareTab.getVisibility() == View.VISIBLE) {
                benefitTabPosition = 3;
                BenefitTabManager.getInstance().setBenefitTabEnabled(true);
                return;
            }
            if (!TextUtils.isEmpty(tabRank.jumpUrl) && tabRank.jumpUrl.contains("evveza://tab/bookWelfare") && rankTab.getVisibility() == View.VISIBLE) {
                benefitTabPosition = 4;
                BenefitTabManager.getInstance().setBenefitTabEnabled(true);
                return;
            }
            benefitTabPosition = -1;
            BenefitTabManager.getInstance().setBenefitTabEnabled(false);
            return;
        }

        // With only a welfare config, a non-qualifying slot gives -1; the rank check below then
        // does nothing because tabRank is null.
        if (tabWelfare != null) {
            if (!TextUtils.isEmpty(tabWelfare.jumpUrl) && tabWelfare.jumpUrl.contains("evveza://tab/bookWelfare") && welfareTab.getVisibility() == View.VISIBLE) {
                benefitTabPosition = 3;
                BenefitTabManager.getInstance().setBenefitTabEnabled(true);
                return;
            }
            benefitTabPosition = -1;
            BenefitTabManager.getInstance().setBenefitTabEnabled(false);
        }

        // With only a rank config that does not qualify, neither the position nor the enabled flag
        // is changed here.
        if (tabRank != null && !TextUtils.isEmpty(tabRank.jumpUrl) && tabRank.jumpUrl.contains("evveza://tab/bookWelfare") && rankTab.getVisibility() == View.VISIBLE) {
            benefitTabPosition = 4;
            BenefitTabManager.getInstance().setBenefitTabEnabled(true);
        }
    }

    private void selectHomeTab() {
        View view = new View(MainActivity.this);
        view.setId(R.id.main_tab_0);
        selectTab(view);
        currentTabId = view.getId();
    }

    private void removeOverlayView() {
        if (overlayView != null) {
            YYViewUtil.removeFromParent(overlayView);
            overlayView = null;
        }
    }

    /**
     * Tapping the tab mask closes the rank fragment's mask.
     */
    private void onTabMaskClicked(View view) {
        if (rankFragment != null) {
            rankFragment.closeMask();
        }
    }

    /**
     * Shows the fragment for the given tab id, resets the status bar to light mode, checks the tab
     * and runs the popup checks; setTabChecked comes first so those checks read the new tab index.
     * Tab-specific steps follow: the welfare slot hides its notice dot and bubble, and the
     * personal tab marks messages and its dot as read.
     */
    private synchronized void selectTab(View v) {
        switchFragmentForTab(v.getId());
        Util.App.setStatusBarLightMode(this, true);
        if (v.getId() == R.id.main_tab_0) {
            setTabChecked(0);
            runPopupChecksInstance();
        } else if (v.getId() == R.id.main_tab_1) {
            setTabChecked(1);
            runPopupChecksInstance();
        } else if (v.getId() == R.id.main_tab_2) {
            setTabChecked(2);
            runPopupChecksInstance();

            // 记录状态：福利Tab是否点击过
            EvveZaApplication.isBenefitButtonClicked = true;
            if (!SignRecordHelper.isSignFinished(UserPrefs.getUserId())) {
                removeAllDialog();
            }
            welfareTab.setNoticeVisiblity(View.GONE);
            // Acts only when the benefit page sits at position 3; it hides that bubble and reports
            // the click.
            updateBenefitBubble(3, true);
        } else if (v.getId() == R.id.main_tab_3) {
            setTabChecked(3);
            runPopupChecksInstance();
            updateBenefitBubble(4, true);
        } else if (v.getId() == R.id.main_tab_4) {
            setTabChecked(4);
            runPopupChecksInstance();
            // Storing the current message version as read makes updateToolBarRedDots hide the
            // personal dot, unless hasTabRedDot or a new dot state keeps it.
            UserPrefs.setReadMsgVersion(AppConfigManager.getInstance().getMsgVersion());
            if (AppState.dotStateNew.equals(UserPrefs.getPersonalDotState())) {
                UserPrefs.setPersonalDotState(AppState.dotStateRead);
            }
            updateToolBarRedDots();
        }
    }

    private void initNotchPadding() {
        // A notch height of 0 leaves any earlier AppState.notchHeight in place; onCreate posts
        // this call 50 ms later.
        if (ImmersionBar.getNotchHeight(this) > 0) {
            AppState.notchHeight = ImmersionBar.getNotchHeight(this);
        }
    }

    /**
     * The analytics kill-process hook runs only after the user accepted the agreement;
     * System.exit(0) then ends the process outright.
     */
    private void exitProcess() {
        if (CommonUtil.getBooleanPref("user_agreement", false)) {
            MobclickAgent.onKillProcess(EvveZaApplication.getContext());
        }
        System.exit(0);
    }

    /**
     * Returns how many times the popup with this id was shown according to the record, or 0 when
     * there is no record, so a first show is allowed whenever popCount is at least 1.
     */
    private int getBenefitPopupCount(DialogInfo dialogInfo, int id) {
        if (dialogInfo != null && dialogInfo.getDialogList() != null && dialogInfo.getDialogList().size() > 0) {
            for (int i = 0; i < dialogInfo.getDialogList().size(); i++) {
                if (dialogInfo.getDialogList().get(i).getId() == id) {
                    return dialogInfo.getDialogList().get(i).getCount();
                }
            }
        }
        return 0;
    }

    private void onNightModeUpdate() {
        applyNightMode();
    }

    /**
     * Requests the single-book recommendation (request type "6") for the built-in book and posts
     * recommendBookTask with the first list item. The exposure is reported before posting, and the
     * isSuccess check keeps this response and the shelf callback from both posting the task.
     */
    private void loadRecommendBookPopup() {
        ShelfApi.instance().getRecommendBook(getActivity(), builtinBookId, 2, getActivity().getPackageName(), CommonUtil.getVersionName(), CommonUtil.getChannelId(), "6", 0, new ApiListener() {

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }

                BookShelfRecommend bean = CommonUtil.fromJson(response.getData(), BookShelfRecommend.class);
                if (bean != null && bean.get_$6() != null) {
                    List<BookShelfRecommend._$6Bean.ListBeanXXXX> ls = bean.get_$6().getList();
                    if (ls != null && ls.size() > 0) {
                        BookShelfRecommend._$6Bean.ListBeanXXXX item = ls.get(0);
                        if (item == null) {
                            return;
                        }
                        BiReporter.reportRecommend(getActivity(), "105", "show", item.getBookId(), "0");
                        if (!recommendBookTask.isSuccess()) {
                            recommendBookTask.setData(item);
                            postDialog(recommendBookTask);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Requests the shelf recommendation config (request type "5") and stores it as a one-element
     * list; it then runs showRecommendPopups at once, since the popup checks done while selecting
     * tabs ran before this data arrived.
     */
    private void loadShelfRecommendList() {
        ShelfApi.instance().getRecommendBook(getActivity(), builtinBookId, 2, getActivity().getPackageName(), CommonUtil.getVersionName(), CommonUtil.getChannelId(), "5",
                0, new ApiListener() {

                    @Override
                    public void onResponse(ApiResponse response) {
                        if (response.getCode() != 0) {
                            return;
                        }

                        BookShelfRecommend bean = CommonUtil.fromJson(response.getData(), BookShelfRecommend.class);
                        if (bean != null && bean.get_$5() != null) {
                            // singletonList makes an immutable one-element list;
                            // showRecommendPopups only reads it.
                            shelfRecommendList = java.util.Collections.singletonList(bean.get_$5());
                            showRecommendPopups();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
    }

    /**
     * True only when all three built-in book fields are set, i.e. a book was handed over through
     * the launch extras or a "read" deep link.
     */
    private boolean hasDeepLinkParams() {
        return !TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId) && !TextUtils.isEmpty(builtinChapterId);
    }

    /**
     * && binds before ||: true for a full built-in book, or for a deep-link book id with a chapter
     * id.
     */
    private boolean hasPendingBook() {
        return !TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId) && !TextUtils.isEmpty(builtinChapterId)
                || !TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId);
    }

    /**
     * popupShowing is reset even when no recommend dialog exists; exceptions from dismiss are
     * printed and ignored.
     */
    private void dismissRecommendPopup() {
        try {
            if (recommendPopupDialog != null) {
                recommendPopupDialog.dismiss();
            }
            popupShowing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the pull-activity, seven-sign and shelf-recommendation checks in that order; all are
     * skipped while ForegroundPopupManager reports a popup showing. It runs on every tab selection
     * and when the startup helper finishes.
     */
    private void runPopupChecksInstance() {
        if (ForegroundPopupManager.getInstance().isShowing()) {
            return;
        }
        showPullActIfNeeded();
        tryShowSevenSign(false);
        showRecommendPopups();
    }

    private void resetTeenSettings() {
        // Outside mode 3 (teen mode, per the toast in onCreate), both teen-mode counters are reset
        // to 0.
        if (AppModeManager.instance.getMode() != 3) {
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_last_confirm_password_night", 0);
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_read_time_in_teen", 0);
        }
    }

    private void prefetchBookData() {
        // The shelf refresh runs on the IO dispatcher so onCreate does not wait for it.
        TaskLauncher.launch(Dispatcher.IO, () -> BookShelfRepository.getInstance().refreshData());
    }

    private void selectTab3Again() {
        View view = new View(MainActivity.this);
        view.setId(R.id.main_tab_3);
        selectTab(view);
        currentTabId = view.getId();
    }

    /**
     * The second block alone decides the result, which overrides the first. The dot hides only
     * when the stored read message version equals the current one, hasTabRedDot is false and the
     * dot state is not "new"; e.g. a new message version alone shows it.
     */
    private void updateToolBarRedDots() {
        personalTab.setRedDotVisibility(View.GONE);
        if (AppState.dotStateNew.equals(UserPrefs.getPersonalDotState())) {
            personalTab.setRedDotVisibility(View.VISIBLE);
        }

        if (AppConfigManager.getInstance().getMsgVersion().equals(UserPrefs.getReadMsgVersion()) && !hasTabRedDot
                && !AppState.dotStateNew.equals(UserPrefs.getPersonalDotState())) {
            personalTab.setRedDotVisibility(View.GONE);
        } else {
            personalTab.setRedDotVisibility(View.VISIBLE);
        }
    }

    /**
     * Called on every resume; it resets each tab's exposure state, with a null check per tab.
     */
    private void updateRedDot() {
        if (homeTab != null) {
            homeTab.resetExposure();
        }
        if (storeTab != null) {
            storeTab.resetExposure();
        }
        if (personalTab != null) {
            personalTab.resetExposure();
        }
        if (welfareTab != null) {
            welfareTab.resetExposure();
        }
        if (rankTab != null) {
            rankTab.resetExposure();
        }
    }

    public void resumeWelfareFragment() {
        if (welfareFragment != null) {
            welfareFragment.onResume();
        }
    }

    /**
     * Opens the reader for the book in an OpenReadEvent, passing its source, free state and the
     * temporary-book trace held by ReadSettingManager.
     */
    private void openReadPage(OpenReadEvent event) {
        Intent intent = new Intent(this, ReadActivity.class);
        intent.putExtra("keyBookId", "" + event.getBookId());
        intent.putExtra("keyFrom", event.getFrom());
        intent.putExtra("keyIsTmpBookTrace", ReadSettingManager.getInstance().tmpBookTrace);
        intent.putExtra("keyBookFreeState", event.getFreeState());
        startActivity(intent);
    }

    /**
     * Posts the pull-activity popup when allowed, returning true if posted. It is skipped when
     * disabled by app mode, when popups were turned off by a pause and the base activity is not
     * running, while a deep link or read intent is pending (only before the first pause), when the
     * stored date equals today ("yyyyMMdd"), or when no config JSON is stored.
     */
    private boolean showPullActIfNeeded() {
        if (AppModeManager.instance.isPullActDisabled()) {
            return false;
        }
        boolean enabled = popupsEnabled;
        if (!enabled && !isRunning) {
            return false;
        }
        if (enabled && (AppLaunchInfo.deepLinkOpening || hasDeepLinkParams() || isReadIntent())) {
            return false;
        }

        String pullActDate = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_last_date_show_pull_act", "");
        if (Util.Time.millis2String(System.currentTimeMillis(), "yyyyMMdd").equals(pullActDate)) {
            return false;
        }

        String pullActConfig = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_pull_act_config", "");
        if (TextUtils.isEmpty(pullActConfig)) return false;

        PullActBean pullActBean = null;
        try {
            pullActBean = Util.Gson.fromJson(pullActConfig, PullActBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 活动未生效时不展示
        if (pullActBean != null && pullActBean.getPrizeType() != 0) {
            pullActTask.setData(pullActBean);
            postDialog(pullActTask);
            return true;
        }
        return false;
    }

    /**
     * Loads the shown-popup record from UserPrefs and drops entries not dated today, writing the
     * trimmed record back, so counts in it are per-day. Returns null when nothing is stored.
     */
    private DialogInfo loadDialogInfo() {
        DialogInfo dialogInfo = null;
        String dialogInfoJson = UserPrefs.getDialogInfo();
        if (dialogInfoJson != null && dialogInfoJson.length() > 0) {
            dialogInfo = Util.Gson.fromJson(dialogInfoJson, DialogInfo.class);
            String date = AppUtils.DateHelper.getToday();
            if (dialogInfo != null && dialogInfo.getDialogList() != null) {
                Iterator<DialogInfo.DialogListBean> ite = dialogInfo.getDialogList().iterator();
                while (ite.hasNext()) {
                    DialogInfo.DialogListBean item = ite.next();
                    if (!date.equals(item.getDate())) {
                        ite.remove();
                    }
                }
                UserPrefs.setDialogInfo(Util.Gson.toJson(dialogInfo));
            }
        }
        return dialogInfo;
    }

    private void updateShelfBookReadState(BookShelfRecommend._$5Bean.ListBeanXXX listBeanX, BookInfo book, String trace) {
        // Entries marked isReadDirect go straight to the reader; others go through the shelf's
        // openBook2 path.
        if (listBeanX.isReadDirect) {
            shelfFragment.openReadActivity(book.getSiteBookID(), trace, false, true, false);
        } else {
            shelfFragment.openBook2(book.getSiteBookID(), trace, false);
        }
    }

    private void addAssembleFragment(FragmentTransaction transaction, int containerId, int pageId, String tabName) {
        if (assembleFragment != null && assembleFragment.getPageId() != pageId) { // another section set: a page of its own
            transaction.remove(assembleFragment);
            assembleFragment = null;
        }
        // The new fragment is added under the class-name tag; an existing one with the same page
        // id is only shown.
        if (assembleFragment == null) {
            assembleFragment = BookAssembleFragment.newInstance(pageId, tabName);
            assembleFragment.setIsTab(true);
            transaction.add(containerId, assembleFragment, BookAssembleFragment.class.getName());
        } else {
            transaction.show(assembleFragment);
        }
    }

    /**
     * Created once with the first classify and rank ids; later calls only show it.
     */
    private void addSelectedFragment(FragmentTransaction transaction, int containerId, String classifyId, String rankId) {
        if (selectedFragment == null) {
            selectedFragment = BookSelectedFragment.newInstance(false, classifyId, rankId, "");
            transaction.add(containerId, selectedFragment, BookSelectedFragment.class.getName());
        } else {
            transaction.show(selectedFragment);
        }
    }

    /**
     * Opens the built-in book through the shelf; str2Int converts the stored id string. Called
     * after a "read" deep link added the book to the shelf.
     */
    private void refreshShelfCurrentBook() {
        if (shelfFragment != null) {
            String trace = StatEngine.getInstance().buildTrace("18", "18-1-1", "" + builtinBookId);
            shelfFragment.openBook2(YYUtils.str2Int(builtinBookId), trace, false);
        }
    }

    /**
     * Creates the shelf fragment for the built-in book. The history-tab flag comes from the app
     * config and defaults to 1 without it.
     */
    private void addShelfFragment(FragmentTransaction transaction, int containerId) {
        if (shelfFragment == null) {
            AppBasicInfo appBasicInfo = AppConfigManager.getInstance().getAppBasicInfo();
            int historyTab = appBasicInfo != null ? appBasicInfo.getSupShelfReadHisToryTab() : 1;
            shelfFragment = BookShelfFragment.newInstance(builtinBookName, builtinBookId, builtinChapterId, historyTab);
            transaction.add(containerId, shelfFragment, BookShelfFragment.class.getName());
            shelfFragment.setPopupStateListener(new PopupStateListener() {
                @Override
                public void dismissPopup() {
                    dismissRecommendPopup();
                }

                @Override
                public void onLoginGuide() {
                    // The login guide is tried only on the shelf tab when shelf popups are allowed
                    // (guide type 1), or on tabs 1 to 3 (guide type 2); a guide that shows closes
                    // any open recommend popup.
                    if (currentTabId == R.id.main_tab_0 && UserPrefs.isShelfPopupEnabled()) {
                        if (LoginGuideHelper.tryShowGuide(MainActivity.this, 1) && recommendPopupDialog != null) {
                            recommendPopupDialog.dismiss();
                        }
                    } else if ((currentTabId == R.id.main_tab_1 || currentTabId == R.id.main_tab_2 || currentTabId == R.id.main_tab_3)
                            && LoginGuideHelper.tryShowGuide(MainActivity.this, 2) && recommendPopupDialog != null) {
                        recommendPopupDialog.dismiss();
                    }
                }

                @Override
                public boolean hasPendingBook() {
                    return MainActivity.this.hasPendingBook();
                }

                @Override
                public void clearPendingBook() {
                    // Clears only the built-in book fields; deep-link ids are cleared in
                    // openDeepLinkBook.
                    builtinBookName = "";
                    builtinBookId = "";
                    builtinChapterId = "";
                }
            });

            shelfFragment.setCallback(new BookShelfFragment.ShelfCallback() {
                @Override
                public void onTabChanged(int visibility) {
                    // Lets the shelf hide or show the bottom tab bar, e.g. while it shows a
                    // full-screen mode.
                    toolBarContainer.setVisibility(visibility);
                }

                @Override
                public void onUserLogin(String source) {
                    userLoginEvent(source);
                }

                @Override
                public void onRecommendDialog(BookShelfRecommend._$6Bean.ListBeanXXXX listBeanXXX) {
                    if (!recommendBookTask.isSuccess()) {
                        recommendBookTask.setData(listBeanXXX);
                        postDialog(recommendBookTask);
                    }
                }
            });
        } else {
            transaction.show(shelfFragment);
        }
    }

    /**
     * Creates the store fragment on first use; its popup listener can dismiss the recommend popup
     * and query the pending book, while login guide and clear requests are ignored.
     */
    private void addStoreFragment(FragmentTransaction transaction, int containerId) {
        if (storeFragment == null) {
            storeFragment = BookStoreFragment.newInstance();
            storeFragment.setPopupStateListener(new PopupStateListener() {
                @Override
                public void dismissPopup() {
                    dismissRecommendPopup();
                }

                @Override
                public boolean hasPendingBook() {
                    return MainActivity.this.hasPendingBook();
                }

                @Override
                public void onLoginGuide() {
                }

                @Override
                public void clearPendingBook() {
                }
            });
            transaction.add(containerId, storeFragment, BookStoreFragment.class.getName());
        } else {
            transaction.show(storeFragment);
        }
    }

    /**
     * The code and result are ignored; the shelf refresh is posted to the UI thread.
     */
    private void postShelfRefresh(int code, Object o) {
        YYHandler.getInstance().runOnUi(() -> refreshShelfCurrentBook());
    }

    private void addSinglePageFragment(FragmentTransaction transaction, int containerId, String chanId) {
        if (storeSinglePageFragment == null) {
            storeSinglePageFragment = BookStoreSinglePageFragment.newInstance(chanId);
            transaction.add(containerId, storeSinglePageFragment, BookStoreSinglePageFragment.class.getName());
        } else {
            transaction.show(storeSinglePageFragment);
        }
    }

    private void addAdSinglePageFragment(FragmentTransaction transaction, int containerId, String chanId) {
        if (singlePageFragment == null) {
            singlePageFragment = BookStoreSinglePageFragment.newInstance(chanId);
            transaction.add(containerId, singlePageFragment, BookStoreSinglePageFragment.class.getName());
        } else {
            transaction.show(singlePageFragment);
        }
    }

    /**
     * Skips the cash sign-in popup when the user already withdrew today, or when CashSignHelper
     * says it may not be shown to this user.
     */
    private void onCashSignDataReceived(SignData data) {
        if (data.getIsTodayWithdraw() == 1) {
            return;
        }
        if (CashSignHelper.canShow(UserPrefs.getUserId())) {
            cashSignTask.setData(data);
            postDialog(cashSignTask);
        }
    }

    private void addWelfareFragment(FragmentTransaction transaction, int containerId) {
        if (welfareFragment == null) {
            welfareFragment = BookWelfareFragment.newInstance();
            transaction.add(containerId, welfareFragment, BookWelfareFragment.class.getName());
        } else {
            transaction.show(welfareFragment);
        }
    }

    /**
     * Created once with the tab name from the first switch; later switches only show it.
     */
    private void addClassifyFragment(FragmentTransaction transaction, int containerId, String classifyId, String trace, String tabName) {
        if (classifyFragment == null) {
            classifyFragment = BookClassifyFragment.newInstance(classifyId, trace, false, tabName);
            classifyFragment.setPopupStateListener(new PopupStateListener() {
                @Override
                public void dismissPopup() {
                    dismissRecommendPopup();
                }

                @Override
                public boolean hasPendingBook() {
                    return MainActivity.this.hasPendingBook();
                }

                @Override
                public void onLoginGuide() {
                }

                @Override
                public void clearPendingBook() {
                }
            });
            transaction.add(containerId, classifyFragment, BookClassifyFragment.class.getName());
        } else {
            transaction.show(classifyFragment);
        }
    }

    /**
     * The stored rank ids only apply at creation; later rank changes go through selectRank in
     * onRankTabEvent.
     */
    private void addRankFragment(FragmentTransaction transaction, int containerId, int classifyId, int rankId, int navType, int navId, String tabName) {
        if (rankFragment == null) {
            rankFragment = BookRankListNewFragment.newInstance(false, classifyId, rankId, navType, navId, "", tabName);
            rankFragment.setIsTab(true);
            rankFragment.setPopupStateListener(new PopupStateListener() {
                @Override
                public void dismissPopup() {
                    dismissRecommendPopup();
                }

                @Override
                public boolean hasPendingBook() {
                    return MainActivity.this.hasPendingBook();
                }

                @Override
                public void onLoginGuide() {
                }

                @Override
                public void clearPendingBook() {
                }
            });
            transaction.add(containerId, rankFragment, BookRankListNewFragment.class.getName());
        } else {
            transaction.show(rankFragment);
        }
    }

    private void addPersonalFragment(FragmentTransaction transaction, int containerId) {
        if (personalFragment == null) {
            personalFragment = PersonalFragment.newInstance();
            transaction.add(containerId, personalFragment, PersonalFragment.class.getName());
        } else {
            transaction.show(personalFragment);
        }
    }

    private void addWebFragment(FragmentTransaction transaction, int containerId, String jumpUrl) {
        if (webFragment == null) {
            webFragment = WebViewFragment.newInstance(jumpUrl);
            transaction.add(containerId, webFragment, WebViewFragment.class.getName());
        } else {
            transaction.show(webFragment);
        }
    }

    private void addSecondWebFragment(FragmentTransaction transaction, int containerId, String jumpUrl) {
        if (secondWebFragment == null) {
            secondWebFragment = WebViewFragment.newInstance(jumpUrl);
            transaction.add(containerId, secondWebFragment, WebViewFragment.class.getName());
        } else {
            transaction.show(secondWebFragment);
        }
    }

    /**
     * Position 4 selects main_tab_3; any other position, including -1, selects main_tab_2.
     */
    private void selectBenefitTab() {
        View view = new View(MainActivity.this);
        view.setId(benefitTabPosition == 4 ? R.id.main_tab_3 : R.id.main_tab_2);
        selectTab(view);
        currentTabId = view.getId();
    }

    /**
     * Switches the fragment container to the page for a tab id inside one transaction: every held
     * fragment is hidden first, then one is added or shown. The middle slots route through
     * dispatchJumpUrl with the config URL, falling back to the welfare route for tab 2 and the
     * rank route for tab 3. After commit, the tab's key ("tab1" to "tab5") is checked against the
     * behavior config to set setBehaviorForbidden.
     */
    @SuppressLint("NonConstantResourceId")
    private void switchFragmentForTab(int id) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 先隐藏所有的Fragment
        hideAllFragments(transaction);

        String tabKey;
        switch (id) {
            case R.id.main_tab_0:
                addShelfFragment(transaction, R.id.fragment_container);
                tabKey = "tab1";
                break;
            case R.id.main_tab_1:
                addStoreFragment(transaction, R.id.fragment_container);
                StatEngine.getInstance().reportEvent("30-2-2", "show", new HashMap<>());
                tabKey = "tab2";
                break;
            case R.id.main_tab_2: {
                String jumpUrl = "evveza://tab/bookWelfare";
                int jumpUrlId = 0;
                String clickTrace = "";
                AppBasicInfo.TabConfListBean tabConfListBean = AppConfigManager.getInstance().getTab3Config();
                if (tabConfListBean != null) {
                    // A config URL replaces the default only when non-empty, but the config
                    // description is always passed on as the tab name.
                    if (!TextUtils.isEmpty(tabConfListBean.jumpUrl)) {
                        jumpUrl = tabConfListBean.jumpUrl;
                        jumpUrlId = tabConfListBean.jumpUrlId;
                    }
                    clickTrace = tabConfListBean.description;
                }
                dispatchJumpUrl(jumpUrl, transaction, R.id.fragment_container, jumpUrlId, clickTrace);
                tabKey = "tab3";
            }
            break;
            case R.id.main_tab_3: {
                String jumpUrl = "evveza://tabV4/rank/index/v4";
                int jumpUrlId = 0;
                String clickTrace = "";
                AppBasicInfo.TabConfListBean tabConfListBean = AppConfigManager.getInstance().getTab4Config();
                if (tabConfListBean != null) {
                    if (!TextUtils.isEmpty(tabConfListBean.jumpUrl)) {
                        jumpUrl = tabConfListBean.jumpUrl;
                        jumpUrlId = tabConfListBean.jumpUrlId;
                    }
                    clickTrace = tabConfListBean.description;
                }
                dispatchJumpUrl(jumpUrl, transaction, R.id.fragment_container, jumpUrlId, clickTrace);
                tabKey = "tab4";
            }
            break;
            case R.id.main_tab_4:
                addPersonalFragment(transaction, R.id.fragment_container);
                hasTabRedDot = false;
                StatEngine.getInstance().reportEvent("30-2-5", "show", new HashMap<>());
                tabKey = "tab5";
                break;
            default:
                tabKey = null;
                break;
        }
        // 提交事务
        transaction.commitAllowingStateLoss();

        boolean isForbid = false;
        AppBasicInfo appBasicInfo = AppConfigManager.getInstance().getAppBasicInfo();
        if (appBasicInfo != null) {
            AppBasicInfo.BehaviorConf behaviorConf = appBasicInfo.behaviorConf;
            if (behaviorConf != null && behaviorConf.isForbid(tabKey) && tabKey != null) {
                isForbid = true;
            }
        }
        setBehaviorForbidden(isForbid);
    }

    /**
     * Records the index, refreshes the welfare page's ad state when index 2 is chosen, and checks
     * only the ToolBar whose child position equals the index; non-ToolBar children still count
     * toward positions.
     */
    private void setTabChecked(int index) {
        currentTabIndex = index;
        if (index == 2 && welfareFragment != null && welfareFragment.isAdded()) {
            welfareFragment.refreshAdState();
        }
        for (int i = 0; i < toolBarContainer.getChildCount(); ++i) {
            View view = toolBarContainer.getChildAt(i);
            if (view instanceof ToolBar) {
                if (index == i) {
                    ((ToolBar) view).setChecked(true);
                } else {
                    ((ToolBar) view).setChecked(false);
                }
            }
        }
    }

    /**
     * Picks the tab's animation asset from its jump URL; URLs matching no known route get "",
     * which is passed to setTabConfig as is.
     */
    private String tabLottiePath(AppBasicInfo.TabConfListBean TabConfig) {
        String url = TabConfig.jumpUrl;
        if (url.contains("evveza://tab/bookWelfare")) {
            return "lottie/tab_book_welfare.json";
        } else if (url.contains("evveza://tabV3/classify")) {
            return "lottie/tab_book_classify.json";
        } else if (url.contains("evveza://tabV4/rank/index/v4") || url.contains("evveza://bookStore/secSet")) {
            return "lottie/tab_book_rank.json";
        }
        return "";
    }

    /**
     * Adds or shows the page a jump URL names. App-scheme URLs map to the welfare, classify, rank,
     * section-set or single-channel pages; any other app-scheme URL adds nothing. Other URLs open
     * in the web fragment.
     */
    private void dispatchJumpUrl(String jumpUrl, FragmentTransaction transaction, int containerId, int clickLogId, String tabName) {
        if (jumpUrl.startsWith("evveza://")) {
            if (jumpUrl.contains("evveza://tab/bookWelfare")) {
                addWelfareFragment(transaction, containerId);
                StatEngine.getInstance().reportEvent("30-2-3", "show", new HashMap<>());
            } else if (jumpUrl.contains("evveza://tabV3/classify")) {
                addClassifyFragment(transaction, containerId, "", "", tabName);
            } else if (jumpUrl.contains("evveza://tabV4/rank/index/v4")) {
                addRankFragment(transaction, containerId, rankClassifyId, rankListId, 0, 0, tabName);
            } else if (jumpUrl.contains("evveza://bookStore/secSet")) {
                // The section-set prefix is 25 characters, so substring(26) also skips the one
                // separator after it and parses the rest as the page id; parseIntSafe turns a bad
                // id into 0.
                if (jumpUrl.length() > 26) {
                    addAssembleFragment(transaction, containerId, parseIntSafe(jumpUrl.substring(26)), tabName);
                }
            } else if (jumpUrl.contains("evveza://tabV2/bookStore/single/chan") && jumpUrl.length() > 37) {
                String chanId = jumpUrl.substring(37);
                if (CommonUtil.isNumeric(chanId)) {
                    addSinglePageFragment(transaction, containerId, chanId);
                    StatEngine.getInstance().reportEvent("30-2-6", "show", StatEngine.getInstance().createSimpleParams(clickLogId, "", ""));
                }
            }
        } else {
            String whole;
            if (jumpUrl.startsWith("http://") || jumpUrl.startsWith("https://")) {
                whole = jumpUrl;
            } else {
                // A URL without http or https is treated as a path on the app's web host, and the
                // full-screen flag is added with "&" when a query already exists and "?"
                // otherwise. Example: "/a?b=1" becomes the host plus "/a?b=1&YYFullScreen=1".
                whole = "https://reader2.novel-app.example" + jumpUrl;
                if (!whole.contains("YYFullScreen=1")) {
                    if (whole.contains("?") && !whole.endsWith("?")) {
                        whole += "&YYFullScreen=1";
                    } else {
                        whole += "?YYFullScreen=1";
                    }
                }
            }
            addWebFragment(transaction, containerId, whole);
            StatEngine.getInstance().reportEvent("30-2-7", "show", StatEngine.getInstance().createSimpleParams(clickLogId, "", ""));
        }
    }

    /**
     * Returns 0 when the text is not an integer, e.g. for "" or "12a".
     */
    private int parseIntSafe(String value) {
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Every fragment field must be listed here; a field left out would stay visible under the
     * newly shown page.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (shelfFragment != null) {
            transaction.hide(shelfFragment);
        }
        if (storeFragment != null) {
            transaction.hide(storeFragment);
        }
        if (welfareFragment != null) {
            transaction.hide(welfareFragment);
        }
        if (rankFragment != null) {
            transaction.hide(rankFragment);
        }
        if (classifyFragment != null) {
            transaction.hide(classifyFragment);
        }
        if (selectedFragment != null) {
            transaction.hide(selectedFragment);
        }
        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }
        if (storeSinglePageFragment != null) {
            transaction.hide(storeSinglePageFragment);
        }
        if (singlePageFragment != null) {
            transaction.hide(singlePageFragment);
        }
        if (webFragment != null) {
            transaction.hide(webFragment);
        }
        if (secondWebFragment != null) {
            transaction.hide(secondWebFragment);
        }
        if (assembleFragment != null) {
            transaction.hide(assembleFragment);
        }
    }

    private void loginByUserEvent(String tag) {
        userLoginEvent(tag);
    }

    /**
     * Decides what the seven-day sign data leads to. Nothing happens when sign-in is finished or
     * the dialog was already shown today. With an interval set, the gap from the last show date to
     * today's start must be at least intervalDays + 1 days: with 2, a show 3 days ago passes (3
     * days is not under 3) but 2 days ago returns.
     */
    private void handleSevenSignData(SignData data, boolean isAtOnce) {
        if (SignRecordHelper.isSignFinished(UserPrefs.getUserId())) return;

        String lastShowDate = SignRecordHelper.getRecord(UserPrefs.getUserId()).lastShowDate;
        String today = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
        if (today.equals(lastShowDate)) return;
        int intervalDays = KVStore.instance.get(SignConfigStore.class).getIntervalDays();
        if (intervalDays > 0 && Util.Time.getDayStartTimeMillis(System.currentTimeMillis()) - Util.Time.string2Millis(lastShowDate, "yyyy-MM-dd") < (intervalDays + 1) * 24L * 3600L * 1000L) {
            return;
        }
        String userId = UserPrefs.getUserId();
        SignConfigStore.SignRecord signRecord = SignRecordHelper.getRecord(userId);
        // Already signed today: only the level and the watch date are saved, and no dialog is
        // posted.
        if (data.getIsTodaySign() == 1) {
            signRecord.levelId = data.getLevelId();
            if (data.getIsTodayWatchTV() == 1) {
                signRecord.watchTvDate = Util.Time.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
            }
            SignRecordHelper.saveRecord(userId);
        } else {
            if (shouldShowSignDialog(data)) {
                // isAtOnce picks the level-128 task used on resume, otherwise the level-4 task.
                if (isAtOnce) {
                    sevenSignAtOnceTask.setData(data);
                    postDialog(sevenSignAtOnceTask);
                } else {
                    sevenSignTask.setData(data);
                    postDialog(sevenSignTask);
                }
            }
        }
    }

    /**
     * Always reselects the store tab, even when it is already shown, then selects the event's
     * sub-tab.
     */
    private void onBookStoreTabEvent(BookStoreMessageEvent event) {
        View view = new View(MainActivity.this);
        view.setId(R.id.main_tab_1);
        selectTab(view);
        currentTabId = view.getId();
        if (storeFragment != null) {
            storeFragment.selectChannel(event.getSubTabId());
        }
    }

    /**
     * Goes to the slot at main_tab_2 and selects the sub-tab on the selected fragment when it
     * exists.
     */
    private void onRankTabResume(BookStoreMessageEvent event) {
        View view = new View(MainActivity.this);
        view.setId(R.id.main_tab_2);
        selectTab(view);
        currentTabId = view.getId();
        if (selectedFragment != null) {
            selectedFragment.selectSubTab(event.getSubTabId());
        }
    }

    /**
     * Shows the exit prompt and reports its show, confirm and cancel. On confirm, speech is
     * stopped first (a failure there is printed and ignored) and the process then exits.
     */
    private void confirmExit() {
        String tips = getResources().getString(R.string.quit_app_tips);
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("type", "1");
        Map exposeMap = StatEngine.getInstance().createParams(0, "", stringStringHashMap);
        DialogHelper.getInstance().showTipDialog(getSupportFragmentManager(), tips, "", getResources().getString(R.string.tip_confirm_exit), 0, new AppTipDialog.OnTipClickListener() {
            @Override
            public void onCancel() {
                StatEngine.getInstance().reportEvent("30-3-3", "click", exposeMap);
            }

            @Override
            public void onConfirm() {
                StatEngine.getInstance().reportEvent("30-3-2", "click", exposeMap);
                try {
                    UserPrefs.setSpeechRunning(false);
                    SpeechService.stopService(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EvveZaApplication.getInstance().exitApp();
                exitProcess();
                MainActivity.this.finish();
            }

            @Override
            public void onViewCreate() {
                StatEngine.getInstance().reportEvent("30-3-1", "show", exposeMap);
            }
        });
    }

    /**
     * Closes the alert window, releases the floating ball, book sync and speech player, dismisses
     * both recommend dialogs, and after super unregisters from EventBus and the network receiver.
     */
    @Override
    public void onDestroy() {
        if (AlertWindow.instance != null) {
            AlertWindow.instance.closeView();
        }
        FloatBallManager.getInstance().release();
        BookSyncManager.getInstance().release();
        if (recommendPopupDialog != null) {
            recommendPopupDialog.dismiss();
        }
        if (rewardPopupDialog != null) {
            rewardPopupDialog.dismiss();
        }
        SpeechPlayerManager.getInstance().release();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NetChangeReceiver.unregisterObserver(netObserver);
        NetChangeReceiver.unRegisterReceiver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembers whether the personal tab was up so onResume can refresh that page.
        refreshPersonalOnResume = currentTabId == R.id.main_tab_4;
        // The first pause turns popups off for good and drops queued seven-sign and pull-activity
        // tasks, so they do not appear on top of the next screen.
        if (popupsEnabled) {
            popupsEnabled = false;
            dialogManager.removeDialog(sevenSignTask);
            dialogManager.removeDialog(pullActTask);
        }
    }

    /**
     * The shelf knows the cloud shelf's state (nothing to import): a start-up step that waited for
     * it (show) goes on — the permission, then the popups.
     */
    public void showStartupGuide(boolean show) {
        // Runs the startup permission flow only when told to and the activity is not finishing.
        if (show && startupHelper != null && !isFinishing()) {
            startupHelper.start(this, false);
        }
    }

    private Context getThisContext() {
        return this;
    }

    public Context getMainContext() {
        getThisContext();
        return this;
    }

    /**
     * 展示弹窗推荐
     */
    private void showRecommendPopups() {
        // Posts the shelf recommendation popup for the first config entry still under its daily
        // popCount. It is skipped on the very first launch, because onCreate sets the
        // authorize-bind value to "1" only when it was empty; it is also skipped on the benefit
        // tab while sign-in is unfinished.
        if (shelfRecommendList != null && shelfRecommendList.size() > 0) {
            if ("1".equals(UserPrefs.getAuthorizeBind())) {
                return;
            }
            // benefitTabPosition counts slots from 1 and currentTabIndex from 0, so position 3
            // matches index 2.
            if (currentTabIndex == (benefitTabPosition - 1) && !SignRecordHelper.isSignFinished(UserPrefs.getUserId())) {
                return;
            }
            DialogInfo dialogInfo = loadDialogInfo();
            for (int i = 0; i < shelfRecommendList.size(); ++i) {
                BookShelfRecommend._$5Bean rec = shelfRecommendList.get(i);
                int count = getBenefitPopupCount(dialogInfo, rec.getId());
                if (count < rec.getPopCount()) {
                    // 书架、书城之后的tab位置从0开始计数，需转为弹窗配置的位置
                    int idx = currentTabIndex + 1;
                    // Plain substring match on the position string. Example: on the store tab the
                    // index is 1, so idx is 2 and a popPosition of "1,2" matches; a non-matching
                    // entry ends the search without trying later ones.
                    if (!rec.getPopPosition().contains(String.valueOf(idx))) {
                        return;
                    }
                    // Only the entry's first list item is checked; its type must be 1 or the app
                    // mode other than 4, and a task already shown blocks a second post.
                    if (rec.getList() != null && rec.getList().size() != 0 && rec.getList().get(0) != null
                            && (rec.getList().get(0).getType() == 1 || AppModeManager.instance.getMode() != 4)
                            && !shelfRecommendTask.isSuccess()) {
                        shelfRecommendTask.setData(rec);
                        postDialog(shelfRecommendTask);
                    }
                    return;
                }
            }
        }
    }

    /**
     * A read intent needs an "s" extra and the "t" extra equal to "read".
     */
    private boolean isReadIntent() {
        if (!getIntent().hasExtra("s")) return false;
        String t = getIntent().getStringExtra("t");
        return "read".equals(t);
    }

    /**
     * Reads deep-link extras, defaulting missing strings to "". Share channel and user are read
     * only for share links and otherwise keep their old values.
     */
    private void readDeepLinkBundle(Bundle bundle) {
        if (bundle == null) return;
        deepLinkPath = bundle.getString("intent_deep_link_path", "");
        deepLinkUri = bundle.getString("intent_deep_link_uri", "");
        deepLinkBookId = bundle.getString("intent_deep_link_book_id", "");
        deepLinkChapterId = bundle.getString("intent_deep_link_chapter_id", "");

        deepLinkIsShare = bundle.getBoolean("intent_deep_link_is_share", false);
        if (deepLinkIsShare) {
            deepLinkShareChannel = bundle.getString("intent_deep_link_share_channel", "");
            deepLinkShareUserId = bundle.getString("intent_deep_link_share_userid", "");
        }
        // Marks a read link as opening app-wide only for a signed-in user with book and chapter
        // ids; this flag makes the pull-activity and seven-sign checks wait while popups are
        // enabled.
        if (UserPrefs.hasAccount() && "path_read".equals(deepLinkPath) && !TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId) && !AppLaunchInfo.deepLinkOpening) {
            AppLaunchInfo.deepLinkOpening = true;
        }
    }

    /**
     * Acts on the deep-link fields. Share links go to openBookByDeepLink whatever the account
     * state; every other path needs an account.
     */
    private void handleDeepLinkPath() {
        if (deepLinkIsShare) {
            openBookByDeepLink();
            return;
        }
        if (TextUtils.isEmpty(deepLinkPath) || !UserPrefs.hasAccount()) {
            return;
        }
        switch (deepLinkPath) {
            case "path_read":
                if (!TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId)) {
                    StatEngine.getInstance().reportDeepLink("50-3-2", deepLinkBookId, 0, 0, "");
                    // Resolves the link's book id to a shelf book id; success opens it through the
                    // shelf on the UI thread, and failure only reports the code and message.
                    ShelfApi.instance().getBookInfoByWapId(this, deepLinkBookId, deepLinkChapterId, new ShelfApi.OnBookListener() {
                        @Override
                        public void openBook(int bookId) {
                            StatEngine.getInstance().reportDeepLink("50-3-3", deepLinkBookId, bookId, 0, "");
                            YYHandler.getInstance().runOnUi(() -> openDeepLinkBook(bookId, "19-1-1"));
                        }

                        @Override
                        public void onOpenFail(int code, String message) {
                            StatEngine.getInstance().reportDeepLink("50-3-3", deepLinkBookId, 0, code, message);
                        }
                    });
                }
                break;
            case "path_bookStore": {
                View view = new View(MainActivity.this);
                view.setId(R.id.main_tab_1);
                selectTab(view);
                currentTabId = view.getId();
            }
            break;
            case "path_web":
                if (!TextUtils.isEmpty(deepLinkUri)) {
                    WebViewActivity.showWithTrace(this, deepLinkUri, "unknown", "", "18-1-2");
                }
                break;
            case "path_bookshelf": {
                View view = new View(MainActivity.this);
                view.setId(R.id.main_tab_0);
                selectTab(view);
                currentTabId = view.getId();
            }
            break;
            // A path_jump link changes only the fragment container; the tab bar's checked tab and
            // currentTabId stay as they were.
            case "path_jump": { // a tab page's link (SchemeHandler): the page it names
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                hideAllFragments(transaction);
                dispatchJumpUrl(deepLinkUri, transaction, R.id.fragment_container, 0, "");
                transaction.commitAllowingStateLoss();
            }
            break;
        }
    }

    /**
     * Clears the deep-link ids before opening, so hasPendingBook no longer reports this book;
     * nothing happens without a shelf fragment.
     */
    private void openDeepLinkBook(int bookId, String traceId) {
        if (shelfFragment != null) {
            String trace = StatEngine.getInstance().buildTrace("19", traceId, "" + deepLinkBookId);
            deepLinkBookId = "";
            deepLinkChapterId = "";
            shelfFragment.openBook2(bookId, trace, true);
        }
    }

    /**
     * Only share links to the read path with book and chapter ids are handled; the start, success
     * and failure are each reported with the share user and channel.
     */
    private void openBookByDeepLink() {
        if (deepLinkPath.equals("path_read") && !TextUtils.isEmpty(deepLinkBookId) && !TextUtils.isEmpty(deepLinkChapterId)) {
            StatEngine.getInstance().reportShareDeepLink("50-4-1", deepLinkBookId, deepLinkShareUserId, deepLinkShareChannel, 0, "");
            ShelfApi.instance().getBookInfoByDeeplinkId(this, deepLinkBookId, deepLinkChapterId, new ShelfApi.OnBookListener() {
                @Override
                public void onOpenFail(int code, String message) {
                    StatEngine.getInstance().reportShareDeepLink("50-4-3", deepLinkBookId, deepLinkShareUserId, deepLinkShareChannel, 0, "");
                }

                @Override
                public void openBook(int bookId) {
                    StatEngine.getInstance().reportShareDeepLink("50-4-2", deepLinkBookId, deepLinkShareUserId, deepLinkShareChannel, 0, "");
                    YYHandler.getInstance().runOnUi(() -> openDeepLinkBook(bookId, "50-4-2"));
                }
            });
        }
    }

    /**
     * Builds the home screen. Night mode is synced before super so pages read the right mode;
     * external launches are refused in modes 3 and 2; extras are read, views and tabs bound and
     * the benefit slot worked out, the shelf is always shown first, then the configured start tab.
     * Afterwards the bus and network observer are registered, deep links and shortcuts handled and
     * the popup data requested.
     */
    @Override
    @RequiresApi(api = 21)
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Window features must be requested before setContentView.
            requestWindowFeature(13);
        }
        // 未手动设置夜间模式时跟随系统
        if (!KVStore.instance.get(ReadModeStore.class).isNightModeManual()) {
            // Only the system's clearly night or day values change the reader setting; an
            // undefined mode leaves it as stored.
            int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            ReadSettingInfo readStyleInfo = ReadSettingManager.getInstance().getReadSettingInfo();
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    readStyleInfo.setNight(false);
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    readStyleInfo.setNight(true);
                    break;
            }
        }
        super.onCreate(savedInstanceState);
        activityHashCode = hashCode();
        // 青少年模式与基本功能模式下拦截外部拉起
        if (getIntent().hasExtra("t")) {
            int mode = AppModeManager.instance.getMode();
            if (mode == 3) {
                ToastUtils.showText("当前处于青少年模式，无法使用该功能", Toast.LENGTH_SHORT);
                finish();
                return;
            }
            if (mode == 2) {
                ToastUtils.showText("当前处于基本功能模式，无法使用该功能", Toast.LENGTH_SHORT);
                finish();
                return;
            }
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            builtinBookName = bundle.getString("intent_builtin_book_name", "");
            builtinBookId = bundle.getString("intent_builtin_book_id", "");
            builtinChapterId = bundle.getString("intent_builtin_chapter_id", "");
            builtinSiteId = bundle.getString("intent_builtin_site_id", "");
            shortcutBundleType = bundle.getInt("shortcut_bundle_type", -1);
        }
        readDeepLinkBundle(bundle);
        setContentView(R.layout.activity_main);
        AppLaunchInfo.mainShown = System.currentTimeMillis();
        StatEngine.getInstance().setLaunchInfo(AppLaunchInfo.launchFrom, AppLaunchInfo.launchStart, AppLaunchInfo.mainShown);

        //去除全屏标记
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears the full-screen flag, so the status bar shows on the home screen.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);

        AdManager.getInstance().init(this, 15, 95);
        // Launching the home screen clears the launcher badge count and its stored red-point flag.
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_app_launcher_red_point", 0);
        EvveZaApplication.setBadgeNum(0);

        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).autoDarkModeEnable(true).hideBar(BarHide.FLAG_SHOW_BAR)
                .navigationBarColor(R.color.colorWhite).init();

        TagRecorder.setTag("deviceId", "" + CommonUtil.getDeviceInfo().getDeviceId());
        LaunchInitHelper.init(this);
        WechatApi.getInstance().registerApp(MainActivity.this);
        toolBarContainer = (ViewGroup) findViewById(R.id.tool_bar);
        FrameLayout bottomHolder = (FrameLayout) findViewById(R.id.main_bottom_root);
        tab3Tip = (TextView) findViewById(R.id.main_tab3_tip);
        tab4Tip = (TextView) findViewById(R.id.main_tab4_tip);
        // 全面屏底部适配
        if (AppUtils.ScreenHelper.isFullScreenDevice() && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomHolder.getLayoutParams();
            notchPadding = Util.Size.dp2px(15.0F);
            layoutParams.height = notchPadding;
            bottomHolder.setLayoutParams(layoutParams);
        }

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        tabMaskLayout = (FrameLayout) findViewById(R.id.main_tab_3_mask);
        rankTab = (ToolBar) findViewById(R.id.main_tab_3);
        rankTab.setOnClickListener(this);
        storeTab = (ToolBar) findViewById(R.id.main_tab_1);
        storeTab.setReportInfo("30-1-2", 0, "20", new HashMap<>());
        storeTab.setOnClickListener(this);
        welfareTab = (ToolBar) findViewById(R.id.main_tab_2);
        welfareTab.setOnClickListener(this);
        tabMaskLayout.setOnClickListener(v -> onTabMaskClicked(v));

        // A null config leaves the tab's visibility as the layout set it; status 1 shows it with
        // its configured look, anything else hides it.
        AppBasicInfo.TabConfListBean tabWelfare = AppConfigManager.getInstance().getTab3Config();
        if (tabWelfare != null) {
            if (tabWelfare.status == 1) {
                welfareTab.setVisibility(View.VISIBLE);
                welfareTab.setTabConfig(tabWelfare, tabLottiePath(tabWelfare));
            } else {
                welfareTab.setVisibility(View.GONE);
            }
        }

        AppBasicInfo.TabConfListBean tabRank = AppConfigManager.getInstance().getTab4Config();
        if (tabRank != null) {
            if (tabRank.status == 1) {
                rankTab.setVisibility(View.VISIBLE);
                rankTab.setTabConfig(tabRank, tabLottiePath(tabRank));
            } else {
                rankTab.setVisibility(View.GONE);
            }
        }

        // Must run after the visibilities above, since it reads them to pick the benefit slot.
        applyBenefitTabConfig(tabWelfare, tabRank);
        // When the benefit config hides the benefit tab, its slot is hidden and the position
        // becomes -1 whatever applyBenefitTabConfig chose.
        if (AppConfigManager.getInstance().getBenefitConfig() != null && AppConfigManager.getInstance().getBenefitConfig().isBenefitTabHide()) {
            if (benefitTabPosition == 3) {
                welfareTab.setVisibility(View.GONE);
            } else if (benefitTabPosition == 4) {
                rankTab.setVisibility(View.GONE);
            }
            benefitTabPosition = -1;
            BenefitTabManager.getInstance().setBenefitTabEnabled(false);
        }
        homeTab = (ToolBar) findViewById(R.id.main_tab_0);
        homeTab.setReportInfo("30-1-1", 0, "20", new HashMap<>());
        homeTab.setOnClickListener(this);
        personalTab = (ToolBar) findViewById(R.id.main_tab_4);
        personalTab.setReportInfo("30-1-5", 0, "20", new HashMap<>());
        personalTab.setOnClickListener(this);
        AppBasicInfo appBasicInfo = AppConfigManager.getInstance().getAppBasicInfo();
        hasTabRedDot = appBasicInfo != null && (appBasicInfo.isMsgUpdate == 1 || (!TextUtils.isEmpty(appBasicInfo.vipExpireMsgKey) && !KVStore.instance.get(VipMsgStore.class).getLastVipExpireMsgKey()
                .equals(appBasicInfo.vipExpireMsgKey)));
        updateToolBarRedDots();
        startupHelper.setListener(new StartupPermissionHelper.Listener() {
            @Override
            public void onReady() {
                initDefaultSettings();
                updateToolBarRedDots();
            }

            @Override
            public void onFinish() {
                try {
                    runPopupChecksInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A user without an account who arrives with a built-in book gets the unknown gender.
        if (!UserPrefs.hasAccount()) {
            if (!TextUtils.isEmpty(builtinBookName) && !TextUtils.isEmpty(builtinBookId) && !TextUtils.isEmpty(builtinChapterId)) {
                UserPrefs.setGender(Gender.UNKNOWN.getName());
            }
        }
        // Read before recordLaunch so the first-launch state is not already overwritten; the first
        // launch also resets the new-user flag.
        firstLaunch = UserPrefs.isFirstLaunch();
        UserPrefs.recordLaunch();
        if (firstLaunch) {
            UserPrefs.setNewUserFlag(0);
            UserPrefs.initFirstLaunch();
        }
        // The shelf is always created first, since deep-link and shortcut handling below open
        // books through shelfFragment.
        selectShelfTab();
        onActivityVisible();
        prefetchBookData();
        // Empty becomes "1" and "1" becomes "n", so the value is "1" only during the first launch;
        // showRecommendPopups returns early while it is "1".
        String authorizeBind = UserPrefs.getAuthorizeBind();
        if (TextUtils.isEmpty(authorizeBind)) {
            UserPrefs.setAuthorizeBind("1");
        } else if ("1".equals(authorizeBind)) {
            UserPrefs.setAuthorizeBind("n");
        }

        View view = new View(MainActivity.this);

        // Start-tab values: 1 shelf, 2 store, 3 benefit, 5 personal, 6 welfare slot, 7 rank slot.
        // A local-book launch or shortcut 8 forces the shelf, and shortcut 7 forces benefit when
        // the benefit tab exists. Values without a case, or benefit with position -1, keep the
        // shelf chosen above.
        int st = AppConfigManager.getInstance().getStartTab();
        if ((getIntent() != null && getIntent().getBooleanExtra("key_main_jump_read_local_book", false)) || shortcutBundleType == 8) {
            st = 1;
        } else if (shortcutBundleType == 7 && benefitTabPosition != -1) {
            st = 3;
        }
        st = adjustTabForConfig(st);
        switch (st) {
            case 1: // 书架
                currentTabId = R.id.main_tab_0;
                view.setId(R.id.main_tab_0);
                selectTab(view);
                break;
            case 2: // 书城
                currentTabId = R.id.main_tab_1;
                view.setId(R.id.main_tab_1);
                selectTab(view);
                break;
            case 5: // 我的
                currentTabId = R.id.main_tab_4;
                view.setId(R.id.main_tab_4);
                selectTab(view);
                break;
            case 3: { // 福利
                if (benefitTabPosition == 3) {
                    currentTabId = R.id.main_tab_2;
                    view.setId(R.id.main_tab_2);
                    selectTab(view);
                } else if (benefitTabPosition == 4) {
                    currentTabId = R.id.main_tab_3;
                    view.setId(R.id.main_tab_3);
                    selectTab(view);
                }
                break;
            }
            case 6:
                currentTabId = R.id.main_tab_2;
                view.setId(R.id.main_tab_2);
                selectTab(view);
                if (welfareFragment != null) {
                    welfareFragment.markOpenFromShortcut();
                }
                break;
            case 7:
                BookRankListNewFragment.fromShortcut = true;
                currentTabId = R.id.main_tab_3;
                view.setId(R.id.main_tab_3);
                selectTab(view);
                break;
        }

        // Tells BenefitTabManager whether the start tab is the enabled benefit page.
        if (currentTabId == R.id.main_tab_2 && benefitTabPosition == 3 && BenefitTabManager.getInstance().isBenefitTabEnabled() || (currentTabId == R.id.main_tab_3 && benefitTabPosition == 4 && BenefitTabManager.getInstance().isBenefitTabEnabled())) {
            BenefitTabManager.getInstance().setBenefitTabSelected(true);
        } else {
            BenefitTabManager.getInstance().setBenefitTabSelected(false);
        }

        DownloadService.resumeDownloads(MainActivity.this);
        // Registering twice would make EventBus throw, so it is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        registerNetObserver();
        homeTab.postDelayed(() -> initNotchPadding(), 50L);
        // Deep links run after the start tab, so a link's tab choice wins over the configured one.
        handleDeepLinkPath();
        welfareTab.postDelayed(() -> {
            try {
                BenefitTabManager.getInstance().onMainCreated();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 100L);
        // On first launch the "t", "s" and "p" extras are not acted on here.
        if (!firstLaunch) {
            handleLaunchIntent();
        }
        firstLaunch = false;
        launchShortcutActivity();
        openLocalBookIfRequested();
        resetTeenSettings();
        // The exit-book config is fetched 500 ms after creation.
        welfareTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestExitBooks();
            }
        }, 500L);
        showBenefitBubble();
        sendUpdateBroadcasts();

        AppBasicInfo appBasicInfo1 = AppConfigManager.getInstance().getAppBasicInfo();
        if (appBasicInfo1 != null && appBasicInfo1.behaviorConf != null) {
            HashMap<String, Object> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("userid", UserPrefs.getUserId());
            stringStringHashMap.put("ip", YYNet.getIp());
            stringStringHashMap.put("recordScreen", String.valueOf(appBasicInfo1.behaviorConf.recordScreen));
            // positions 非空才上报
            if (!TextUtils.isEmpty(appBasicInfo1.behaviorConf.positions)) {
                stringStringHashMap.put("positions", String.valueOf(appBasicInfo1.behaviorConf.positions));
            }
            StatEngine.getInstance().reportEvent("69-1-1", "show", stringStringHashMap);
        }
        loadShelfRecommendList();
        loadRecommendBookPopup();

        TaskLauncher.launch(Dispatcher.IO, BackgroundInit::init);

        AdPreloader.getInstance().preload();
    }

    /**
     * On each reconnect the user's IP is fetched again and queued statistics are flushed;
     * disconnects are ignored.
     */
    public void registerNetObserver() {
        netObserver = new NetChangeObserver() {
            @Override
            public void onNetConnected(NetChangeObserver.NetworkType networkType) {
                UserApi.instance().getUserIp(MainActivity.this);
                StatEngine.getInstance().flush();
            }

            @Override
            public void onNetDisconnected() {
            }
        };
        NetChangeReceiver.registerObserver(netObserver);
        NetChangeReceiver.registerReceiver(this);
    }

    /**
     * Shows the tab bar and floating view, schedules the pull-activity check (800 ms while the
     * splash has not been shown yet, otherwise at once) and sends the once-per-process launch
     * reports, whose flags live on the application class.
     */
    public void onActivityVisible() {
        toolBarContainer.setVisibility(View.VISIBLE);
        setFloatingViewVisibility(View.VISIBLE);
        long delay = !SplashConfigManager.getInstance().getSplashConfig().isSplashShown() ? 800L : 0L;
        final boolean firstLaunchSnapshot = firstLaunch;
        final MainActivity activity = this;
        YYHandler.getInstance().runOnUiDelayed(() -> activity.showPullActIfNeeded(), delay);
        // Only a returning, signed-in user starts the startup flow here; for everyone else the
        // pending flag is set and the shelf continues it through showStartupGuide.
        if (!firstLaunchSnapshot && UserPrefs.hasAccount() && startupHelper != null && !isFinishing()) {
            startupHelper.start(this, false);
        }
        // else the shelf goes on with it once the cloud shelf is checked (showStartupGuide)
        StartupGuideState.getInstance().setPending(!(!firstLaunchSnapshot && UserPrefs.hasAccount()));

        // The activation report is sent only on the first launch.
        if (firstLaunch && !EvveZaApplication.isReportActivateBiEvent) {
            LaunchReporter.reportActivate(this, builtinSiteId, builtinBookId, builtinBookName);
            EvveZaApplication.isReportActivateBiEvent = true;
        }

        if (!EvveZaApplication.isReportLogin2BiEvent) {
            EvveZaApplication.isReportLogin2BiEvent = true;
            LaunchReporter.reportLogin2(this, builtinSiteId, builtinBookId, builtinBookName);
        }

        if (!EvveZaApplication.isReportLoginBiEvent) {
            EvveZaApplication.isReportLoginBiEvent = true;
            LaunchReporter.reportLogin(this, builtinSiteId, builtinBookId, builtinBookName, 200);
        }
        if (AlertWindow.instance != null) {
            AlertWindow.instance.bringToFront();
        }

        BiReporter.reportPage(this, "home", "show", 0, "");
        UserPrefs.recordHomeShown();
    }

    /**
     * Despite its name, this records the result of the treasure-box reward video: only an event
     * whose trace matches rewardAdId is kept, and showTreasureResult uses it on the next resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechEvent(RewardStateEvent rewardStateEvent) {
        try {
            if (TextUtils.isEmpty(rewardAdId)) return;
            if (rewardAdId.equals(rewardStateEvent.getTrace())) {
                rewardStatusReceived = true;
                rewardSuccess = rewardStateEvent.isSuccess();
                rewardMessage = rewardStateEvent.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the login dialog only while the welfare fragment exists and is not hidden; the chosen
     * login type goes to userLoginEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBenefitLoginDialogEvent(BenefitLoginDialogEvent event) {
        if (event == null) return;
        if (welfareFragment == null || welfareFragment.isHidden()) {
            return;
        }
        UserPrefs.markBenefitLoginShown();
        DialogHelper.getInstance().showLoginDialog(getSupportFragmentManager(), tag -> loginByUserEvent(tag));
    }

    /**
     * Sticky, so a sign config posted before registration is still delivered when onCreate
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetSignConf(SignConfEvent event) {
        signConfigReceived = true;
        if (isRunning) {
            tryShowSevenSign(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBiLoginSuccessEvent(BiLoginSuccessEvent event) {
    }

    /**
     * Sticky, so the push check runs even if the app info arrived before this screen registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAppInfoSuccess(AppInfoSuccessEvent event) {
        checkPushPermission();
    }

    /**
     * Night mode shows the main_mask view and uses the reading-menu colour for the navigation bar;
     * day mode hides the mask and uses white.
     */
    public void applyNightMode() {
        try {
            ReadSettingInfo settingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
            if (settingInfo != null && settingInfo.isNight()) {
                findViewById(R.id.main_mask).setVisibility(View.VISIBLE);
                CommonUtil.setNavigationBarColor(R.color.readMenu, MainActivity.this);
            } else {
                findViewById(R.id.main_mask).setVisibility(View.GONE);
                CommonUtil.setNavigationBarColor(R.color.color_white, MainActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a recharge the welfare page is told and the account info is fetched again.
     */
    @Override
    public void rechargeSuccess() {
        super.rechargeSuccess();
        if (welfareFragment != null && welfareFragment.isAdded()) {
            welfareFragment.onRechargeSuccess();
        }
        UserApi.instance().getUserAccountInfo(getActivity(), null, 33);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncCloudyBookMessageEvent(SyncCloudyBookEvent event) {
        if (event.isSuccess()) {
            if (shelfFragment != null) {
                shelfFragment.onBookEvent(event);
            }
        }
    }

    /**
     * BACKGROUND delivery keeps the unlock ad preload off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUnlockPreLoadEvent(UnlockPreLoadEvent event) {
        if (event != null) {
            UnlockAdPreloader.getInstance().preloadUnlock(this, event.bookId, event.chapterId, event.trace);
        }
    }

    /**
     * Passes false, so only a once-per-day bubble (type 1) is hidden; a type 2 bubble stays after
     * a web sign-in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSignSuccessEvent(SignSuccessEvent event) {
        if (event != null) {
            updateBenefitBubble(benefitTabPosition, false);
        }
    }

    /**
     * Handles a relaunch of the running home screen. setIntent makes later getIntent calls read
     * the new extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (recommendPopupDialog != null) {
            recommendPopupDialog.dismiss();
        }
        if (rewardPopupDialog != null) {
            rewardPopupDialog.dismiss();
        }
        setIntent(intent);

        // 去掉应用图标上的提示
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_app_launcher_red_point", 0);
        setFloatingViewVisibility(View.GONE);
        EvveZaApplication.setBadgeNum(0);

        // An intent without extras still goes through readDeepLinkBundle with an empty bundle,
        // which resets the path and ids to "" so an old link is not handled again.
        readDeepLinkBundle(intent.getExtras() != null ? intent.getExtras() : new Bundle());
        handleDeepLinkPath();
        openLocalBookIfRequested();
        // The extra is reset to -1 on the stored intent after reading, so a later read of this
        // intent does not repeat the shortcut; launchShortcutActivity then writes the real type
        // into the started activity.
        shortcutBundleType = getIntent().getIntExtra("shortcut_bundle_type", -1);
        getIntent().putExtra("shortcut_bundle_type", -1);
        launchShortcutActivity();
        if (shortcutBundleType == 8) { // 直接跳书架
            View view = new View(MainActivity.this);
            currentTabId = R.id.main_tab_0;
            view.setId(R.id.main_tab_0);
            selectTab(view);
        } else if (shortcutBundleType == 7 && benefitTabPosition != -1) {
            if (benefitTabPosition == 3) {
                View view = new View(MainActivity.this);
                currentTabId = R.id.main_tab_2;
                view.setId(R.id.main_tab_2);
                selectTab(view);
            } else if (benefitTabPosition == 4) {
                View view = new View(MainActivity.this);
                currentTabId = R.id.main_tab_3;
                view.setId(R.id.main_tab_3);
                selectTab(view);
            }
        }
        // Unlike onCreate, a new intent's "t" extras are always handled, first launch or not.
        try {
            if (!getIntent().hasExtra("t")) {
                return;
            }
            String t = getIntent().getStringExtra("t");
            String s = getIntent().getStringExtra("s");
            String p = getIntent().getStringExtra("p");
            handleDeepLink(t, s, p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推荐书点击
     */
    @Override
    public void onRecommendClick(BookShelfRecommend._$5Bean.ListBeanXXX bean, int index, String trace) {
        // Follows the book's jump URL and reports a click with its position in the list.
        CommonUtil.handleJump(this, bean.getJumpUrl(), "", trace);
        BiReporter.reportRecommend(this, "104", "click", bean.getBookId(), "" + index);
    }

    /**
     * 加入书架
     */
    @Override
    public void onBookClick(BookShelfRecommend._$5Bean.ListBeanXXX item, int position, String trace) {
        BiReporter.reportRecommend(this, "104", "reader", item.getBookId(), "" + position);
        BookInfo book = new BookInfo();
        book.setName(item.getBookName());
        book.setSiteBookID(item.getBookId());
        book.setImageUrl(item.getBookCover());
        book.setCopyrightName(item.getCopyrightName());
        book.setAuthor(item.getAuthor());
        book.setSource(item.getSource());
        book.setTips(item.getTips());
        // A first chapter id that does not parse skips the add, the toast and the shelf refresh.
        try {
            int firstChapterId = Integer.parseInt(item.getFirstChapterId());
            BookShelfRepository.getInstance().addBook(book, firstChapterId, 0, true, true, true);
            ToastUtils.show(this, "已加入书架", Toast.LENGTH_SHORT);
            shelfFragment.refreshShelfItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转推荐书
     */
    @Override
    public void onBookRead(BookShelfRecommend._$5Bean.ListBeanXXX recommend, int position, String trace) {
        CommonUtil.handleJump(this, recommend.getJumpUrl(), "", trace);
        BiReporter.reportRecommend(this, "104", "click", recommend.getBookId(), "" + position);
    }

    /**
     * 加入书架并打开
     */
    @Override
    public void onBookAction(BookShelfRecommend._$5Bean.ListBeanXXX recommend, int position, String trace) {
        BiReporter.reportRecommend(this, "104", "reader", recommend.getBookId(), "" + position);
        BookInfo book = new BookInfo();
        book.setName(recommend.getBookName());
        book.setSiteBookID(recommend.getBookId());
        book.setImageUrl(recommend.getBookCover());
        book.setCopyrightName(recommend.getCopyrightName());
        book.setAuthor(recommend.getAuthor());
        book.setSource(recommend.getSource());
        book.setTips(recommend.getTips());
        try {
            int firstChapterId = Integer.parseInt(recommend.getFirstChapterId());
            BookShelfRepository.getInstance().addBook(book, firstChapterId, 0, true, true, true);
            shelfFragment.refreshShelfItems();
            // The book is added and the shelf refreshed first; the open step is posted to the UI
            // queue so it runs after them.
            YYHandler.getInstance().runOnUi(() -> updateShelfBookReadState(recommend, book, trace));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the sign dialog's new jump URL. A welfare-login URL or one containing "cash" sets a
     * pending flag that onEventResult acts on after the reward; any other URL closes the seven-day
     * sign dialog when visible. The button type from config is then reported.
     */
    @Override
    public void onJumpUrlChanged(String jumpUrl) {
        if (!TextUtils.isEmpty(jumpUrl)) {
            CommonUtil.handleJump(this, jumpUrl, null, "30-6-2");
            if (jumpUrl.contains("evveza://login/bookWelfare")) {
                AppState.pendingWelfareLoginSign = true;
            } else if (jumpUrl.contains("cash")) {
                AppState.pendingCashSign = true;
            } else {
                NewUserSevenSignDialog cashDialog = (NewUserSevenSignDialog) getSupportFragmentManager().findFragmentByTag("cash7SignIn");
                if (cashDialog != null && cashDialog.isVisible()) {
                    cashDialog.dismissDialog();
                }
            }
            AppBasicInfo.Cash7SignInBean bean = AppConfigManager.getInstance().getCash7SignIn();
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("type", "" + bean.buttonType);
            StatEngine.getInstance().reportEvent("30-6-2", "click", StatEngine.getInstance().createParams(0, "", stringStringHashMap));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdolescent(AdolescentEvent event) {
        // 进入青少年模式时关闭自身
        if (event.activityHash == activityHashCode) {
            finish();
        }
    }

    /**
     * Refreshes the personal page if it was up when leaving, re-applies window and night settings,
     * refreshes shelf items and welfare ad state, then shows any pending foreground popup after 50
     * ms and the treasure-box result, and runs the sign check 400 ms later.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refreshPersonalOnResume) {
            if (personalFragment != null && personalFragment.isAdded()) {
                personalFragment.refreshPage();
            }
            refreshPersonalOnResume = false;
        }
        AdManager.getInstance().onResume(this);
        ImmersionBar.with(this).fullScreen(false).init();
        applyNightMode();
        if (shelfFragment != null) {
            shelfFragment.refreshShelfItems();
        }
        if (floatingViewHidden) {
            setFloatingViewVisibility(View.GONE);
            floatingViewHidden = false;
        }

        if (currentTabIndex == 2 && welfareFragment != null) {
            welfareFragment.refreshAdState();
        }

        ForegroundPopupManager.getInstance().showDelayed(this, 50L);
        updateRedDot();
        showTreasureResult();
        if (!hasResumed) {
            hasResumed = true;
        }

        YYHandler.getInstance().runOnUiDelayed(() -> checkSignPopupOnResume(), 400L);
    }

    /**
     * Reads and clears the back-from-read flag whether or not anything is shown. The widget prompt
     * is tried only when tryShowSevenSign started no request, the shelf is not the current tab,
     * and no login guide or recommend dialog is showing.
     */
    private void checkSignPopupOnResume() {
        Dialog recommendDialog = recommendPopupDialog;
        boolean dlgShown = recommendDialog != null && recommendDialog.isShowing();
        Dialog rewardDialog = rewardPopupDialog;
        boolean rewardShown = rewardDialog != null && rewardDialog.isShowing();
        boolean backFromRead = ReadBackState.getInstance().isBackFromRead();
        ReadBackState.getInstance().setBackFromRead(false);
        if (!tryShowSevenSign(true) && currentTabIndex != 0) {
            if (!LoginGuideHelper.showing && !dlgShown && !rewardShown) {
                showWidgetPopup(backFromRead);
            }
        }
    }

    /**
     * Asks to pin the desktop widget after returning from the reader, when widget config exists
     * and no widget is placed. Only the first type-1 entry counts, and status 2 disables it.
     * Example with daily 1 and total 3: a record dated today with count 1 shows nothing; the next
     * day with a total of 1 requests with counts (1, 2).
     */
    public void showWidgetPopup(boolean isReadPageBack) {
        List<AppBasicInfo.DesktopWidget> desktopWidget = AppConfigManager.getInstance().getDesktopWidgets();
        if (isReadPageBack && desktopWidget != null && desktopWidget.size() != 0 && !hasAppWidget()) {
            AppBasicInfo.DesktopWidget curItem = null;
            for (AppBasicInfo.DesktopWidget item : desktopWidget) {
                if (item != null && item.type == 1) {
                    curItem = item;
                    break;
                }
            }
            if (curItem == null || curItem.confOption == null) {
                return;
            }
            if (curItem.status == 2) {
                return;
            }
            int day = curItem.confOption.singleDayPopupCounts;
            int total = curItem.confOption.totalPopupCounts;
            WidgetPopupRecord record = KVStore.instance.get(WidgetPopupRecord.class);
            String oldDate = record.getDate();
            String currentDate = AppUtils.DateHelper.getToday();
            // With no record, a show needs both caps above 0 and starts counting at 1.
            if (TextUtils.isEmpty(oldDate)) {
                if (day > 0 && total > 0) {
                    requestPinWidget(currentDate, 1, 1);
                }
            } else {
                // 是否同一天
                int count = record.getDayCount();
                int sumCount = record.getTotalCount();
                if (TextUtils.equals(currentDate, oldDate)) {
                    if (count < day && sumCount < total) {
                        requestPinWidget(currentDate, count + 1, sumCount + 1);
                    }
                } else if (day > 0 && sumCount < total) {
                    // 不是同一天
                    requestPinWidget(currentDate, 1, sumCount + 1);
                }
            }
            ReadBackState.getInstance().setBackFromRead(false);
        }
    }

    /**
     * The pin request exists from Android O; its broadcast PendingIntent targets AppWidget and is
     * immutable. The counts are saved whenever pinning is supported, even when the request is not
     * made or fails.
     */
    private void requestPinWidget(String currentDate, int count, int sumCount) {
        AppWidgetManager mAppWidgetManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAppWidgetManager = getSystemService(AppWidgetManager.class);
        }
        ComponentName myProvider = new ComponentName(this, AppWidget.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mAppWidgetManager.isRequestPinAppWidgetSupported()) {
            AppModeManager.instance.markWidgetRequested();
            PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AppWidget.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (isRunning) {
                try {
                    if (mAppWidgetManager.requestPinAppWidget(myProvider, null, mPendingIntent)) {
                        HashMap<String, String> para = new HashMap<>();
                        para.put("type", "1");
                        StatEngine.getInstance().reportEvent("56-1-1", "show", StatEngine.getInstance().createParams(0, "", para));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ReadBackState.getInstance().setBackFromRead(false);
            WidgetPopupRecord record = KVStore.instance.get(WidgetPopupRecord.class);
            record.setDate(currentDate);
            record.setDayCount(count);
            record.setTotalCount(sumCount);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasWindowFocus && hasFocus) {
            hasWindowFocus = true;
        }
    }

    /**
     * Acts only when the given page equals the current benefit position and the benefit tab is
     * enabled. A click hides the bubble and reports it; otherwise only a once-per-day (type 1)
     * bubble is hidden.
     */
    private void updateBenefitBubble(int benefitPage, boolean ifClick) {
        if (tab3Tip != null && benefitTabPosition == benefitPage && benefitPage == 3 && BenefitTabManager.getInstance().isBenefitTabEnabled()) {
            YYLog.logE(mainTipTag, "福利tab气泡消失 3  == " + benefitPage);
            if (ifClick) {
                tab3Tip.setVisibility(View.GONE);
                YYLog.logE(mainTipTag, "上报福利tab点击事件 3  == " + benefitPage);
                StatEngine.getInstance().reportEvent("30-1-3", "click", new HashMap<>());
            } else {
                AppBasicInfo.BenefitBubble benefitBubble = AppConfigManager.getInstance().getBenefitBubble();
                if (benefitBubble != null && benefitBubble.benefitType == 1) {
                    tab3Tip.setVisibility(View.GONE);
                }
            }
            return;
        }
        if (tab4Tip != null && benefitTabPosition == benefitPage && benefitPage == 4 && BenefitTabManager.getInstance().isBenefitTabEnabled()) {
            YYLog.logE(mainTipTag, "福利tab气泡消失 4  == " + benefitPage);
            if (ifClick) {
                tab4Tip.setVisibility(View.GONE);
                YYLog.logE(mainTipTag, "上报福利tab点击事件 4 == " + benefitPage);
                StatEngine.getInstance().reportEvent("30-1-3", "click", new HashMap<>());
            } else {
                AppBasicInfo.BenefitBubble benefitBubble = AppConfigManager.getInstance().getBenefitBubble();
                if (benefitBubble != null && benefitBubble.benefitType == 1) {
                    tab4Tip.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void clickExitRead() {
    }

    /**
     * Resets the sign popup counters (count 0, limit -1, which shouldShowSignDialog treats as no
     * limit) and reloads the sign config and the user's tasks.
     */
    private void resetSpeechAndCoins() {
        KVStore kvStore = KVStore.instance;
        kvStore.get(SignConfigStore.class).setShowCount(0);
        kvStore.get(SignConfigStore.class).setShowLimit(-1);
        new SignConfigPresenter(null).load();
        new UserTaskPresenter(this).loadTasks(null);
    }

    /**
     * Shows a fresh treasure-box view, replacing any earlier one. A manual open claims the award
     * at once and adds directGetCoins to the stored coin balance on success; a countdown open only
     * reports its show.
     */
    public void showOpenTreasureBoxView(final boolean isCountDown) {
        final AppBasicInfo.ChestTaskBean bean = AppConfigManager.getInstance().getChestTask();
        if (bean == null)
            return;
        treasureBoxContainer = (FrameLayout) findViewById(R.id.treasure_box_container);
        treasureBoxView = new TreasureBoxView(MainActivity.this, isCountDown);
        treasureBoxContainer.removeAllViews();
        treasureBoxContainer.addView(treasureBoxView);
        treasureBoxContainer.setVisibility(View.VISIBLE);

        if (!isCountDown) { // 自主点击宝箱直接领取
            StatEngine.getInstance().reportEvent("33-12-4", "show", new HashMap<>());
            new MainApi().getBoxAward(new ApiListener() {
                @Override
                public void onResponse(ApiResponse apiResponse) {
                    if (apiResponse.getCode() == 0) {
                        StatEngine.getInstance().reportEvent("33-12-9", "show", new HashMap<>());
                        int preCoins = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_coin_num", 0).intValue();
                        DefaultKV.getInstance(EvveZaApplication.getContext())
                                .putValue("key_user_coin_num", preCoins + bean.directGetCoins);
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                }
            }, "" + bean.id);
        } else { // 倒计时点击
            StatEngine.getInstance().reportEvent("1-19-1", "show", new HashMap<>());
        }
    }

    public boolean isCanShowSignDialog() {
        return true;
    }

    /**
     * No super call, so no view or fragment state is written to outState; a recreated activity
     * starts from its intent and builds its tab fragments anew.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    /**
     * Back handling in order, each step consuming the press: close the tab mask, let the welfare
     * page handle it when it is the enabled benefit tab, leave shelf edit mode, close the treasure
     * box, return to the shelf from other tabs. On the shelf it lets the fragment go back first,
     * then tries an exit dialog and falls back to the exit prompt.
     */
    @Override
    public void onBackPressed() {
        // 处理遮罩层返回事件
        if (tabMaskLayout != null && tabMaskLayout.getVisibility() == View.VISIBLE) {
            adjustMaskLayout(false);
            if (rankFragment != null) {
                rankFragment.closeMask();
            }
            return;
        }
        // 福利Tab捕获返回事件
        if (welfareFragment != null) {
            if (((currentTabId == R.id.main_tab_2 && benefitTabPosition == 3 && BenefitTabManager.getInstance().isBenefitTabEnabled()) || (currentTabId == R.id.main_tab_3 && benefitTabPosition == 4 && BenefitTabManager.getInstance().isBenefitTabEnabled()))
                    && welfareFragment.handleBackPressed()) {
                return;
            }
        }
        // 书架编辑模式下退出编辑
        if (EvveZaApplication.isEditMenuShow) {
            if (shelfFragment != null) {
                shelfFragment.exitEditMode();
            }
            return;
        }
        if (treasureBoxContainer != null && treasureBoxContainer.getVisibility() == View.VISIBLE && treasureBoxContainer.getChildCount() > 0) {
            treasureBoxContainer.removeAllViews();
            treasureBoxContainer.setVisibility(View.GONE);
        } else {
            if (currentTabId != R.id.main_tab_0) {
                selectShelfTab();
            } else {
                if (shelfFragment == null || shelfFragment.goBackToShelfTab()) {
                    return;
                }
                if (!tryShowExitBook()) {
                    confirmExit();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes through onBackPressed and is consumed, so the base key handling
        // never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void currentBookAddToBookshelf(int bookId) {
    }

    @Override
    public void addBookInShelf(NewUserExitCfg.ListBeanX.ListBean bean) {
        // Builds a shelf book from an exit entry; source 1 is labelled "人工" (manual) and any other
        // value "推荐" (recommended), and a missing first chapter id becomes "0".
        BookInfo book = new BookInfo();
        book.setName(bean.getBookName());
        book.setSiteBookID(bean.getBookId());
        book.setImageUrl(bean.getImageUrl());
        book.setCopyrightName(bean.getCopyrightName());
        book.setAuthor(bean.getAuthorName());
        book.setSource(bean.getSource() == 1 ? "人工" : "推荐");
        int firstChapterId = Integer.parseInt(bean.getFirstChapterId() != null ? bean.getFirstChapterId() : "0");
        BookShelfRepository.getInstance().addBook(book, firstChapterId, 0, true, true, true);
    }

    @Override
    public void clickJump(int bookId, String trace, String jumpUrl) {
        if (!TextUtils.isEmpty(jumpUrl)) {
            CommonUtil.handleExitJump(this, jumpUrl, "", trace);
        } else {
            CommonUtil.openBookDetail(this, false, bookId, 0, trace);
        }
        BookExposureTracker.instance.forPosition("5005").markClicked(String.valueOf(bookId));
    }

    @Override
    public void confirmDialogResult(String userTag, boolean leftBtn) {
        if ("tag_clear_data".equals(userTag)) {
            if (leftBtn) {
                DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
                    @Override
                    public void run() {
                        DataCleaner.clearAll(MainActivity.this);
                    }
                });
                if (personalFragment != null && personalFragment.isAdded()) {
                    String clearDataTips = getString(R.string.already_clear_data_size, personalFragment.getCacheSizeString());
                    ToastUtils.show(MainActivity.this, clearDataTips, Toast.LENGTH_LONG);
                    personalFragment.onCacheCleared();
                }
                StatEngine.getInstance().reportEvent("2-9-4", "click", new HashMap<>());
            } else {
                StatEngine.getInstance().reportEvent("2-9-3", "click", new HashMap<>());
            }
        }
    }

    /**
     * Adds one to the popup's count in the given record, or adds a new entry dated today with
     * count 1, then saves the whole record as JSON; a null record or list starts empty.
     */
    public void recordDialogShown(DialogInfo dialogInfo, int id) {
        if (dialogInfo == null) {
            dialogInfo = new DialogInfo();
        }
        if (dialogInfo.getDialogList() == null) {
            dialogInfo.setDialogList(new ArrayList<>());
        }
        boolean found = false;
        for (int i = 0; i < dialogInfo.getDialogList().size(); i++) {
            DialogInfo.DialogListBean item = dialogInfo.getDialogList().get(i);
            if (item.getId() == id) {
                item.setCount(item.getCount() + 1);
                found = true;
                break;
            }
        }
        if (!found) {
            DialogInfo.DialogListBean bean = new DialogInfo.DialogListBean();
            bean.setId(id);
            bean.setCount(1);
            bean.setDate(AppUtils.DateHelper.getToday());
            dialogInfo.getDialogList().add(bean);
        }
        UserPrefs.setDialogInfo(Util.Gson.toJson(dialogInfo));
    }

    /**
     * Refreshes the welfare page's ad state only while tab index 2 is shown.
     */
    public void notifyAdLoading() {
        if (currentTabIndex == 2 && welfareFragment != null && welfareFragment.isAdded()) {
            welfareFragment.refreshAdState();
        }
    }

    /**
     * Only while tab index 2 is shown does the colour type change the status bar mode: 1 passes
     * false and 2 passes true; other values change nothing.
     */
    public void setStatusBarTextColor(int colorType) {
        if (currentTabIndex == 2) {
            if (colorType == 1) {
                Util.App.setStatusBarLightMode(this, false);
            } else if (colorType == 2) {
                Util.App.setStatusBarLightMode(this, true);
            }
        }
    }

    /**
     * priority 1 puts this subscriber ahead of default-priority ones for the same event. Code 1003
     * refreshes the selected page and drops the rank fragment so its next show creates it again;
     * 200 and 10 start login; 1105 reloads the personal page.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onBusStringEvent(BusStringEvent event) {
        int code = event.code;
        if (code == 1003) {
            if (selectedFragment != null && selectedFragment.isAdded()) {
                selectedFragment.refresh();
            }

            if (rankFragment != null && rankFragment.isAdded()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(rankFragment);
                rankFragment = null;
                transaction.commitAllowingStateLoss();
            }
        } else if (code == 200) {
            loginByWeChat(code, event.event);
        } else if (code == 10) {
            userLoginEvent(event.event);
        } else if (code == 1105) {
            if (personalFragment != null && personalFragment.isAdded()) {
                personalFragment.reloadData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountSwitchEvent(AccountSwitchEvent event) {
        if (event != null) {
            showBenefitBubble();
        }
    }

    /**
     * Failed events go to the base handler. Successful reward codes refresh welfare and personal
     * pages, reload the read config and reset the sign popup counters; some codes also stop
     * running speech. Unknown codes go to the base handler.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(BusBooleanEvent event) {
        if (!event.success) {
            super.onEventResult(event);
            return;
        }
        switch (event.code) {
            case 102:
            case 100:
            case 104:
            case 105:
                if (welfareFragment != null && welfareFragment.isAdded()) {
                    welfareFragment.onCoinSuccess();
                }
                if (personalFragment != null && personalFragment.isAdded()) {
                    personalFragment.reloadContent();
                }
                LoginGuideHelper.onRewardSuccess(this, currentTabId == R.id.main_tab_1 ? 2 : (currentTabId == R.id.main_tab_0 ? 1 : 0));
                // A pending welfare-login sign turns into an automatic cash sign-in: the sign
                // dialog closes and the benefit page opens with auto sign-in set.
                if (AppState.pendingWelfareLoginSign) {
                    AppState.autoCashSignIn = true;
                    //关闭签到弹窗
                    NewUserSevenSignDialog cashDialog = (NewUserSevenSignDialog) getSupportFragmentManager().findFragmentByTag("cash7SignIn");
                    if (cashDialog != null && cashDialog.isVisible()) {
                        cashDialog.dismissDialog();
                    }
                    CommonUtil.handleJump(MainActivity.this, "https://h5.novel-app.example/benefit?YYFullScreen=1&autoCash7SignIn=1", null, null);
                    StatEngine.getInstance().reportEvent("30-6-4", "show", new HashMap<>());
                }
                if (AppState.pendingCashSign) {
                    NewUserSevenSignDialog cashDialog = (NewUserSevenSignDialog) getSupportFragmentManager().findFragmentByTag("cash7SignIn");
                    if (cashDialog != null && cashDialog.isVisible()) {
                        cashDialog.dismissDialog();
                    }
                }
                loadUserReadConfig();
                resetSpeechAndCoins();
                if (UserPrefs.isSpeechRunning()) {
                    SpeechService.stopService(this);
                    UserPrefs.setSpeechRunning(false);
                }
                break;
            case 103:
            case 101:
                if (welfareFragment != null && welfareFragment.isAdded()) {
                    welfareFragment.onCoinRewardSuccess();
                }
                if (personalFragment != null && personalFragment.isAdded()) {
                    personalFragment.reloadContent();
                }
                if (AppState.pendingCashSign) {
                    NewUserSevenSignDialog cashDialog = (NewUserSevenSignDialog) getSupportFragmentManager().findFragmentByTag("cash7SignIn");
                    if (cashDialog != null && cashDialog.isVisible()) {
                        cashDialog.dismissDialog();
                    }
                }
                loadUserReadConfig();
                resetSpeechAndCoins();
                break;
            case 106:
            case 1103:
            case 1104:
                if (welfareFragment != null && welfareFragment.isAdded()) {
                    welfareFragment.onViewModeChanged();
                }
                if (personalFragment != null && personalFragment.isAdded()) {
                    personalFragment.reloadContent();
                }
                loadUserReadConfig();
                resetSpeechAndCoins();
                if (event.code == 106 && UserPrefs.isSpeechRunning()) {
                    SpeechService.stopService(this);
                    UserPrefs.setSpeechRunning(false);
                }
                break;
            default:
                super.onEventResult(event);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseMainEvent(CloseMainEvent event) {
        finish();
    }

    /**
     * Delivered on a background thread, so each type posts its tab change to the UI thread. Type 0
     * asks the shelf to reset to its first tab before switching.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBookStoreMessageEvent(BookStoreMessageEvent event) {
        if (event.getType() == 0) {
            BookShelfFragment.resetToFirstTab = true;
            YYHandler.getInstance().runOnUi(() -> selectHomeTab());
        } else if (event.getType() == 1) {
            YYHandler.getInstance().runOnUi(() -> onBookStoreTabEvent(event));
        } else if (event.getType() == 3) {
            YYHandler.getInstance().runOnUi(() -> onRankTabResume(event));
        } else if (event.getType() == 2) {
            YYHandler.getInstance().runOnUi(() -> selectBenefitTab());
        } else if (event.getType() == 7) {
            YYHandler.getInstance().runOnUi(() -> selectPersonalTab());
        } else if (event.getType() == 4) {
            YYHandler.getInstance().runOnUi(() -> selectTab3Again());
        } else if (event.getType() == 6) {
            // The rank ids are stored before posting, so addRankFragment sees them if the rank
            // fragment is created by that switch.
            rankClassifyId = event.getClassifyId();
            rankListId = event.getRankId();
            YYHandler.getInstance().runOnUi(() -> onRankTabEvent(event));
        } else if (event.getType() == 8) {
            YYHandler.getInstance().runOnUi(() -> onStoreTabEvent(event));
        }
    }

    /**
     * Only the night-mode update from a web page is handled, applied on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onJSMessageEvent(JSMessageEvent jsMessageEvent) {
        try {
            if (jsMessageEvent.getEvent() == JSMessageEvent.JSEvent.UPDATE_NIGHT_MODE) {
                YYHandler.getInstance().runOnUi(() -> onNightModeUpdate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the clicked tab and reports the click. currentTabId is updated last, so comparing it
     * with the clicked id detects a reselect: the store then refreshes its page, and the middle
     * slots refresh the selected and rank pages.
     */
    @Override
    public void onClick(View v) {
        selectTab(v);
        tabClickPending = false;
        if (v.getId() == R.id.main_tab_0) {
            if (homeTab != null) {
                homeTab.reportClick();
            }
        } else if (v.getId() == R.id.main_tab_1) {
            if (storeTab != null) {
                storeTab.reportClick();
            }
            if (currentTabId == v.getId() && storeFragment != null) {
                storeFragment.refreshCurrentPage();
            }
        } else if (v.getId() == R.id.main_tab_2) {
            if (welfareTab != null) {
                welfareTab.reportClick();
            }
            if (currentTabId == v.getId()) {
                if (selectedFragment != null && selectedFragment.isAdded()) {
                    selectedFragment.refresh();
                }
                if (rankFragment != null) {
                    rankFragment.onTabReselected();
                }
            }
        } else if (v.getId() == R.id.main_tab_3) {
            if (rankTab != null) {
                rankTab.reportClick();
            }
            if (currentTabId == v.getId()) {
                if (selectedFragment != null && selectedFragment.isAdded()) {
                    selectedFragment.refresh();
                }
                if (rankFragment != null) {
                    rankFragment.onTabReselected();
                }
            }
        } else if (v.getId() == R.id.main_tab_4) {
            if (personalTab != null) {
                personalTab.reportClick();
            }
            TabReporter.report(this, "6600");
        }
        currentTabId = v.getId();
    }

    /**
     * Handles the "t"/"s"/"p" launch extras: web opens a page, read adds a book to the shelf and
     * opens it, tab switches tabs, scheme follows the URL. The push config, when present, goes
     * into each report; any exception is printed and swallowed.
     */
    public void handleDeepLink(String dataType, String data, String pushConf) {
        try {
            if (dataType != null && data != null && data.length() > 0) {
                HashMap<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(pushConf)) {
                    map.put("conf", pushConf);
                }
                switch (dataType) {
                    case "web":
                        StatEngine.getInstance().reportEvent("18-1-2", "click", StatEngine.getInstance().createParams(0, "18-1-2", map));
                        WebViewActivity.showWithTrace(this, data, "unknown", "", "18-1-2");
                        break;
                    case "read": {
                        StatEngine.getInstance().reportEvent("18-1-1", "click", StatEngine.getInstance().createParams(0, "18-1-1", map));
                        // Data has the form "bookId:chapterId", e.g. "123:45"; without a colon
                        // parts[1] throws and the outer catch ends handling.
                        String[] parts = data.split(":");
                        builtinBookId = parts[0];
                        builtinChapterId = parts[1];
                        if (builtinBookId != null && builtinChapterId != null) {
                            ShelfApi.instance().getBookDetailAddToBookShelf(this, builtinBookId, builtinChapterId, (code, o) -> postShelfRefresh(code, o));
                        }
                        break;
                    }
                    case "tab": {
                        StatEngine.getInstance().reportEvent("18-1-3", "click", StatEngine.getInstance().createParams(0, "18-1-3", map));
                        // Tab numbers 1 to 4 pick main_tab_1 to main_tab_4, and any other number
                        // the shelf; going through onClick reports it like a click.
                        int tabIndex = Integer.parseInt(data);
                        View view = new View(this);
                        view.setId(R.id.main_tab_0);
                        if (tabIndex == 1) {
                            view.setId(R.id.main_tab_1);
                        } else if (tabIndex == 2) {
                            view.setId(R.id.main_tab_2);
                        } else if (tabIndex == 3) {
                            view.setId(R.id.main_tab_3);
                        } else if (tabIndex == 4) {
                            view.setId(R.id.main_tab_4);
                        }
                        onClick(view);
                        break;
                    }
                    case "scheme":
                        StatEngine.getInstance().reportEvent("18-1-4", "click", StatEngine.getInstance().createParams(0, "18-1-4", map));
                        CommonUtil.handleJump(this, data, "", "18");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the tab mask to cover the tab bar plus a visible bubble, the tab-4 bubble winning when
     * both show, plus notchPadding on full-screen devices. Example: bar 150, bubble 60, padding 45
     * gives 255. Returns the bubble height, or 0 when a view is missing.
     */
    public int adjustMaskLayout(boolean isShow) {
        if (tab3Tip != null && tab4Tip != null && tabMaskLayout != null && toolBarContainer != null) {
            int height = tab3Tip.getVisibility() == View.VISIBLE ? tab3Tip.getHeight() : 0;
            if (tab4Tip.getVisibility() == View.VISIBLE) {
                height = tab4Tip.getHeight();
            }
            if (isShow) {
                ViewGroup.LayoutParams layoutParams = tabMaskLayout.getLayoutParams();
                if (AppUtils.ScreenHelper.isFullScreenDevice() && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    layoutParams.height = toolBarContainer.getHeight() + height + notchPadding;
                } else {
                    layoutParams.height = toolBarContainer.getHeight() + height;
                }
                tabMaskLayout.setLayoutParams(layoutParams);
                tabMaskLayout.setVisibility(View.VISIBLE);
            } else {
                tabMaskLayout.setVisibility(View.GONE);
            }
            return height;
        }
        return 0;
    }

    /**
     * A local-book launch passes all its extras on to the reader; errors are printed and ignored.
     */
    private void openLocalBookIfRequested() {
        try {
            if (getIntent() != null && getIntent().getBooleanExtra("key_main_jump_read_local_book", false)) {
                Intent intent = new Intent(this, ReadActivity.class);
                intent.putExtras(getIntent().getExtras());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectShelfTab() {
        View view = new View(MainActivity.this);
        view.setId(R.id.main_tab_0);
        selectTab(view);
        currentTabId = view.getId();
    }

    private void selectPersonalTab() {
        View view = new View(MainActivity.this);
        view.setId(R.id.main_tab_4);
        selectTab(view);
        currentTabId = view.getId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenRead(OpenReadEvent openReadEvent) {
        // The reader opens 200 ms later on the home tab view's queue.
        if (openReadEvent != null) {
            homeTab.postDelayed(() -> openReadPage(openReadEvent), 200L);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 goes to the startup permission flow; every result is also passed to the
        // welfare page, and the shelf restores its book animation.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            startupHelper.onPermissionResult(this);
        }
        if (welfareFragment != null) {
            welfareFragment.handleActivityResult(requestCode, resultCode, data);
        }
        if (shelfFragment != null) {
            shelfFragment.restoreBookAnim();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelieveReadTime(RelieveReadTimeEvent event) {
        // Ignored unless the base activity is running. Result 3 only closes the coin-exchange
        // dialog, 2 shows a failure toast, and any other value closes the dialog and shows
        // success.
        if (event == null || !isRunning)
            return;
        event.markHandled();
        int status = event.getResult();
        if (status == 3) { // 结束Dlg
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(coinExcDialogTag);
            if (fragment instanceof CoinExcDialog && fragment.isAdded()) {
                ((CoinExcDialog) fragment).dismissAllowingStateLoss();
            }
        } else if (status == 2) { // 兑换失败
            ToastUtils.show(EvveZaApplication.getContext(), "兑换失败", Toast.LENGTH_LONG);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(coinExcDialogTag);
            if (fragment instanceof CoinExcDialog && fragment.isAdded()) {
                ((CoinExcDialog) fragment).dismissAllowingStateLoss();
            }
            ToastUtils.show(EvveZaApplication.getContext(), "兑换成功", Toast.LENGTH_LONG);
        }
    }

    /**
     * Shows or closes the coin-exchange dialog under coinExcDialogTag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCoinExcDlg(ShowCoinExcDlgEvent event) {
        if (event.isShow()) {
            CoinExcDialog.newInstance(event.getData(), "30-1-3").show(getSupportFragmentManager(), coinExcDialogTag);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(coinExcDialogTag);
            if (fragment instanceof CoinExcDialog && fragment.isAdded()) {
                ((CoinExcDialog) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Clears both pending sign flags set by onJumpUrlChanged, so a later reward does not act on
     * them.
     */
    @Override
    public void dismiss() {
        AppState.pendingWelfareLoginSign = false;
        AppState.pendingCashSign = false;
    }

    /**
     * Requests the seven-day sign data when every gate passes and returns true once the request is
     * sent, whether or not a dialog follows. The gates: sign config received, network up, app mode
     * 1, not the resume-time check before the first pause, welfare page not shown, and no pending
     * deep link while popups are enabled.
     */
    private boolean tryShowSevenSign(boolean isAtOnce) {
        if (!signConfigReceived) {
            return false;
        }
        if (!Util.Network.isConnected()) {
            return false;
        }
        if (AppModeManager.instance.getMode() != 1) {
            return false;
        }
        if (popupsEnabled && isAtOnce) {
            return false;
        }
        if (welfareFragment != null && !welfareFragment.isHidden()) {
            return false;
        }
        if (popupsEnabled && (AppLaunchInfo.deepLinkOpening || hasDeepLinkParams() || isReadIntent())) {
            return false;
        }
        new MainApi().getSevenSignConf(new ApiListener() {
            private void handleSignData(SignData data, boolean atOnce) {
                if (data == null) {
                    return;
                }
                // Award type 1 is the seven-day sign-in; other types lead to the cash sign-in, but
                // never from the resume-time check.
                if (data.getAwardType() == 1) {
                    handleSevenSignData(data, atOnce);
                } else if (!atOnce) {
                    onCashSignDataReceived(data);
                }
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    SignData data = CommonUtil.fromJson(response.getData(), SignData.class);
                    YYHandler.getInstance().runOnUi(() -> handleSignData(data, isAtOnce));
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        return true;
    }

    /**
     * Runs on resume and needs both the reward callback and the matching state event. It removes
     * the box and shows a toast with the coins for a countdown or a manual open, or the event's
     * message, or a default failure text.
     */
    private void showTreasureResult() {
        if (rewardPending && rewardStatusReceived) {
            rewardStatusReceived = false;
            rewardPending = false;
            if (treasureBoxContainer != null) {
                treasureBoxContainer.removeAllViews();
                treasureBoxContainer.setVisibility(View.GONE);
            }
            treasureBoxView = null;
            String message;
            AppBasicInfo.ChestTaskBean chestTaskBean = AppConfigManager.getInstance().getChestTask();
            if (rewardSuccess) {
                if (rewardFromCountdown) {
                    message = "成功打开宝箱，获得" + chestTaskBean.countdownVideoRewards + "金币";
                    StatEngine.getInstance().reportEvent("1-19-5", "show", new HashMap<>());
                } else {
                    message = "成功打开宝箱，获得" + chestTaskBean.coins + "金币";
                    StatEngine.getInstance().reportEvent("33-12-8", "show", new HashMap<>());
                }
            } else {
                message = !TextUtils.isEmpty(rewardMessage) ? rewardMessage : "奖励领取失败";
            }
            rewardSuccess = false;
            ToastUtils.show(this, message, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onClickRewardVideoButton(boolean isCountdownCLick) {
        loadTreasureRewardVideo(isCountdownCLick);
    }

    /**
     * Starts the treasure-box reward video. The trace differs for countdown opens, and rewardAdId
     * keeps it so onSpeechEvent can match the later state event. onReward only marks the reward
     * pending and closes the box; success arrives separately.
     */
    private void loadTreasureRewardVideo(boolean isCountDown) {
        rewardPending = false;
        AppBasicInfo.ChestTaskBean bean = AppConfigManager.getInstance().getChestTask();
        if (bean == null)
            return;
        String trace;
        if (isCountDown) {
            trace = RewardTraceBuilder.build(0, 0, bean.id, "countdownVideoRewards");
        } else {
            trace = RewardTraceBuilder.build(0, 0, bean.id, "");
        }
        rewardAdId = trace;
        RewardVideoLoader loader = new RewardVideoLoader(45, 0, 0, trace);
        loader.setListener(new RewardVideoListener() {
            @Override
            public void onReward(Context context, AdSlot slot) {
                rewardPending = true;
                rewardFromCountdown = isCountDown;
                if (treasureBoxContainer != null) {
                    treasureBoxContainer.removeAllViews();
                    treasureBoxContainer.setVisibility(View.GONE);
                }
                // For a countdown reward the welfare page's countdown is ended and the chest task
                // state saved; any other reward only reports.
                if (welfareFragment != null && isCountDown) {
                    welfareFragment.countdownPending = false;
                    UserPrefs.saveChestTaskState(bean, false);
                    StatEngine.getInstance().reportEvent("1-19-4", "show", new HashMap<>());
                } else {
                    StatEngine.getInstance().reportEvent("33-12-7", "show", new HashMap<>());
                }
                treasureBoxView = null;
                WelfareTaskRefresher.refresh();
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        loader.show(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BenefitTabManager.getInstance().onPermissionsResult();
    }

    @Override
    public void resumeStatic() {
    }

    /**
     * Fetches the exit-dialog config when online, sending shelf book ids and the exposure report.
     * The ignored book ids are added to the form after the URL is built.
     */
    private void requestExitBooks() {
        if (!Util.Network.isConnected()) return;
        HashMap<String, String> params = new HashMap<>();
        String ids = AppUtils.getShelfBookIds();
        params.put("position", "2");
        params.put("shelfBookIds", ids);
        params.put("data", BookExposureTracker.instance.getReportData());
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 49, params);
        long currentTimeStamp = System.currentTimeMillis() / 1000L;
        ExitBookExposureStore exposeStore = KVStore.instance.get(ExitBookExposureStore.class);
        // 曝光记录每天清一次
        if (exposeStore.getClearTime() < currentTimeStamp - 86400L) {
            exposeStore.setClearTime(currentTimeStamp);
            exposeStore.getExposeCounts().clear();
        }
        params.put("ignoreExposeBids", ExposeBidsHelper.getIgnoreBids());
        ApiEngine.postFormASyncWithTag(String.valueOf(this), url, params, new ApiListener() {
            @Override
            public void onFailure(int code, String message) {
                YYLog.logD("requestExitBooks", message);
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response != null && response.getCode() == 0) {
                    newUserExitCfg = CommonUtil.fromJsonType(response.getData(), new TypeToken<NewUserExitCfg>() {
                    }.getType());
                    // The response replaces any earlier config, and its max exposure count is
                    // stored for later picks.
                    if (newUserExitCfg != null) {
                        KVStore.instance.get(ExitBookExposureStore.class).setMaxExposeCount(newUserExitCfg.getManExposeCnt());
                    }
                }
            }
        }, true);
    }
}
