/*
 * Each test shows a dialog in a fresh FragmentActivity from host() and checks it through its view,
 * DefaultKV values and started intents. Showing PullActDialog, built from a PullActBean that Gson
 * parses, clears the stored pull config and records today's date; its button opens the main
 * activity and dismisses the dialog. UnlockAutoPageDlg asks a guest to log in. For a bound user it
 * compares the stored coin count with the price before calling onClickCoinExc. PushGuideDialog
 * stores consent and, with notifications off, opens the app's notification settings.
 */
package com.evveza.adreader.view.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.PullActBean;
import com.evveza.adreader.ui.dialogFragment.PullActDialog;
import com.google.gson.Gson;
import com.evveza.adreader.ui.dialogFragment.PushGuideDialog;
import com.evveza.common.database.DefaultKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.main.service.UserManager;
import app.reader.user.model.UserInfo;

/** The dialogs: pull-back prize, auto page unlock (VIP, coins after the balance check, login) and the push guide. */
@RunWith(RobolectricTestRunner.class)
public class DetailDialogsTest {

    /**
     * Builds a new activity for each test, so no fragment manager is shared between tests.
     */
    private static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void pullActPrizeIsShownRecordedAndItsLinkOpened() {
        FragmentActivity host = host();
        // The config is stored beforehand so the test can see that showing the dialog clears it.
        DefaultKV.getInstance(host).putValue("key_pull_act_config", "{\"prizeType\":1}");
        // With amount 7, the content text asserted below carries the number 7. jumpUrl is what the
        // button opens later in the test.
        PullActBean bean = new Gson().fromJson("{\"prizeType\":1,\"amount\":7,\"unit\":1,\"rewardMode\":1,"
                + "\"jumpUrl\":\"evveza://tab/bookStore\"}", PullActBean.class);
        PullActDialog dlg = PullActDialog.newInstance(bean);
        dlg.show(host.getSupportFragmentManager(), PullActDialog.class.getName());
        // Draining the looper commits the show transaction, so requireView() returns the dialog's
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("恭喜获得7天VIP", ((TextView) dlg.requireView().findViewById(R.id.tv_content)).getText().toString());
        // The default passed here differs from the expected empty value, so falling back to the
        // default would fail this check.
        assertEquals("", DefaultKV.getInstance(host).getValue("key_pull_act_config", "x"));
        // The show date is stored as today's date in yyyyMMdd form, using the default locale.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()),
                DefaultKV.getInstance(host).getValue("key_last_date_show_pull_act", ""));

        dlg.requireView().findViewById(R.id.tv_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The jumpUrl from the bean leads to an intent for MainActivity.
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals("com.evveza.adreader.ui.main.MainActivity", store.getComponent().getClassName());
        // After the tap, no fragment is left under the dialog's tag, so the dialog has been
        // dismissed.
        assertNull(host.getSupportFragmentManager().findFragmentByTag(PullActDialog.class.getName()));
    }

    @Test
    public void autoPageUnlockAsksForLoginThenChecksTheLocalBalance() {
        FragmentActivity host = host();
        UserManager.INSTANCE.saveUser(new UserInfo()); // a guest: not bound (other tests may have signed in)
        List<String> calls = new ArrayList<>();
        // The price string "30" appears in the exchange label asserted below.
        UnlockAutoPageDlg dlg = UnlockAutoPageDlg.newInstance("30", true);
        dlg.setListener(new UnlockAutoPageDlg.UnlockAutoPageListener() {
            @Override
            public void onClickCoinExc() {
                calls.add("exchange");
            }

            @Override
            public void onLogin(String trace) {
                calls.add("login " + trace);
            }

            @Override
            public void onUnlock() {
                calls.add("vip");
            }
        });
        dlg.show(host.getSupportFragmentManager(), UnlockAutoPageDlg.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        TextView exchange = dlg.requireView().findViewById(R.id.tv_exc_auto_page);
        assertEquals("30金币兑换自动翻页", exchange.getText().toString());

        exchange.performClick();
        // A guest's tap calls only onLogin, with trace "12-64-3".
        assertEquals(List.of("login 12-64-3"), calls);

        UserInfo bound = new UserInfo();
        bound.userId = "800001";
        bound.bindStatus = 1;
        // A user with a user id and bindStatus 1 counts as bound for the coin check that follows.
        UserManager.INSTANCE.saveUser(bound);
        // A balance of 20 is below the price of 30, so the tap shows a toast and adds no call.
        DefaultKV.getInstance(host).putValue("key_user_coin_num", 20);
        // More than a second of simulated time passes before each repeated tap.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        exchange.performClick();
        assertEquals("账号金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, calls.size());

        // A balance equal to the price of 30 is enough for the tap to reach onClickCoinExc.
        DefaultKV.getInstance(host).putValue("key_user_coin_num", 30);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        exchange.performClick();
        // The open_vip_bg view leads to onUnlock, recorded as "vip".
        dlg.requireView().findViewById(R.id.open_vip_bg).performClick();
        assertEquals(List.of("login 12-64-3", "exchange", "vip"), calls);
    }

    @Test
    public void pushGuideRecordsConsentAndOpensNotificationSettingsWhenOff() {
        FragmentActivity host = host();
        NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, tapping ok is expected to open the notification settings.
        shadowOf(nm).setNotificationsEnabled(false);
        PushGuideDialog dlg = new PushGuideDialog();
        dlg.show(host.getSupportFragmentManager(), "push");
        shadowOf(Looper.getMainLooper()).idle();
        // Consent is not stored before the button is tapped.
        assertFalse(DefaultKV.getInstance(host).getValue("key_user_agree_push", false));

        dlg.requireView().findViewById(R.id.push_guide_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DefaultKV.getInstance(host).getValue("key_user_agree_push", false));
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings intent names this app's package in EXTRA_APP_PACKAGE.
        assertEquals(host.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("push"));
    }
}
