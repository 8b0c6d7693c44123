/*
 * Hosts the book reading screen: it opens a book, shows the read menu, and runs the exit,
 * listen-permission and reading-reward flows around the page view. The current book lives in the
 * shared bookShelfItem, which the exit, reward, cloud-shelf and reporting code all read. Whenever
 * a dialog or sheet appears, auto page turning is paused, and a cancel resumes it. Anonymous
 * callbacks reach private state through the static accessor and setter helpers. mIsTmpBook decides
 * whether leaving the screen also drops the book from the shelf, and the mode of adController2
 * chooses between an exit dialog and a bottom sheet.
 */
package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.PullActBean;
import com.evveza.adreader.bean.app.TtsConfigBean;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookProgress;
import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.ui.read.readPage.BookDetailView;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.GuideView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.teenager.TeenagerPasswordActivity;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.adreader.view.dlg.ListenPermissionExpireDlg;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;

import org.greenrobot.eventbus.EventBus;
import java.util.HashMap;
import java.util.List;

import app.core.ads.AdManager;
import app.core.common.ad.content.AdContent;
import app.core.common.ad.listener.reward.AdCallbackUtil;
import app.core.common.ad.listener.reward.RewardAdListener;
import app.core.common.ad.result.RewardItem;
import app.core.common.ad.slot.AdSlot;
import app.core.common.control.ad.AdController;
import app.core.common.data.event.EventMessage;
import app.core.common.data.request.reward.RewardAdRequest;
import app.core.common.util.RewardParamBuilder;
import app.core.listen.session.AdSessionUtil;
import app.core.reader.data.event.BookAddEvent;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.reader.core.data.report.BookActionReporter;
import app.core.main.data.shelf.BookShelfRepository;
import app.core.reader.ui.scheme.SchemeHandler;
import app.core.reader.helper.ModeManager;
import app.core.main.util.event.EventReporter;
import app.core.read.ui.overlay.OverlayListener;
import app.core.reader.ui.read.page.ChapterReadState;
import app.reader.session.ReadPageActions;
import app.core.reader.ui.read.page.view.ReadPageController;
import app.core.reader.ui.read.page.view.ReadPageView;
import app.core.reader.ui.read.task.ReadPageState;
import app.core.reader.ui.read.task.ReadPageTask;
import app.core.main.widget.ToastUtil;
import app.dialog.NewUserExitBookDialog;
import app.dialog.TtsDownloadDialog;
import app.core.reader.ui.scheme.SchemeHandler;
import app.lib.common.AppLogger;

/**
 * Implements many listener interfaces so that menus, dialogs, sheets and page tasks can all call
 * back into this one activity instead of each owning its own handler objects.
 */
public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuCallback, ReadPageActions,
        SchemeHandler.Callback, CoverView.CoverViewListener, ReadBookDetailFragment.BookDetailListener,
        ReadAwardSheetFragment.AwardSheetListener, ReadNewUserQuitSheetFragment.QuitSheetListener,
        ReadPageTask.ReadPageTaskListener, ReadGoldTaskSheetFragment.GoldTaskSheetListener,
        OverlayListener.OverlayCallback, ConfirmDialogFragment.ConfirmDialogListener,
        IgnoreAdDialogFragment.IgnoreAdListener, ShareDialog.ShareListener,
        GuideRechargeVipDialog.GuideRechargeVipListener {

    private GuideView guideView;
    private NewUserExitBookDialog exitDialog;
    public UserReadCfg.SevenSignLayer sevenSignLayer;
    private CloudyBookProgress cloudyBookProgress;
    private AutoPageView autoPageView;
    /**
     * Read only by getReadMode to choose between mode 3 and mode 4, and written through
     * setCanShowTaskTips.
     */
    private boolean canShowTaskTips;
    private ReadPageController readController;
    private ChapterReadState chapterLoader;
    private CoverView coverView;
    private BookDetailView bookDetailView;
    private TextView tipView;
    private PopupWindow popupWindow;
    private View firstPopupAnchor;
    private String bookId;
    private FrameLayout adContainer;
    private UserReadCfg.CountdownLayerBean countdownLayerBean;
    public boolean closedBySameBook;
    private ReadPageView readPageView;
    private boolean readStateFlag;
    /**
     * True while the open book is not kept on the shelf. Exiting removes it from the shelf, and
     * adding it from the exit dialog clears the flag. The dialogs receive the negated value.
     */
    public boolean mIsTmpBook;
    private TtsDownloadDialog exitDialog2;
    private ListenPermissionExpireDlg listenPermissionDlg;
    public AdController adController;
    /**
     * Exit recommendations; the exit flows read only the first entry, for its title, jump URL, act
     * id and book id.
     */
    private List<NewUserExitCfg.ListBeanX.ListBean> exitBeanList;
    /**
     * When set, getReadMode returns 1 ahead of every other check.
     */
    private boolean isExitDialogShown;
    public TtsConfigBean ttsConfig;
    /**
     * Its mode picks the exit UI, and it also supplies the book type and source type passed to the
     * exit dialog or sheet.
     */
    private ReadPageState adController2;
    public ReadNewUserQuitSheetFragment sheetFragment;
    private BookShelfItem bookShelfItem;
    private int chapterIndex;
    /**
     * The value -1 is treated as having no saved offset; loadBook passes lastPageOffset != -1 to
     * openBook.
     */
    private int lastPageOffset;
    private ReadMenu readMenu;
    private long lastPopupTime;
    private boolean isAutoPlaying = false;

    /**
     * Created without an explicit Looper, so messages are handled on the thread that built the
     * activity.
     */
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only message 11 is handled: it hides the first popup anchor (8 is View.GONE) when
            // that anchor exists, and every other message is ignored.
            if (msg.what == 11 && ReadActivity.getFirstPopupAnchor(ReadActivity.this) != null) {
                ReadActivity.setPopupAnchorVisibility(ReadActivity.this, 8);
            }
        }
    };

    /**
     * Reset to false when a new listen-permission dialog is created, and set to true just before a
     * rewarded unlock dismisses it.
     */
    public boolean isCoinDialogShown = false;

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
        if (adController2.getMode() == 3) {
            exitDialog = NewUserExitBookDialog.showBookDialog(this, bookShelfItem.getBookName(), !mIsTmpBook, adController2.getBookType(), bookShelfItem.getBookId(), exitBeanList, new NewUserExitBookDialog.ExitBookListener() {
                @Override
                public void clickAddBookToBookshelf() {
                    // The report bean is built from the current item before the add event is
                    // posted, so both describe the same book.
                    final CloudyBookReportBean reportBean = new CloudyBookReportBean(ReadActivity.getBookShelfItem(ReadActivity.this));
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
                            AppPrefs.markCloudyBook(reportBean.getBookId());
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
                            EventBus.getDefault().post(new EventMessage("deleteBook", 0,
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
                    bookShelfItem.getBookId(), adController2.getBookType(), !mIsTmpBook, bookId, exitBeanList, firstListTitle, adController2.getSourceType());

            // Only cancel has work here: it resumes auto paging, and confirm does nothing in this
            // callback.
            sheetFragment.setCallback(new ReadNewUserQuitSheetFragment.QuitSheetCallback() {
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
        activity.updateReadState();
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
                    ToastUtil.show(ReadActivity.this.getActivity(), ((Double) response.getData()).intValue(), content, 1, 1);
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
                ReadActivity.getGoingReadConfig(ReadActivity.this).setLevelId(-1);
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
            if (ttsConfig.getVipJumpUrl().length() > 0) {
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
                    ReadActivity.setVipClicked(ReadActivity.this, true);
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
                    request.load(new RewardAdListener() {

                        @Override
                        public void onAdClose(boolean isComplete, boolean isSkipped) {
                            AdCallbackUtil.handleClose(this, isComplete, isSkipped);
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
                            AppPrefs.setPopupTime(finalUnlockTime * 60 * 1000L + System.currentTimeMillis());
                            AppLogger.log("listenPermission", "onReward=" + (ReadActivity.getListenPermissionDlg(ReadActivity.this) == null) + "   " + Thread.currentThread().getName());
                            if (ReadActivity.getListenPermissionDlg(ReadActivity.this) != null) {
                                try {
                                    // The flag is set before dismiss, and the dismiss listener
                                    // then clears the dialog reference. A failing dismiss is
                                    // logged and does not stop the steps after it.
                                    isCoinDialogShown = true;

                                    ReadActivity.getListenPermissionDlg(ReadActivity.this).dismiss();

                                } catch (Exception e) {
                                    AppLogger.error("listenPermission", "onReward=", e);
                                    e.printStackTrace();
                                }

                            }

                            // After the reward, the ad session is ended, the showing-end flag is
                            // set, the reward is marked as shown, and book action 15 is reported
                            // with the unlock minutes.
                            AdSessionUtil.end();

                            ReadActivity.setShowingEnd(ReadActivity.this, true);

                            AppPrefs.markRewardShown();
                            BookActionReporter.reportBookAction(ReadActivity.this, ReadActivity.getBookShelfItem(ReadActivity.this).getBookId(),
                                    ReadActivity.getBookShelfItem(ReadActivity.this).getBookType(),
                                    15,
                                    "show",
                                    finalUnlockTime + "",
                                    ReadActivity.getBookShelfItem(ReadActivity.this).getSource());
                        }

                        @Override
                        public void onAdExposed() {
                            AdCallbackUtil.handleExposed(this);

                        }

                        @Override
                        public void onError(int code, String message) {
                        }

                        @Override
                        public void onAdSkipped() {
                            AdCallbackUtil.handleSkipped(this);

                        }

                        @Override
                        public void onRewardVerify(RewardItem item) {
                            AdCallbackUtil.handleRewardVerify(this, item);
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
                    ReadActivity.setListenPermissionDlg(ReadActivity.this, null);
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
        if (ModeManager.TeenagerMode.isEnabled()) {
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
        activity.refreshReadView();
    }

    public static TtsDownloadDialog getExitDialog2(ReadActivity activity) {
        return activity.exitDialog2;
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
            ReadPageController controller = readController;
            if (controller != null) {
                // The last argument tells the controller whether a saved page offset exists.
                controller.openBook(this.bookShelfItem, from, lastPageOffset != -1);
                // Order matters: the reader is set up and the download service bound after
                // openBook, then the current chapter is loaded and the page view refreshed.
                initReader();
                bindDLBookService();
                chapterLoader.loadChapter(this.bookShelfItem.getChapterIndex(), false);
                ReadPageView readPageView = this.readPageView;
                if (readPageView != null) {
                    readPageView.refresh();
                }
            }
        } else {
            // author and copyright are missing, fetch the book detail first
            ShelfApi.instance()
                    .getBookDetail(this, this.bookShelfItem.getBookId(), this.bookShelfItem.getChapterIndex(), (code, data) -> onBookDetailLoaded(from, code, data));
        }
    }

    private void showReadMenu() {
        // The menu stays hidden until the app open count reaches 4.
        if (AppPrefs.getOpenCount() < 4) {
            return;
        }
        if (readMenu != null) {
            ReadPageController controller = readController;
            if (controller != null && controller.isPageLoaded()) {
                // The menu is told whether auto paging was in state 1 or 2, and auto paging is
                // stopped afterwards, so the state must be read first.
                readMenu.show(autoPageView.getState() == 1 || autoPageView.getState() == 2);
                BookDetailView view = bookDetailView;
                if (view != null) {
                    view.onMenuShow();
                }
                autoPageView.stop();
            }
        }
    }

    public static GuideView getGuideView(ReadActivity readActivity) {
        return readActivity.guideView;
    }

    public static void startTtsPlay(ReadActivity readActivity, Context context, int bookID, int chapterID,
                                    String bookName, String url, TtsConfigBean ttsConfig) {
        readActivity.startTtsPage(context, bookID, chapterID, bookName, url, ttsConfig);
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
        onAdClick(adSite, 1);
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
}
