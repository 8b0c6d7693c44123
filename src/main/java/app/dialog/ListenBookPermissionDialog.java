/*
 * Offers ways to get listening time: a VIP button, a rewarded-video text and a coin-exchange text.
 * Each is shown or hidden based on the flags passed in, ad state, app mode and the exchange
 * config. Construction reports a show event for the book, and each option reports its clicks to
 * BookActionReporter or BiStoreEngine before calling the matching callback method. The VIP, video
 * and coin actions leave the dialog open; only the close icon, outside touch or back close it.
 * Reward-video clicks arrive through ListenBookRewardClickListener and onRewardVideoClick().
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sgswh.dashen.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.CoinExcChangeBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.common.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.ad.manager.AdManager;
import app.core.config.AppConfig;
import app.main.reader.data.setting.ReadSettingManager;
import app.bi.BiStoreEngine;
import app.reader.core.data.report.BookActionReporter;
import app.core.main.widget.ToastUtil;
import app.config2.AppInfo;
import app.config2.DialogManager2;

public class ListenBookPermissionDialog extends Dialog {
    /**
     * Earliest time, in epoch milliseconds, after which another reward-video click is accepted. It
     * starts at 0, so the first click always passes.
     */
    private long lastRewardClickTime;
    private TextView rewardVideoText;
    private View mask;

    public interface ListenBookPermissionCallback {
        void clickCoinExc();

        void clickOpenVipButton();

        void clickRewardVideo(ListenBookPermissionDialog listenBookPermissionDialog, int type);

        void onClose();
    }

    public ListenBookPermissionDialog(Context context, BookShelfItem bookShelfItem, final int type, final int unlockMinute, boolean vipBtnOpen, boolean rewardVideoBtnOpen, final ListenBookPermissionCallback listenBookPermissionCallback) {
        super(context, R.style.dialog);
        setContentView(getLayoutId());
        // Sends report action 2 with the unlock minutes as text. The handlers below send 3, 4 and
        // 5 for VIP, reward video and close.
        BookActionReporter.report(context, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 2, "show", unlockMinute + "", bookShelfItem.getSource());
        setCanceledOnTouchOutside(true);
        ImageView closeButton = (ImageView) findViewById(com.beizi.ad.R.id.iv_close);
        Button vipButton = (Button) findViewById(com.evveza.ad.R.id.button);
        // VIP button visibility depends only on the vipBtnOpen flag.
        vipButton.setVisibility(vipBtnOpen ? View.VISIBLE : View.GONE);
        rewardVideoText = (TextView) findViewById(R.id.tv_reward_video);
        rewardVideoText.setText("看视频，获得" + unlockMinute + "分钟听书时长");
        mask = findViewById(R.id.dialog_mask);
        updateRewardVideoVisibility(rewardVideoBtnOpen);
        updateMaskVisibility(context);
        closeButton.setOnClickListener(view -> onCloseClick(listenBookPermissionCallback, context, bookShelfItem, unlockMinute, view));
        vipButton.setOnClickListener(view -> {
            // With no network the click only shows a toast; it neither reports nor calls back.
            if (!Util.Network.isConnected()) {
                ToastUtil.show(context, "网络异常，请检查网络", 0);
                return;
            }
            BookActionReporter.report(context, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 3, "click", unlockMinute + "", bookShelfItem.getSource());
            if (listenBookPermissionCallback != null) {
                listenBookPermissionCallback.clickOpenVipButton();
            }
            HashMap<String, String> map = new HashMap<>();
            BiStoreEngine.getInstance().logEvent("12-38-3", "click", BiStoreEngine.getInstance().buildParams(0, "", map));
        });
        rewardVideoText.setOnClickListener(new ListenBookRewardClickListener(this, context, bookShelfItem, unlockMinute, listenBookPermissionCallback, type));
        TextView tvCoinExc = findViewById(R.id.tv_coin_exc);
        // Coin exchange is hidden when the config or its exchange section is missing, or when
        // AppConfig mode is 4. Otherwise it needs the popup switch at 1 and at least one level.
        if (ReadSettingManager.getInstance().getConfig() == null || ReadSettingManager.getInstance().getConfig().getExchangeListenBk() == null || AppConfig.INSTANCE.getMode() == 4) {
            tvCoinExc.setVisibility(View.GONE);
        } else {
            CoinExcChangeBean.ExchangeListenBkBean exchangeListenBk = ReadSettingManager.getInstance().getConfig().getExchangeListenBk();
            if (exchangeListenBk.getListenBkPopupSw() != 1 || exchangeListenBk.getLevelList() == null || exchangeListenBk.getLevelList().size() <= 0) {
                tvCoinExc.setVisibility(View.GONE);
            } else {
                setupCoinExchange(context, exchangeListenBk, tvCoinExc, listenBookPermissionCallback);
            }
        }
        // When coin exchange is the only option left, it moves into the reward-video text slot.
        // That view is shown, and setupCoinExchange() overwrites its text and click listener,
        // replacing the reward-video handler.
        if (vipButton.getVisibility() == View.GONE && rewardVideoText.getVisibility() == View.GONE && tvCoinExc.getVisibility() == View.VISIBLE) {
            tvCoinExc.setVisibility(View.GONE);
            rewardVideoText.setVisibility(View.VISIBLE);
            // The config is non-null here, because tvCoinExc can only be visible after the checks
            // above passed.
            setupCoinExchange(context, ReadSettingManager.getInstance().getConfig().getExchangeListenBk(), rewardVideoText, listenBookPermissionCallback);
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and
            // its height fits the content.
            attributes.width = -1;
            attributes.height = -2;
            window.setAttributes(attributes);
        }
    }

    private void updateMaskVisibility(Context context) {
        ReadSettingInfo info = ReadSettingManager.getInstance().getReadSettingInfo();
        if (info == null || !info.isNight()) {
            mask.setVisibility(View.GONE);
        } else {
            mask.setVisibility(View.VISIBLE);
        }
    }

    private void updateRewardVideoVisibility(boolean rewardVideoBtnOpen) {
        // 1 means shown and 0 hidden. The video is hidden when the user is ad-free, the flag is
        // off, AppInfo disallows reward videos or the mode is 4.
        int visibility = 1;
        if (AdManager.getInstance().isAdFree() || !rewardVideoBtnOpen || !AppInfo.canShowRewardVideo() || AppConfig.INSTANCE.getMode() == 4)
            visibility = 0;
        rewardVideoText.setVisibility(visibility == 0 ? View.GONE : View.VISIBLE);
    }

    private void onCloseClick(ListenBookPermissionCallback listenBookPermissionListener, Context context, BookShelfItem book, int unlockMinute, View view) {
        if (listenBookPermissionListener != null) {
            listenBookPermissionListener.onClose();
        }
        BookActionReporter.report(context, book.getBookId(), book.getBookType(), 5, "click", unlockMinute + "", book.getSource());
        dismiss();
    }

    private void handleRewardVideoClick(Context context, BookShelfItem book, int unlockMinute, ListenBookPermissionCallback listenBookPermissionListener, int type, View view) {
        if (!Util.Network.isConnected()) {
            ToastUtil.show(context, "网络异常，请检查网络", 0);
            return;
        }
        // Debounces taps. A click at t = 10000 sets the limit to 12000, so further taps within the
        // next two seconds are ignored and are neither reported nor passed to the callback.
        if (System.currentTimeMillis() > this.lastRewardClickTime) {
            BookActionReporter.report(context, book.getBookId(), book.getBookType(), 4, "click", unlockMinute + "", book.getSource());
            if (listenBookPermissionListener != null) {
                listenBookPermissionListener.clickRewardVideo(this, type);
            }
            this.lastRewardClickTime = System.currentTimeMillis() + 2000;
            HashMap<String, String> map = new HashMap<>();
            BiStoreEngine.getInstance().logEvent("12-38-2", "click", BiStoreEngine.getInstance().buildParams(0, "", map));
        }
    }

    /**
     * Copies the level list before sorting, so the config's own list keeps its order. The view is
     * then labelled with the cheapest level: with levels costing 300 and 100 coins, it shows the
     * 100-coin level and its amount.
     */
    private void setupCoinExchange(Context context, CoinExcChangeBean.ExchangeListenBkBean listenBkBean, TextView tvCoinExc, ListenBookPermissionCallback listenBookPermissionListener) {
        List<CoinExcChangeBean.LevelListBean> list = new ArrayList<>();
        list.addAll(listenBkBean.getLevelList());
        Collections.sort(list, (bean, bean1) -> bean.getCoins() - bean1.getCoins());
        // Assumes at least one level. Both callers only reach this after the level list was
        // checked to be non-empty.
        tvCoinExc.setText(getContext().getResources().getString(R.string.coin_exc_listen_time, ("" + list.get(0).getCoins()), ("" + list.get(0).getAmount())));
        tvCoinExc.setVisibility(View.VISIBLE);
        tvCoinExc.setOnClickListener(view -> {
            if (!Util.Network.isConnected()) {
                ToastUtil.show(context, "网络异常，请检查网络", 0);
                return;
            }
            if (listenBookPermissionListener != null) {
                listenBookPermissionListener.clickCoinExc();
            }
            BiStoreEngine.getInstance().logEvent("12-38-6", "click", BiStoreEngine.getInstance().buildParams(0, "", new HashMap<>()));
        });
        // The show event is logged each time this setup runs, not when the option is clicked.
        BiStoreEngine.getInstance().logEvent("12-38-5", "show", BiStoreEngine.getInstance().buildParams(0, "", new HashMap<>()));
    }

    public static ListenBookPermissionDialog show(Context context, BookShelfItem bookShelfItem, int type, int unlockMinute, boolean vipBtnOpen, boolean rewardVideoBtnOpen, ListenBookPermissionCallback messageDlgListener) {
        ListenBookPermissionDialog messageDialog = new ListenBookPermissionDialog(context, bookShelfItem, type, unlockMinute, vipBtnOpen, rewardVideoBtnOpen, messageDlgListener);
        messageDialog.setCancelable(true);
        messageDialog.show();
        HashMap<String, String> map = new HashMap<>();
        BiStoreEngine.getInstance().logEvent("12-38-1", "show", BiStoreEngine.getInstance().buildParams(0, "", map));
        if (EvveZaApplication.playState == "iflyPlaying") {
            EvveZaApplication.playState = "iflyPause";
        }
        return messageDialog;
    }

    @Override // android.app.Dialog
    public void dismiss() {
        super.dismiss();
        DialogManager2.getInstance().removeDialog(this);
    }

    public int getLayoutId() {
        return R.layout.get_listen_book_permission_dlg;
    }

    /**
     * Public entry used by ListenBookRewardClickListener. It forwards to the private handler,
     * where the network check and throttle are applied.
     */
    public void onRewardVideoClick(Context context, BookShelfItem bookShelfItem, int unlockMinute, ListenBookPermissionCallback listenBookPermissionCallback, int type, View view) {
        handleRewardVideoClick(context, bookShelfItem, unlockMinute, listenBookPermissionCallback, type, view);
    }
}
