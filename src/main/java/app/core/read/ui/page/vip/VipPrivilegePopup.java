/*
 * Builds the popup as a column of tappable rows, each leading to one path: the VIP row hands off
 * at once, the video row shows a reward ad, and the coin row posts an exchange request. On
 * success, each path dismisses the popup and then tells the Callback. Failures only show a toast
 * and leave the popup open. The exchanging flag is the only state shared between taps and request
 * answers.
 */
package app.core.read.ui.page.vip;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.evveza.adreader.bean.read.CoinExcChangeBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.read.ReadDialogViews;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import adsdk.core.ad.base.slot.AdSlot;
import app.bi.AppPrefs;
import app.core.ad.api.listener.reward.RewardAdListener;
import app.core.main.widget.ToastUtil;
import app.main.ad.load.reward.request.RewardAdRequest;
import app.main.reader.data.setting.ReadSettingManager;
import app.reader.page.manager.popup.AdPopupManager;

/**
 * The page-turning privilege popup at the bottom of the reading page: page turning is a VIP
 * privilege; a reader may open VIP, watch a reward video, or (when configured) exchange coins
 * (exchange type 3, the config's auto-paging price; sign-in first where the config asks) to turn
 * it on for today. Each outcome goes to the Callback; a VIP reader is not shown it, and one who
 * became VIP meanwhile no longer sees it (AdPopupManager.onResume).
 */
public class VipPrivilegePopup extends AdPopupManager {
    /**
     * Sent as the exchange request's "type" parameter.
     */
    static final int EXCHANGE_TYPE_PAGING = 3;
    /**
     * Reward-ad slot handed to RewardAdRequest for the video row.
     */
    static final int REWARD_SLOT = 41;

    /** What the popup tells the reading screen. */
    public interface Callback {
        void clickOpenVipButton();

        void onCoinExcSuccess(String coinNum);

        void onLogin(String trace);

        void onVideoCompleted();
    }

    private final Callback callback;
    /**
     * True while an exchange request is in flight: it is set before posting and cleared on either
     * answer, so repeated taps send one request.
     */
    private boolean exchanging;

    public VipPrivilegePopup(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected View createView(Activity activity, BookShelfItem book) {
        // An active VIP gets no view (null), so none of the rows is built.
        if (AppPrefs.isVipActive()) {
            return null;
        }
        LinearLayout root = ReadDialogViews.column(activity);
        ReadDialogViews.add(root, "翻页功能为会员特权", 16, 0xFF333333, null);
        // Each row gets a standard id (button1 VIP, button2 video, button3 coins), so it can be
        // found by id.
        ReadDialogViews.add(root, "开通会员", 16, 0xFFFF6A3D, v -> {
            dismiss();
            callback.clickOpenVipButton();
        }).setId(android.R.id.button1);
        ReadDialogViews.add(root, "看视频 今日免费使用", 15, 0xFFFF6A3D, v -> watchVideo(activity, book))
                .setId(android.R.id.button2);
        CoinExcChangeBean config = ReadSettingManager.getInstance().getConfig();
        CoinExcChangeBean.ExchangeVolPagingBean paging = config == null ? null : config.getExchangeAutoPaging();
        // The coin row appears only when the config has a paging price above zero; with 30 coins
        // its label reads "30金币 今日使用" and a success reports "30".
        if (paging != null && paging.getCoins() > 0) {
            ReadDialogViews.add(root, paging.getCoins() + "金币 今日使用", 15, 0xFFFF6A3D, v -> exchange(activity, paging))
                    .setId(android.R.id.button3);
        }
        return root;
    }

    private void watchVideo(Activity activity, BookShelfItem book) {
        // Without a book, the request carries book id 0 and chapter 0.
        RewardAdRequest request = new RewardAdRequest(REWARD_SLOT, book == null ? 0 : book.getBookId(),
                book == null ? 0 : book.getChapterIndex(), "");
        request.setListener(new RewardAdListener() {
            @Override
            public void onReward(Context context, AdSlot slot) {
                dismiss();
                callback.onVideoCompleted();
            }

            @Override
            public void onError(int code, String message) {
                // A failed ad only shows a toast; the popup is not dismissed, so the reader can
                // pick another row.
                ToastUtil.show(activity, "休息一下再试", 0);
            }
        });
        request.show(activity);
    }

    private void exchange(Activity activity, CoinExcChangeBean.ExchangeVolPagingBean paging) {
        // When the config asks for login and the account is not bound, the popup is dismissed and
        // the screen is asked to log in; nothing is posted.
        if (paging.getNeedLogin() == 1 && !AppPrefs.isBindStatusBound()) {
            dismiss();
            callback.onLogin("12-41-4");
            return;
        }
        if (exchanging) {
            return;
        }
        exchanging = true;
        Map<String, String> params = new HashMap<>();
        // The same map serves as the URL parameters and the form body: the config's exchange id
        // plus type 3.
        params.put("id", String.valueOf(paging.getId()));
        params.put("type", String.valueOf(EXCHANGE_TYPE_PAGING));
        ApiEngine.postFormASyncWithTag("", ActionUrl.getUrl(activity, 102, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Any response counts as success, and the reported amount is the configured price
                // rather than a value read from the response.
                exchanging = false;
                dismiss();
                callback.onCoinExcSuccess(String.valueOf(paging.getCoins()));
            }

            @Override
            public void onFailure(int code, String message) {
                exchanging = false;
                // An empty server message falls back to a generic failure text.
                ToastUtil.show(activity, TextUtils.isEmpty(message) ? "兑换失败，请稍后再试" : message, 0);
            }
        });
    }
}
