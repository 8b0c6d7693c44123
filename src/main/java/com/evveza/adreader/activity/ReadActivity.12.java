/*
 * Runs the reading screen for one book and answers callbacks from its menu, page model, sheets and
 * dialogs. Login, logout, gold exchange and activity results all feed back into the same shared
 * state: readController's config, the VIP and ad-free stores, the local coin count and the task
 * config. Bus subscribers keep one reader open per book and track shelf membership. A once-per-day
 * reward check turns a server grant into a later VIP end time. Most network callbacks post their
 * view work back through YYHandler.runOnUi.
 */
package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.umeng.socialize.UMShareAPI;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.PullActBean;
import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.model.UserVipInfo;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.download.book.DLBookService;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
import com.evveza.adreader.ui.read.VipDialogFragment;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.paging.FloatCoinView;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.common.util.YYPhoneUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import app.base.ad.control.core.AdController;
import app.base.ad.store.AdFreeStore;
import app.base.common.AppConfig;
import app.base.common.screen.ScreenReadHelper;
import app.base.reader.data.event.AddBookshelfEvent;
import app.base.reader.data.event.BookIdEvent;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.core.read.ui.overlay.OverlayListener;
import app.base.reader.ui.read.model.ReadPageModel;
import app.reader.session.ReadConfig;
import app.reader.session.ReadPageActions;
import app.base.reader.ui.read.task.ReadPageTask;
import app.config2.AppInfo;
import app.base.reader.util.TextFormatter;
import app.core.main.widget.ToastUtil;
import app.dialog.ListenBookPermissionDialog;
import app.core.reader.ui.scheme.SchemeHandler;

/**
 * The activity is both the host and the listener for every reading-page component, so each
 * interface method here is a callback those components make into it.
 */
public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuCallback, ReadPageActions,
        SchemeHandler.Callback, CoverView.CoverListener, ReadBookDetailFragment.ReadBookDetailListener,
        ReadAwardSheetFragment.ReadAwardListener, ReadNewUserQuitSheetFragment.QuitListener, ReadPageTask.ReadPageTaskListener,
        ReadGoldTaskSheetFragment.GoldTaskListener, OverlayListener.OverlayCallback,
        ConfirmDialogFragment.ConfirmDialogListener, IgnoreAdDialogFragment.IgnoreAdListener,
        ShareDialog.ShareListener, GuideRechargeVipDialog.GuideListener {

    private static final String SIGN_TAG = "read_sign_tag";

    private AutoPageView autoPageView;
    private FloatCoinView floatCoinView;
    private RecomView recomView;
    private TextView countdownText;
    private TextView coinNumText;
    private TextView titleText;


    /**
     * Holds the cover state, the marks and the screen ad. getScreenAdInfo, isMark and
     * isFistCoverPage all read through it.
     */
    private ReadConfig readController;
    private ReadMenu readMenu;
    private String bookId;

    private int autoBuy;
    /**
     * Used as an offset subtracted from the stored chapter number. It is not the serial flag from
     * loadDetailSuccess, which only updates a local variable of the same name.
     */
    private int bookStatus;
    private int coinTriggerTime;
    private String coinTrace;
    public boolean mIsTmpBook;

    /**
     * isFirstLoad and pendingRefresh together decide isDLBookMenuCanShow. If either is true, the
     * download menu may appear.
     */
    private boolean isFirstLoad = true;
    private boolean pendingRefresh = false;
    /**
     * When true, goRecommend shows the last-page toast instead of the recommendation page, and
     * isLocalBook reports this same flag.
     */
    private boolean isBookDetailBlocked = false;
    private boolean isExitDialogShown;

    private BookShelfItem bookShelfItem;
    /**
     * Set by isSameReadActivityByBookIdEvent just before finish(), so shutdown code can tell a
     * replacement close from a normal exit.
     */
    public boolean closedBySameBook;
    public AdController adController;
    public ReadPageModel readPageModel;
    /**
     * Set by login() and consumed once by loginSuccess(), which logs the prompt-login event only
     * for logins started from inside the reader.
     */
    private boolean fromLoginPrompt;

    private ListenBookPermissionDialog loadingDialog;
    private boolean canShowTaskTips;

    /**
     * Only consulted by isCanFlipChapter when the device is offline, logged out and the book is
     * not fully cached.
     */
    private DLBookService.DownloadListener downloadListener;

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
        params.put("ua", YYPhoneUtil.getUserAgent(EvveZaApplication.getContext(), AppConfig.config.getChannel()));
        params.put("aid", AppInfo.getAid());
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
                        final PullActBean result = AppInfo.fromJsonResponse(response.getData(), PullActBean.class);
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
                                    UserVipInfo info = AppInfo.fromJsonVipInfo(userVipInfo, UserVipInfo.class);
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
                                AppPrefs.setVipEndTime(endTime);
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
        if (readController != null && readController.screen != null) {
            return readController.screen.getAdInfo();
        }
        return null;
    }

    /**
     * Subtracts bookStatus from the stored chapter count. A count below the offset first resets
     * the offset to 0, and this change persists. For example, 10 and 3 give 7, while 2 and 3 give
     * 2 and leave bookStatus at 0.
     */
    public int getThisValidChapterNo() {
        int chapterNum = AppPrefs.getChapterNum();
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
        if (AppConfig.config.getChannel() == 2 || AppConfig.config.getChannel() == 3) {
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
                WebViewActivity.show(this, TextFormatter.format(url, Integer.valueOf(bookShelfItem.getBookId())), "recommend_end_page",
                        "", isNight(), AppInfo.getSourceTrace(bookId), params);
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
            HashMap<String, String> map1 = new HashMap<>();
            map1.put("coin", "" + exchangeCoinNum);
            BiStoreEngine.getInstance().logEvent("12-40-4", "click"
                    , BiStoreEngine.getInstance().buildParams(bookShelfItem == null ? 0 : bookShelfItem.getBookId(), "", map1));
        } else {    //金币兑换免广告
            YYLog.logE("goldTask", "金币兑换免广告  成功回调 amount == " + adMinutes);
            // The ad-free end is measured from now. For example, 30 minutes gives now + 1,800,000
            // ms, and the page is refreshed on the UI thread so ads disappear.
            AdFreeStore.setAdFreeUntil(adMinutes * 60 * 1000L + System.currentTimeMillis());
            YYHandler.getInstance().runOnUi(() -> refreshReadPage());
            HashMap<String, String> map1 = new HashMap<>();
            map1.put("coin", "" + exchangeCoinNum);
            BiStoreEngine.getInstance().logEvent("12-61-4", "click", BiStoreEngine.getInstance().buildParams(bookShelfItem == null ? 0 : bookShelfItem.getBookId(), "", map1));
        }

        // The local coin count is lowered by the amount spent, e.g. 500 − 200 = 300. Then the task
        // config is fetched again to match the server.
        int coinValue = DefaultKV.getInstance(this).getValue("key_user_coin_num", 0).intValue();
        YYLog.logE("goldTask", "金币兑换  成功回调 用户当前金币 == " + coinValue + "     消耗金币 == " + exchangeCoinNum);
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", coinValue - exchangeCoinNum);
        fetchReadTaskConfig();
    }

    @Override
    public void gotoLogin(int type) {
        // Type 1 uses the 12-40 trace prefix that the VIP branch of goldExchange logs with; every
        // other type uses the 12-61 prefix of the ad-free branch.
        showLoginDlg(type == 1 ? "12-40-2" : "12-61-1");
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
    public boolean isCanFlipChapter(int bookId, int chapterId, int freeState) {
        // 联网状态或者已登录
        if (Util.Network.isConnected() || AppPrefs.isLogin()) {
            return true;
        }

        // 已下载
        if (AppPrefs.isBookCached(bookId)) {
            return true;
        }

        // 获取下载书籍的最大章节
        return downloadListener == null || chapterId > downloadListener.getMaxChapter(bookId);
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
            VipDialogFragment.F0("https://h5.bookapp.example/privilegeVIP?YYFullScreen=0&page=read", traceKey).show(getSupportFragmentManager(), "vipDialog");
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
                if (getChapterReadInfo(ReadActivity.this) != null) {
                    getChapterReadInfo(ReadActivity.this).setBookState(bookStatus);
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
        if (AppPrefs.isLogin()) {
            releasePresenter();
            removeReadPageAd();
            if (readMenu != null) {
                readMenu.updateVipState();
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
        // Only eligible users fetch the screen read time, and refreshInsertScreen2 runs after it
        // arrives.
        if (ScreenReadHelper.isEligible()) {
            YYLog.logE("ScreenReadTime", "登录成功 满足条件的用户，拉取插页阅读时长数据2 == ");
            ReadApi.instance().getTaskReadAge(() -> refreshInsertScreen2());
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
            HashMap<String, String> map1 = new HashMap<>();
            map1.put("bookId", String.valueOf(bookShelfItem.getBookId()));
            BiStoreEngine.getInstance().logEvent("12-53-2", "show", BiStoreEngine.getInstance().buildParams(bookShelfItem.getBookId(), bookId, map1));
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        handleBackPress();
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

}
