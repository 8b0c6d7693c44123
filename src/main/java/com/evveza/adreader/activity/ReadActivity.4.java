/*
 * Holds the reading screen's theme, server task config, book reload, book-off state, daily
 * reading-time reward claims and catalog tab logic. loadReadTaskConfig parses the server's
 * UserReadCfg and spreads it over several places: fields such as readTask, newBookTask,
 * readPopupConfig, userAcct, readAgeBean and sevenSignLayer, plus ReadSettingManager, DefaultKV,
 * SevenSignService, the task helper and the read controller. claimDailyReadTimeTask reads
 * currentTaskIndex and a reward level index to choose the toast text, then marks the task claimed
 * and logs an event. The static accessors let code outside an instance read or set its private
 * fields.
 */
package com.evveza.adreader.activity;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.lrz.coroutine.Dispatcher;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.read.CoinExcChangeBean;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.adreader.bean.read.ReadTaskNewBookBean;
import com.evveza.adreader.bean.read.UserAcctBean;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.GuideView;
import com.evveza.adreader.ui.read.readPage.MarkView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.adreader.view.CatalogGestureLayout;
import com.evveza.adreader.view.ViewPager.YYViewPager;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import reader.app.ad.content.model.AdContent;
import reader.app.ad.exchange.model.ReadPopupConfig;
import reader.app.ad.wabao.config.WaBaoConfigManager;
import reader.app.common.sign.SevenSignHelper;
import reader.app.common.sign.SevenSignService;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import reader.app.main.read.page.ReadSettingManager;
import reader.app.main.read.page.chapter.ChapterLoader;
import reader.app.main.read.page.chapter.control.ReadController;
import reader.app.main.read.page.chapter.control.ReadPageListener;
import reader.app.main.read.page.chapter.control.ReadTaskHelper;
import reader.app.main.read.page.panel.ReadBottomPanel;
import reader.app.main.read.task.ReadTaskPanel;
import app.core.main.widget.ToastUtil;
import reader.app.main.ui.guide.ReadGuideHelper;
import reader.app.main.ui.popup.ExitReadDialog;
import app.config2.AppInfo;
import app.lib.common.executor.TaskExecutor;
import reader.base.service.ServiceManager;

/**
 * The activity is itself the callback target for the menu, page, guide, cover, detail, award,
 * quit, bottom panel, gold task, task panel, confirm, ignore-ad, share and recharge components, so
 * their events all come back to this instance.
 */
public class ReadActivity extends BaseActivity implements ReadMenu.MenuListener, ReadPageListener,
        ReadGuideHelper.GuideListener, CoverView.CoverListener, ReadBookDetailFragment.DetailListener,
        ReadAwardSheetFragment.AwardListener, ReadNewUserQuitSheetFragment.QuitListener,
        ReadBottomPanel.BottomPanelListener, ReadGoldTaskSheetFragment.GoldTaskListener,
        ReadTaskPanel.TaskPanelListener, ConfirmDialogFragment.ConfirmDialogListener,
        IgnoreAdDialogFragment.IgnoreAdListener, ShareDialog.ShareListener, GuideRechargeVipDialog.RechargeListener {
    private GuideView guideView;
    private ConstraintLayout constraintLayout;
    private ExitReadDialog exitDialog;
    /**
     * Replaced only when a config response carries a non-null seven-sign layer; otherwise the
     * earlier value stays.
     */
    public UserReadCfg.SevenSignLayer sevenSignLayer;
    private AppCompatTextView bookOffText;
    private AutoPageView autoPageView;
    private boolean canShowTaskTips;
    private String lastBookKey;
    private ReadController readController;
    private ImageView backImage;
    private YYViewPager viewPager;
    private ChapterLoader chapterLoader;
    private MarkView markView;
    private TextView addMarkBtn;
    private View firstPopupAnchor;
    private PopupWindow coverAdPopupWindow;
    private View rootView;
    private TextView chapterTab;
    private TextView markTab;
    private AppCompatImageView addedMarkIv;
    /**
     * Set from the config through setSevenSignText; the sign icon is shown only when this text is
     * non-empty.
     */
    private String sevenSignText;
    private FrameLayout adContainer;
    private UserReadCfg.CountdownLayerBean countdownLayerBean;
    private ReadTaskHelper readTaskHelper;
    private ImageView coinIconView;
    /**
     * Overwritten only when the config has a read-age task, so a response without one keeps the
     * previous task.
     */
    public ReadTaskBean readTask;
    public ReadTaskNewBookBean newBookTask;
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
    public UserAcctBean userAcct;
    public ReadTaskBean.ReadAgeBean readAgeBean;
    private RelativeLayout contentLayout;
    private CatalogGestureLayout catalogGestureLayout;
    private BookShelfItem bookShelfItem;
    /**
     * The value -1 passes false as the third argument of openBook in reloadBookContent; any other
     * value passes true.
     */
    private int lastPageOffset;
    private ReadMenu readMenu;
    private boolean pendingRefresh = false;
    private long lastAdTime = 0L;
    /**
     * 书籍是否下架了
     */
    private boolean isBookOff = false;
    /**
     * Starts at -1, and the claim request sends this value plus one, so the first request sends
     * "0".
     */
    private int currentTaskIndex = -1;
    /**
     * Set to false at the start of every claim request.
     */
    private boolean autoRefreshEnabled = true;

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

    /**
     * Fetches the user's read-task config. When loadType is 1, it also stores the first-login
     * button text and calls initTaskTimer; any other loadType calls updateTaskTimer. A non-zero
     * code, a null parse result or a failure leaves all earlier state unchanged.
     */
    private void loadReadTaskConfig(int loadType) {
        ReadApi.instance().getUserReadTaskConfig(this, new ApiListener() {
            // 未签到且有七日签到文案并且开关打开时显示签到图标
            private void updateSignIconVisibility() {
                boolean signed = SevenSignHelper.isSigned(AppPrefs.getUserId());
                getSignIconView(ReadActivity.this)
                        .setVisibility(!signed && !TextUtils.isEmpty(getSevenSignText(ReadActivity.this))
                        && getSignIconSwitch(ReadActivity.this) == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onResponse(ApiResponse response) {
                // Only code 0 is treated as success; anything else leaves every field and store
                // untouched.
                if (response.getCode() != 0) return;
                UserReadCfg userReadCfg =
                        AppInfo.parseJson(response.getData(), new TypeToken<UserReadCfg>(){}.getType());
                if (userReadCfg == null) return;
                setCountdownLayerBean(ReadActivity.this, userReadCfg.getCountdownLayer());
                setShowReadAgeTaskTips(ReadActivity.this, userReadCfg.getReadAgeTaskTips() == 1);
                // Marked as shown on every successful response, whatever the countdown layer
                // contains.
                setCountdownShown(ReadActivity.this, true);
                setDailyReadAge(ReadActivity.this, userReadCfg.getDailyReadAge());
                // ReadSettingManager gets the value through the activity's getter right after it
                // is set, so both hold the top-level dailyReadAge at this point.
                ReadSettingManager.getInstance().setDailyReadAge(getDailyReadAge(ReadActivity.this));
                setDelayTimeFactor(ReadActivity.this, userReadCfg.getDelayTimeFactor());
                setSevenSignText(ReadActivity.this, userReadCfg.sevenSignText);

                // Posted to Dispatcher.MAIN, so the view visibility changes on the main thread no
                // matter which thread delivers the response.
                TaskExecutor.post(Dispatcher.MAIN, () -> updateSignIconVisibility());

                // Type 1 is the initial load, which initializes the task timer; other types
                // refresh a timer that already exists.
                if (loadType == 1) {
                    String firstLoginButtonDesc = userReadCfg.getFirstLoginButtonDesc();
                    setFirstLoginButtonDesc(ReadActivity.this, firstLoginButtonDesc);
                    if (userReadCfg.getTaskTimer() != null){
                        // When the task helper has not been created yet, the timer config in this
                        // response is dropped.
                        if (getReadTaskHelper(ReadActivity.this) != null)
                            getReadTaskHelper(ReadActivity.this).initTaskTimer(userReadCfg.getTaskTimer());
                    }
                } else {
                    if (userReadCfg.getTaskTimer() != null){
                        if (getReadTaskHelper(ReadActivity.this) != null)
                            getReadTaskHelper(ReadActivity.this).updateTaskTimer(userReadCfg.getTaskTimer());
                    }
                }

                if (userReadCfg.getTaskReadAge() != null) {
                    ReadActivity.this.readTask = userReadCfg.getTaskReadAge();
                }

                if (userReadCfg.getTaskNewBook() != null) {
                    ReadActivity.this.newBookTask = userReadCfg.getTaskNewBook();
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
                ServiceManager.INSTANCE.get(SevenSignService.class)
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
                        if (getReadController(ReadActivity.this) != null)
                            getReadController(ReadActivity.this).setReadPopupConfig(ReadActivity.this.readPopupConfig);
                    }
                }

                // When present, readAge overwrites the activity's daily read age and then
                // refreshes the layout so the new value shows.
                if (userReadCfg.getReadAge() != null) {
                    readAgeBean = userReadCfg.getReadAge();
                    setDailyReadAge(ReadActivity.this, readAgeBean.getDailyReadAge());
                    refreshLayout(ReadActivity.this);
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
     * Static bridge that forwards an ad click to the instance's onAdClick.
     */
    public static void showAdItemFor(ReadActivity readActivity, AdContent adContent, int i, View adView) {
        readActivity.onAdClick(adContent, i, adView);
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
        // Cleared before the request is sent, so it is already false while the claim is in flight.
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
                        setReadingActive(ReadActivity.this, true);
                        // When isRunning is false, handling stops here: no toast, no status change
                        // and no event log.
                        if (!isRunning) return;
                        String readTimeString;
                        // At or past the last level, the toast names the claimed task's duration
                        // and the level index resets to -1. Otherwise the toast describes the next
                        // level. With 3 levels, index 2 resets to -1, while index 0 builds text
                        // from listBeans.get(1).
                        if (getReadTaskLevelIndex(ReadActivity.this) >= listBeans.size() - 1) {
                            readTimeString = ReadActivity.this.getResources().getString(
                                    R.string.toast_read_time, String.valueOf(taskBean.getDuration()));
                            setReadTaskLevelIndex(ReadActivity.this, -1);
                        } else {
                            ReadTaskBean.ReadAgeBean.ListBean tempListBean = listBeans.get(getReadTaskLevelIndex(ReadActivity.this) + 1);
                            // Type 1 is a coin reward. Any other type is cash held in cents and
                            // divided by 100 for display, so 150 shows as "1.50".
                            if (tempListBean.getType() == 1) {
                                readTimeString = ReadActivity.this.getResources().getString(
                                        R.string.toast_read_time_and_coin,
                                        String.valueOf(tempListBean.getDuration()),
                                        String.valueOf(tempListBean.getAmount()));
                            } else {
                                float fen = tempListBean.getAmount() / (float) 100;
                                String formatStr = String.format("%.2f", fen);
                                YYLog.logE("readTimeTask", "readActivity领取回调  现金类型  现金 == " + tempListBean.getAmount() + "    amount == " + fen + "    cash_amount == " + formatStr);
                                readTimeString = ReadActivity.this.getResources().getString(
                                        R.string.toast_read_time_and_coin_cash,
                                        String.valueOf(tempListBean.getDuration()),formatStr);
                            }
                            // The level index moves forward only after the next level's text has
                            // been built from the current index.
                            nextReadTaskLevelIndex(ReadActivity.this);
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
                        setReadTaskLevelIndex(ReadActivity.this, -1);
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
                } catch (Exception ee) {
                    ee.printStackTrace();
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
        HashMap<String, String> ext = new HashMap<>();
        BiStoreEngine.getInstance().logEvent("12-46-4", "click", ext);
    }

}
