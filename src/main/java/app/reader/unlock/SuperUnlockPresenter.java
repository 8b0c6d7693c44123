/*
 * Drives the super chapter unlock panel, following the same inflate, bind and act sequence as the
 * normal panel but with its own analytics keys. Binding logs a show event. Buying first logs which
 * branch applies, then either purchases directly or opens recharge, and afterwards stores the
 * auto-buy choice on the ReadActivity. A finished reward ad saves a super-unlock range on the
 * activity before marking the purchase succeeded, and only when pay info exists. The VIP action
 * builds the same recharge_and_buy URL as the normal panel.
 */
package app.reader.unlock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.sgswh.dashen.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.ui.read.readPage.paying.view.ChapterUnlockPayingSuperView;

import java.util.HashMap;

import adsdk.core.ad.base.slot.AdSlot;
import app.main.ad.load.reward.request.RewardAdRequest;
import app.main.ad.util.RewardParamBuilder;
import app.base.reader.util.config.TaskRepository;
import app.core.reader.ui.scheme.SchemeHandler;
import app.bi.BiStoreEngine;
import app.main.notify.reward.RewardNotifier;

public class SuperUnlockPresenter extends EventMessage implements UnlockPayingListener {

    public ChapterUnlockPayingSuperView unlockView;
    @Override
    public void setTheme(int theme) {
        if (unlockView != null) unlockView.setTheme(theme);
    }

    @Override
    public void bindView() {

        // The show event is logged only when there is a chapter to bind. unlockView must already
        // be inflated, because it is used without a check.
        if (unlockData != null && unlockData.chapter != null) {
            BiStoreEngine.getInstance().logEvent("12-8-1", "show", new HashMap<>());
            unlockView.setListener(this);
            unlockView.setChapter(unlockData.chapter);
        }

    }

    @Override
    public View inflateView(Context context, ViewStub stub) {
        stub.setLayoutResource(R.layout.chapter_unlock_paying_super_layout);
        unlockView = (ChapterUnlockPayingSuperView) stub.inflate();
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
        // Without pay info the method returns before logging anything.
        if (unlockData == null || unlockData.chapter == null || unlockData.chapter.getPayInfo() == null) {
            return;
        }
        if (!(context instanceof ReadActivity)) {
            return;
        }

        // The balance test runs twice with the same result: first to pick the event, then to pick
        // the action. With a price of 50 and a balance of 20, 12-10-1 is logged and the recharge
        // page opens under that same key.
        if (unlockData.chapter.getPayInfo().getBalance() >= unlockData.chapter.getPayInfo().getPrice()) {
            BiStoreEngine.getInstance().logEvent("12-11-2", "click", new HashMap<>());
        } else {
            BiStoreEngine.getInstance().logEvent("12-10-1", "click", new HashMap<>());
        }

        if (unlockData.chapter.getPayInfo().getBalance() >= unlockData.chapter.getPayInfo().getPrice()) {
            // 余额充足，直接购买
            ChapterApi.instance().setInBuyView(true);
            // The context is cast to SchemeHandler.Callback, so the ReadActivity must implement
            // it.
            SchemeHandler.setType(2, (SchemeHandler.Callback) context);
            SchemeHandler.handle(context, needAutoBy);
        } else {
            // 余额不足，跳转充值
            String rechargeUrl = unlockData.chapter.getPayInfo().getRechargeUrl()
                    + "&auto_buy=" + needAutoBy;
            // Whichever branch runs, the auto-buy choice is then stored on the activity as 1 or 0.
            ChapterApi.instance().startRechargeWebView(context, 2
                    , "充值", rechargeUrl, "12-10-1");
        }

        ((ReadActivity) context).setIsAutoBuy(needAutoBy ? 1 : 0);

    }

    @Override
    public void showBuyDialog(boolean showLoading, int from) {
        if (unlockData == null || unlockData.chapter == null) return;

        // Uses the same key as the show event in bindView; the two are told apart by the click
        // action.
        BiStoreEngine.getInstance().logEvent("12-8-1", "click", new HashMap<>());

        String params = RewardParamBuilder.build(unlockData.chapter.getBookId(), unlockData.chapter.getChapterId());
        rewardRequest = new RewardAdRequest(19, unlockData.chapter.getBookId(), unlockData.chapter.getChapterId(), params);
        rewardRequest.setListener(this);
        rewardRequest.show((Activity) context);
    }

    @Override
    public void openVipRecharge() {
        if (unlockData == null || unlockData.chapter == null || unlockData.chapter.getPayInfo() == null) {
            return;
        }
        // There is no catch here, so an exception while building the URL, such as both sources
        // giving null, propagates to the caller.
        BiStoreEngine.getInstance().logEvent("12-9-1", "click", new HashMap<>());

        String vipGoRechargeUrl = unlockData.chapter.getPayInfo().getVipUrl();
        if (TextUtils.isEmpty(vipGoRechargeUrl)) {
            vipGoRechargeUrl = TaskRepository.getInstance().getOpenVipUrl();
        }
        if (!vipGoRechargeUrl.contains("?")) {
            vipGoRechargeUrl += "?";
        }
        if (!vipGoRechargeUrl.contains("recharge_and_buy=1")) {
            vipGoRechargeUrl += "&recharge_and_buy=1";
        }

        ChapterApi.instance().startRechargeWebView(context, 3, "购买会员", vipGoRechargeUrl,
                "12-9-1");
    }

    @Override
    public void onReward(Context context, AdSlot providerAdSlot) {
        // The saved range comes from the pay info's chapter id and getUnlockPer value. Without pay
        // info the reward grants nothing and no notification is sent.
        if (unlockData != null && unlockData.chapter != null && unlockData.chapter.getPayInfo() != null) {
            ((ReadActivity) getActivity()).saveSuperUnlockRange(unlockData.chapter.getPayInfo().getChapterId(),
                    unlockData.chapter.getPayInfo().getUnlockPer(), true, true);
            ((ReadActivity) getActivity()).buySucceed(2);
            // Runs after the range is saved and buySucceed is called. The activity comes from
            // getActivity(), not from the context argument.
            RewardNotifier.notifyReward();
        }

    }

    @Override
    public void onClose() {

    }
}
