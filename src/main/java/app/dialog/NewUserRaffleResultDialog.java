/*
 * Prize result dialog for the new-user draw. It shows the prize description and picks the visible
 * buttons from the user's cash amount and whether the host is the reading page. Every button goes
 * through onClick, which dismisses and, depending on button and host, opens the cash web page or
 * the bookshelf tab. The events logged differ when the host is the raffle activity.
 * showResultDialog checks the activity and DialogManager2 before showing; the listener argument is
 * accepted, but nothing is ever called on it.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sgswh.dashen.R;
import com.evveza.adreader.activity.NewUserRaffleActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.newUserRaffle.RaffleResult;

import java.util.HashMap;

import app.bi.BiStoreEngine;
import app.config2.AppInfo;
import app.config2.DialogManager2;
import app.main.reader.data.setting.ReadSettingManager;

/**
 * 新用户中奖弹窗
 */
public class NewUserRaffleResultDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "NewUserRaffleResultDlg";
    /**
     * Host activity, used to route buttons and to launch pages.
     */
    private Activity activity;

    public NewUserRaffleResultDialog(Activity activity, boolean isDialog, RaffleResult raffleResult, RaffleResultListener userRaffleDlgListener){
        super(activity, R.style.dialog_deep_dim);

        BiStoreEngine.getInstance().logEvent("26-1-1", "show", new HashMap<>());
        this.activity = activity;
        setContentView(getLayoutId());

        ImageView iv_close = findViewById(R.id.iv_close);
        TextView tv_get_money_button = findViewById(R.id.tv_get_money_button);
        TextView tv_read_button = findViewById(R.id.tv_read_button);
        TextView tv_big_button = findViewById(R.id.tv_big_button);
        ImageView iv_banner = findViewById(R.id.iv_banner);
        TextView tv_notice = findViewById(R.id.tv_notice);
        TextView tv_desc = findViewById(R.id.tv_desc);

        // When not shown as a dialog, the banner and the notice are hidden.
        if(isDialog == false) {
            iv_banner.setVisibility(View.GONE);
            tv_notice.setVisibility(View.GONE);
        }

        // If the result, its user state or its prize is missing, construction stops here. Layout
        // defaults stay, and no click listeners are attached.
        if(raffleResult == null || raffleResult.getUserState() == null || raffleResult.getPrize() == null) return;

        try {
            RaffleResult.UserStateBean userState = raffleResult.getUserState();
            tv_desc.setText(raffleResult.getPrize().getDe());

            // A cash amount of 30 or more counts as enough to cash out; 29 does not.
            boolean canGetMoney = (userState.getCashAmount() >= 30);
            // True for any host other than ReadActivity.
            boolean isNotReadActivity = !(activity instanceof ReadActivity);

            // Cash on the reading page gives one cash-out button. No cash off the reading page
            // gives one read button. No cash on the reading page hides all three buttons. Cash off
            // the reading page matches no branch, so the layout's default buttons stay.
            if (canGetMoney && !isNotReadActivity) {
                // 有现金，阅读页
                tv_get_money_button.setVisibility(View.GONE);
                tv_read_button.setVisibility(View.GONE);
                tv_big_button.setVisibility(View.VISIBLE);
                tv_big_button.setText("去提现");
                BiStoreEngine.getInstance().logEvent("1-6-3", "show", new HashMap<>());
            } else if (!canGetMoney && isNotReadActivity) {
                // 无现金，非阅读页
                tv_get_money_button.setVisibility(View.GONE);
                tv_read_button.setVisibility(View.GONE);
                tv_big_button.setVisibility(View.VISIBLE);
                tv_big_button.setText("去阅读");
                BiStoreEngine.getInstance().logEvent("1-6-4", "show", new HashMap<>());
            } else if (!canGetMoney) {
                // 无现金，阅读页
                tv_get_money_button.setVisibility(View.GONE);
                tv_read_button.setVisibility(View.GONE);
                tv_big_button.setVisibility(View.GONE);
            }


            iv_close.setOnClickListener(this);
            tv_get_money_button.setOnClickListener(this);
            tv_read_button.setOnClickListener(this);
            tv_big_button.setOnClickListener(this);

            // Night mode shows the dimming mask; a settings failure is printed.
            try {
                ReadSettingInfo readSettingInfo = ReadSettingManager.getInstance().getReadSettingInfo();
                if (readSettingInfo != null && readSettingInfo.isNight()) {
                    findViewById(R.id.dialog_mask).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.dialog_mask).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        // Close only logs and dismisses. The other buttons dismiss and navigate, in the order
        // written in each case.
        switch (view.getId()){
            case R.id.iv_close:
                BiStoreEngine.getInstance().logEvent("1-6-5", "click", new HashMap<>());
                dismiss();
                break;
            case R.id.tv_read_button:
                openBookshelf();
                dismiss();
                break;
            case R.id.tv_get_money_button:
                dismiss();
                openCashPage();
                break;
            // The big button follows the host, matching the label chosen in the constructor: cash
            // page on the reading page, bookshelf anywhere else.
            case R.id.tv_big_button:
                dismiss();
                if (activity instanceof ReadActivity) {
                    openCashPage();
                } else {
                    openBookshelf();
                }
                break;
        }

    }

    private void openCashPage(){
        // The click event depends on the host type and is logged before the null-activity check.
        if(activity instanceof NewUserRaffleActivity) {
            BiStoreEngine.getInstance().logEvent("1-6-3", "click", new HashMap<>());
        } else {
            BiStoreEngine.getInstance().logEvent("26-1-2", "click", new HashMap<>());
        }

        if(activity == null) return;

        // Opens the cash page in a web view, with a trace id equal to the show event logged by
        // showResultDialog.
        WebViewActivity.showWithTrace(activity,
                "https://h5.reader.example/cash?YYFullScreen=1",
                "unknown", "", "1-6-2");
    }

    private static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Logs a click specific to the host, then opens the bookshelf tab by app link only when the
     * host is not the reading page. On the reading page only the event is logged.
     */
    private void openBookshelf(){
        if(activity == null) return;
        if(activity instanceof NewUserRaffleActivity) {
            BiStoreEngine.getInstance().logEvent("1-6-4", "click", new HashMap<>());
        } else {
            BiStoreEngine.getInstance().logEvent("26-1-3", "click", new HashMap<>());
        }
        if (!(activity instanceof ReadActivity)) {
            AppInfo.openUrl(activity, "evveza://tab/bookShelf", "", "");
        }
    }

    /**
     * Returns null when the activity is invalid or DialogManager2 refuses. This show event is
     * logged only after a successful show, while the constructor has already logged its own.
     */
    public static NewUserRaffleResultDialog showResultDialog(Activity activity, boolean isDialog, RaffleResult raffleResult, RaffleResultListener userRaffleDlgListener) {
        if (isActivityInvalid(activity)) return null;
        NewUserRaffleResultDialog dlg = new NewUserRaffleResultDialog(activity, isDialog, raffleResult, userRaffleDlgListener);
        if (DialogManager2.getInstance().canShowDialog(dlg, activity) == false) {
            return null;
        }
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        BiStoreEngine.getInstance().logEvent("1-6-2", "show", new HashMap<>());
        return dlg;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DialogManager2.getInstance().removeDialog(this);
    }

    public int getLayoutId() {
        return R.layout.new_user_raffle_result_dlg;
    }

    public interface RaffleResultListener {
    }
}
