/*
 * Drives the normal chapter unlock panel on the reading screen. It inflates the panel from a
 * ViewStub, gives it the chapter with this presenter as listener, and then handles the panel's
 * actions. Buying compares balance with price: it either starts a direct purchase through
 * SchemeHandler or opens a recharge web page, and in both cases it records the auto-buy choice on
 * the ReadActivity. A finished reward ad unlocks through the activity's buySucceed, and the VIP
 * action opens a membership recharge page. context and unlockData are inherited, and inflateView
 * must run before bindView because bindView uses unlockView unchecked.
 */
package app.reader.unlock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.sgswh.dashen.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.ui.read.readPage.paying.view.ChapterUnlockPayingNormalView;

import java.util.HashMap;

import adsdk.core.ad.base.slot.AdSlot;
import app.main.ad.load.reward.request.RewardAdRequest;
import app.main.ad.util.RewardParamBuilder;
import app.base.reader.util.config.TaskRepository;
import app.core.reader.ui.scheme.SchemeHandler;
import app.bi.BiStoreEngine;
import app.main.notify.reward.RewardNotifier;

public class NormalUnlockPresenter extends EventMessage implements UnlockPayingListener {

    public ChapterUnlockPayingNormalView unlockView;

    @Override
    public void setTheme(int theme) {
        if (unlockView != null) unlockView.setTheme(theme);
    }

    @Override
    public void bindView() {
        // With no data or no chapter, the view is left unbound and gets no listener.
        if (unlockData != null && unlockData.chapter != null) {
            unlockView.setChapter(unlockData.chapter, unlockData.enabled);
            unlockView.setListener(this);
        }
    }

    @Override
    public View inflateView(Context context, ViewStub stub) {
        // The layout has to be set before inflate, and a ViewStub can be inflated only once, so a
        // second call on the same stub fails.
        stub.setLayoutResource(R.layout.chapter_unlock_paying_nromal_layout);
        // The cast needs the layout's root to be a ChapterUnlockPayingNormalView, otherwise it
        // throws ClassCastException.
        unlockView = (ChapterUnlockPayingNormalView) stub.inflate();
        stub.setVisibility(View.VISIBLE);
        return unlockView;
    }

    @Override
    public void setTopMargin(int topMargin) {
        super.setTopMargin(topMargin);
        if (unlockView != null) unlockView.setTopMargin(topMargin);
    }

    @Override
    public void buyChapter(boolean needAutoBy) {

        // Without pay info there is no balance or price to compare, so the tap is ignored.
        if (unlockData == null || unlockData.chapter == null || unlockData.chapter.getPayInfo() == null) {
            return;
        }
        // Both branches cast the context to ReadActivity, so any other host turns the call into a
        // no-op.
        if (!(context instanceof ReadActivity)) {
            return;
        }

        DLChapterPayInfo payInfo = unlockData.chapter.getPayInfo();

        // Equal values count as enough. With a price of 30 and a balance of 30 the direct purchase
        // runs; with a balance of 29 the recharge branch runs.
        if (payInfo.getBalance() >= payInfo.getPrice()) {
            // 余额充足，直接购买
            ChapterApi.instance().setInBuyView(true);
            // The context is also cast to SchemeHandler.Callback, so the ReadActivity must implement
            // it.
            SchemeHandler.setType(2, (SchemeHandler.Callback) context);
            SchemeHandler.handle(context, needAutoBy);

            ((ReadActivity) context).setIsAutoBuy(needAutoBy ? 1 : 0);

            // Logged only after the purchase has started, so this key marks a click made with
            // enough balance.
            BiStoreEngine.getInstance().logEvent("12-11-7", "click", new HashMap<>());

        } else {
            // 余额不足，跳转充值
            String rechargeUrl = payInfo.getRechargeUrl()
                    + "&auto_buy=" + needAutoBy;
            // The flag is appended as text, giving &auto_buy=true or &auto_buy=false. The key
            // 12-11-6 matches the click logged below.
            ChapterApi.instance().startRechargeWebView(context, 2
                    , "充值", rechargeUrl, "12-11-6");

            ((ReadActivity) context).setIsAutoBuy(needAutoBy ? 1 : 0);

            BiStoreEngine.getInstance().logEvent("12-11-6", "click", new HashMap<>());

        }
    }

    @Override
    public void showBuyDialog(boolean requestFocus, int from) {
        // Unlike buyChapter, this path needs no pay info and checks no context type. The cast
        // below requires an Activity host.
        if (unlockData == null || unlockData.chapter == null) return;

        BiStoreEngine.getInstance().logEvent("12-11-4", "click", new HashMap<>());

        String params = RewardParamBuilder.build(unlockData.chapter.getBookId(), unlockData.chapter.getChapterId());
        // The request is kept in rewardRequest, and this presenter is registered as its listener
        // for the ad result.
        rewardRequest = new RewardAdRequest(19, unlockData.chapter.getBookId(), unlockData.chapter.getChapterId(), params);
        rewardRequest.setListener(this);
        rewardRequest.show((Activity) context);


    }

    @Override
    public void openVipRecharge() {
        if (unlockData == null || unlockData.chapter == null || unlockData.chapter.getPayInfo() == null) {
            return;
        }
        // The catch covers any failure while building the URL, such as neither source giving one,
        // and only prints the stack trace.
        try {
            BiStoreEngine.getInstance().logEvent("12-11-5", "click", new HashMap<>());
            String vipGoRechargeUrl = unlockData.chapter.getPayInfo().getVipUrl();
            if (TextUtils.isEmpty(vipGoRechargeUrl)) {
                vipGoRechargeUrl = TaskRepository.getInstance().getOpenVipUrl();
            }
            // A URL with no query string becomes URL?&recharge_and_buy=1. A URL that already
            // contains recharge_and_buy=1 is left as it is.
            if (!vipGoRechargeUrl.contains("?")) {
                vipGoRechargeUrl += "?";
            }
            if (!vipGoRechargeUrl.contains("recharge_and_buy=1")) {
                vipGoRechargeUrl += "&recharge_and_buy=1";
            }
            ChapterApi.instance().startRechargeWebView(context, 3, "购买会员", vipGoRechargeUrl, "12-11-5");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts the context passed in by the ad callback rather than the field, so that context must
     * be a ReadActivity. buySucceed runs before the reward notification.
     */
    @Override
    public void onReward(Context context, AdSlot providerAdSlot) {
        ((ReadActivity) context).buySucceed(2);
        RewardNotifier.notifyReward();
    }

    @Override
    public void onClose() {

    }
}
