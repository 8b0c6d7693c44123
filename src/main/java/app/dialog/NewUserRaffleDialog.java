/*
 * A new-user draw dialog holding a raffle view configured from RaffleConfig, a close button and an
 * action button. A tap on the action button needs a login and is ignored while a draw runs.
 * Otherwise it passes the view and dialog to RaffleListener.onRaffleStart and registers a finish
 * listener. Half a second after the game ends, that listener dismisses the dialog and reports
 * onRaffleEnd. The show event is logged in the constructor; showRaffleDialog shows the dialog only
 * when DialogManager2 allows.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.sgswh.dashen.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.newUserRaffle.RaffleConfig;
import com.evveza.adreader.view.NewUserReffle.NewUserRaffleView;
import com.evveza.adreader.view.NewUserReffle.RaffleButtonView;
import com.evveza.common.eventbus.BusStringEvent;

import h.sa.s0.s8_2;

import java.util.HashMap;

import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.config2.DialogManager2;
import app.main.reader.data.setting.ReadSettingManager;

public class NewUserRaffleDialog extends Dialog {
    private static final String TAG = "NewUserRaffleDlg";

    private NewUserRaffleView raffleView;

    public NewUserRaffleDialog(Activity activity, RaffleConfig config, RaffleListener userRaffleDlgListener){
        super(activity, R.style.dialog_deep_dim);

        BiStoreEngine.getInstance().logEvent("25-1-1", "show", new HashMap<>());
        setContentView(getLayoutId());

        raffleView = findViewById(R.id.raffle_view);
        raffleView.setRaffleConfig(config, activity);

       ImageView iv_close = findViewById(R.id.iv_close);
       iv_close.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               BiStoreEngine.getInstance().logEvent("25-1-3", "click", new HashMap<>());
               dismiss();
           }
       });

        // 抽奖
        RaffleButtonView iv_action = findViewById(R.id.btn_action);
        iv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BiStoreEngine.getInstance().logEvent("25-1-2", "click", new HashMap<>());

                // When not logged in, the tap posts a bus event carrying the click id and returns
                // without starting a draw.
                if(AppPrefs.isLoggedIn() == false){
                    s8_2.sc().sn(new BusStringEvent(10, "25-1-2"));
                    return;
                }

                // A draw already in progress turns extra taps into no-ops.
                if(getRaffleView(NewUserRaffleDialog.this).isRunning() == true) return;

                iv_action.setButtonState(5, 0);

                userRaffleDlgListener.onRaffleStart(getRaffleView(NewUserRaffleDialog.this), NewUserRaffleDialog.this);
                // The finish listener is registered after onRaffleStart, and each tap that starts
                // a draw replaces it.
                getRaffleView(NewUserRaffleDialog.this).setGameFinishListener(new NewUserRaffleView.GameFinishListener() {
                    @Override
                    public void gameFinish() {
                        // The Handler is bound to the current thread's looper and waits 500 ms. It
                        // dismisses first, so onRaffleEnd runs with the dialog already gone and
                        // unregistered.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                userRaffleDlgListener.onRaffleEnd(getRaffleView(NewUserRaffleDialog.this));
                            }
                        }, 500);
                    }
                });
            }
        });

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
    }


    /**
     * Static accessor the click handlers use to reach the raffle view.
     */
    public static NewUserRaffleView getRaffleView(NewUserRaffleDialog dlg){
        return dlg.raffleView;
    }

    private static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Returns null for an invalid activity or when DialogManager2 refuses, otherwise the shown
     * dialog. The constructor, and its show event, run before the manager is asked.
     */
    public static NewUserRaffleDialog showRaffleDialog(Activity activity, RaffleConfig config, RaffleListener userRaffleDlgListener) {
        if (isActivityInvalid(activity)) return null;
        NewUserRaffleDialog dlg = new NewUserRaffleDialog(activity, config, userRaffleDlgListener);
        if (DialogManager2.getInstance().canShowDialog(dlg, activity) == false) {
            return null;
        }
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        return dlg;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        DialogManager2.getInstance().removeDialog(this);
    }

    public int getLayoutId() {
        return R.layout.new_user_raffle_dlg;
    }


    public interface RaffleListener {
        void onRaffleStart(NewUserRaffleView raffleView, NewUserRaffleDialog dialog);

        void onRaffleEnd(NewUserRaffleView raffleView);
    }
}
