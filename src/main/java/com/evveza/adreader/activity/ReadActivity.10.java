/*
 * Part of the reading screen, which also handles the menu, dialog and task callbacks declared
 * below. It checks whether the stored font needs VIP and, if it does and the user is no longer
 * VIP, resets it. It decides whether to offer one of two coin-exchange sheets, free ads or VIP,
 * gated by daily counts, intervals and read time kept in DefaultKV. It adds recommended books to
 * the shelf and posts a VIP-expiry dialog. The goldPopupType field is shared by both exchange
 * checks so that only one kind of sheet is offered per activity instance.
 */
package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.lrz.coroutine.Dispatcher;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.read.CoinExcChangeBean;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.share.ShareDialog;
import com.evveza.adreader.ui.bookdetail.ReadBookDetailFragment;
import com.evveza.adreader.ui.dialogFragment.ConfirmDialogFragment;
import com.evveza.adreader.ui.read.GuideRechargeVipDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.adreader.ui.read.ReadAwardSheetFragment;
import com.evveza.adreader.ui.read.ReadGoldTaskSheetFragment;
import com.evveza.adreader.ui.read.quit.ReadNewUserQuitSheetFragment;
import com.evveza.adreader.ui.read.readPage.CoverView;
import com.evveza.adreader.ui.read.readPage.ReadMenu;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.view.AutoPageView;
import com.evveza.adreader.view.dlg.UnlockAutoPageDlg;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;

import h.sa.s0.s8_2;
import java.util.HashMap;
import java.util.List;
import app.core.biz.manager.vip.ActionDispatcher;
import app.core.biz.manager.vip.VipManager;
import app.core.events.level.LevelEvent;
import app.config.screen.ReadTimeLevelManager;
import app.core.reader.data.event.FontChangedEvent;
import app.core.reader.data.event.VipInfoUpdatedEvent;
import app.core.main.data.shelf.BookShelfRepository;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.core.reader.page.manager.ReadSettingManager;
import app.reader.session.ReadPageActions;
import app.core.reader.page.manager.task.ReadAdController;
import app.core.reader.page.manager.task.ReadPageTask;
import app.core.read.ui.overlay.OverlayListener;
import app.core.reader.page.block.ReadPageBlockController;
import app.core.main.widget.ToastUtil;
import app.core.reader.ui.scheme.SchemeHandler;
import app.core.settings.font.FontListSetting;
import app.core.settings.font.FontTypeSetting;
import app.core.settings.model.FontItem;
import app.kit.store.SettingRegistry;
import app.lib.common.executor.TaskExecutor;

public class ReadActivity extends BaseActivity implements ReadMenu.ReadMenuCallback, ReadPageActions, SchemeHandler.Callback, CoverView.CoverListener, ReadBookDetailFragment.DetailListener, ReadAwardSheetFragment.AwardListener, ReadNewUserQuitSheetFragment.QuitListener, ReadPageTask.TaskListener, ReadGoldTaskSheetFragment.GoldTaskListener, OverlayListener.Callback, ConfirmDialogFragment.ConfirmDialogListener, IgnoreAdDialogFragment.IgnoreAdListener, ShareDialog.ShareListener, GuideRechargeVipDialog.RechargeListener {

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
     * Starts at 0; the free-ad check sets it to 1 and the VIP check sets it to 2. Each check
     * refuses once the other value is set, so after one sheet is shown the other kind is blocked
     * while the field keeps that value.
     */
    private int goldPopupType;

    /**
     * Reports action code 59 for the current book and chapter; bookShelfItem must already be set
     * or this throws.
     */
    private void reportBookOpen2() {
        ActionDispatcher.getInstance().startAction(ReadActivity.this,
                bookShelfItem.getBookId(), bookShelfItem.getChapterIndex(),
                59);
    }


    public final ReadTimeLevelManager readBusiness = new ReadTimeLevelManager();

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
        int readFontType = SettingRegistry.INSTANCE.get(FontTypeSetting.class).get();
        List<FontItem> fontList = SettingRegistry.INSTANCE.get(FontListSetting.class).get();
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
                if (AppPrefs.isVip()){
                    if (readMenu != null) {
                        readMenu.setFont(readFontType);
                    }
                } else {
                    // Non-VIP user with a VIP font: reset the setting to font 0, broadcast a
                    // FontChangedEvent so open views redraw, then record the forced switch as a
                    // click event.
                    ToastUtil.show(ReadActivity.this, "vip已到期，切换为系统字体", Toast.LENGTH_SHORT);
                    SettingRegistry.INSTANCE.get(FontTypeSetting.class).set(0);
                    s8_2.sc().sn(new FontChangedEvent(0,0));
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", "0");
                    params.put("action", "1");
                    BiStoreEngine.getInstance().track("12-69-4", "click",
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
        handleReadAgeTasks(list, bean);
    }

    private void closeUnlockDialog() {
        // Only a fragment of the expected type that is still attached is closed; a stale or
        // foreign fragment under the same tag is ignored.
        Fragment pre = getSupportFragmentManager().findFragmentByTag("UnlockAutoPageDlg");
        if (pre instanceof UnlockAutoPageDlg && pre.isAdded()) {
            ((UnlockAutoPageDlg) pre).dismissDialog();
        }
    }

    private int dismissCounter;

    private BookReadWordsEngine readWordsEngine;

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

    private ImageView loadingImage;

    private ReadPageBlockController awardLoader;

    private ReadAdController adController2;

    private boolean isPaused;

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
     * Compared with the readAge threshold in both exchange checks; while it stays 0, any positive
     * readAge blocks both sheets.
     */
    private int todayReadTime = 0;

    /**
     * 判断是否到了弹出金币免广告的条件
     * @return 是否已弹出
     */
    private boolean shouldShowFreeAdDialog() {
        // Gates run from cheapest to costliest: VIP status, the other sheet already shown, an
        // active free-ad period, this sheet already on screen, incomplete config, affordable
        // level, daily count, read time, then interval. The first failing gate returns false
        // without writing anything.
        if (AppPrefs.isVip()) {
            return false;
        }

        if(goldPopupType == 2){
            return false;
        }

        if (ActionDispatcher.getInstance().hasFreeAdDuration()) {
            YYLog.logE("goldTask", "金币兑换免广告 有免广告时长 不展示 == ");
            return false;
        }

        Fragment rewardDialog = getSupportFragmentManager().findFragmentByTag("fragment_read_gold_free_ad_tag");
        if (rewardDialog instanceof ReadGoldTaskSheetFragment) {
            return false;
        }

        if (ReadSettingManager.getInstance().getCoinConfig() == null) {
            YYLog.logE("goldTask", "金币兑换免广告 配置不全 == ");
            return false;
        }

        if (ReadSettingManager.getInstance().getCoinConfig().getExchangeFreeAds() == null){
            YYLog.logE("goldTask", "金币兑换免广告 配置不全 == ");
            return false;
        }

        if (ReadSettingManager.getInstance().getCoinConfig().getExchangeFreeAds().getLevelList() == null ||
                ReadSettingManager.getInstance().getCoinConfig().getExchangeFreeAds().getReadPopupSw() == null ||
                ReadSettingManager.getInstance().getCoinConfig().getExchangeFreeAds().getLevelList().isEmpty()){
            YYLog.logE("goldTask", "金币兑换免广告 配置不全 == ");
            return false;
        }

        CoinExcChangeBean.ExchangeVipBean.ReadPopupSwBean readPopupSwBean = ReadSettingManager.getInstance().getCoinConfig().getExchangeFreeAds().getReadPopupSw();
        List<CoinExcChangeBean.LevelListBean> dataList = ReadSettingManager.getInstance().getCoinConfig().getExchangeFreeAds().getLevelList();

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
        ReadSettingManager.getInstance().setExchangeType(1);
        DefaultKV.getInstance(ReadActivity.this).putValue("key_free_ad_dlg_show_count", fadShow + 1);
        DefaultKV.getInstance(ReadActivity.this).putValue("key_free_ad_dlg_show_date", currentTime);
        // The price passed to the sheet uses the same first-time rule as the level filter, so it
        // matches what the user was judged able to afford.
        ReadGoldTaskSheetFragment.newInstance(minLevelBean.getName(),
                ReadSettingManager.getInstance().getCoinConfig().getExchangeFreeAds().getId(),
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
        if (AppPrefs.isVip()) {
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

        if (ReadSettingManager.getInstance().getCoinConfig() == null) {
            YYLog.logE("goldTask", "金币兑换vip 配置不全 == ");
            return false;
        }

        if (ReadSettingManager.getInstance().getCoinConfig().getExchangeVip() == null){
            YYLog.logE("goldTask", "金币兑换vip 配置不全 == ");
            return false;
        }

        if (ReadSettingManager.getInstance().getCoinConfig().getExchangeVip().getLevelList() == null ||
                ReadSettingManager.getInstance().getCoinConfig().getExchangeVip().getReadPopupSw() == null ||
                ReadSettingManager.getInstance().getCoinConfig().getExchangeVip().getLevelList().isEmpty()){
            YYLog.logE("goldTask", "金币兑换vip 配置不全 == ");
            return false;
        }

        CoinExcChangeBean.ExchangeVipBean.ReadPopupSwBean readPopupSwBean = ReadSettingManager.getInstance().getCoinConfig().getExchangeVip().getReadPopupSw();
        List<CoinExcChangeBean.LevelListBean> dataList = ReadSettingManager.getInstance().getCoinConfig().getExchangeVip().getLevelList();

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
        ReadSettingManager.getInstance().setExchangeType(2);
        DefaultKV.getInstance(ReadActivity.this).putValue("key_vip_dlg_show_count", fadShow + 1);
        DefaultKV.getInstance(ReadActivity.this).putValue("key_vip_dlg_show_date", currentTime);
        ReadGoldTaskSheetFragment.newInstance(minLevelBean.getName(),
                ReadSettingManager.getInstance().getCoinConfig().getExchangeVip().getId(),
                minLevelBean.getId(),
                minLevelBean.getIsFirst() == 1 ? minLevelBean.getFirstCoins() : minLevelBean.getCoins(),
                minLevelBean.getAmount(), goldPopupType).show(getSupportFragmentManager(), "read_gold_vip_tag");
        return true;
    }

    private boolean confirmPending = false;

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


    private long lastPopupTime;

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

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * Message 11 hides the task widgets, but only when a bottom view exists.
     */
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                if (getBottomView(ReadActivity.this) != null) {
                    setWidgetVisibility(View.GONE);
                }
            }
        }
    };

    private PageView pageView;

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
        adController2.refresh();
    }

    private static boolean mainFlag;
    private boolean autoPageActive = false;

    private ReadMenu readMenu;

    private BookShelfItem bookShelfItem;

    private void postRefreshPage(String from) {
        // Posting to the page view runs the load on its UI thread after already queued work;
        // pageView must be set before this is called.
        pageView.post(() -> {
            loadBookContent(from);
        });
    }

    private String bookId;
    private int chapterIndex;

    private void checkExpiredDialog() {
        // Type 0 means no expiry dialog is due. Any other type is passed on after a 60 ms delay on
        // the main dispatcher.
        int expiredDialog = VipManager.getInstance().getExpireDialogType();
        YYLog.logD("EndDlgTag", "dialogType: " + expiredDialog);
        if (expiredDialog == 0) {
            return;
        }
        YYLog.logD("EndDlgTag", "进入阅读页，当前满足到期弹窗: ");
        TaskExecutor.postDelayed(Dispatcher.MAIN, () -> {
            postEndDialog(expiredDialog);
        }, 60L);
    }


}
