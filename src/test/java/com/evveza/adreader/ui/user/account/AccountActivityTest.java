/*
 * Signs in a phone user against StubServer in setUp, loads the personal page's data through
 * PersonalPresenter, and opens AccountActivity with that data. The test reads back the intent that
 * AccountActivity.start fires from a bare FragmentActivity and builds the activity from it, so the
 * extras travel the same way they do in the app. Taps on the balance group and the
 * consumption-list row are checked through the next started intent. The record list is then opened
 * to confirm its empty state. tearDown clears the user and the server property so that later tests
 * start signed out.
 */
package com.evveza.adreader.ui.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;
import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.record.RecordListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.base.reader.util.config.TaskRepository;
import app.bi.AppPrefs;
import app.main.service.UserManager;
import app.reader.core.ui.main.personal.PersonalContract;
import app.reader.core.ui.main.personal.PersonalPresenter;
import app.reader.core.ui.main.personal.model.PersonalData;
import lib.app.core.module.user.login.presenter.LoginPresenter;
import stubserver.StubServer;

/** The account screen opened with the personal page's data, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws InterruptedException {
        // The server's actual address is read back with baseUrl() and handed to ApiEngine through
        // the system property.
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        LoginPresenter login = new LoginPresenter();
        // The phoneCode callback sets this flag, and waitFor polls it before login is attempted.
        java.util.concurrent.atomic.AtomicBoolean codeSent = new java.util.concurrent.atomic.AtomicBoolean();
        login.setCallback(new LoginPresenter.LoginCallback() {
            @Override
            public void phoneCode(boolean success, int seconds, String msg) {
                codeSent.set(success);
            }
        });
        // Login is sent only after phoneCode has reported success, so the code request comes
        // first.
        login.sendCode("13800138000");
        waitFor(codeSent::get);
        // The login result is not awaited on its own; the waitFor below covers it by requiring a
        // signed-in user.
        login.login("13800138000", "8000");
        // the recharge tap needs the app info's links (an earlier test's app info may lack them)
        waitFor(() -> UserManager.INSTANCE.getUser() != null && TaskRepository.getInstance().getAppBasicInfo() != null
                && TaskRepository.getInstance().getAppBasicInfo().urLs != null);
    }

    @After
    public void tearDown() {
        UserManager.INSTANCE.saveUser(null);
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * The wait is bounded by a round count rather than a deadline. Each round drains the main
     * looper, and the final assert turns a timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) { // 2000 rounds of 5 ms: at least 10 s of real time
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The anonymous view's setPresenter is the only place that calls refreshData, so loading
     * starts when PersonalPresenter hands itself to the view. onDataLoaded then stores the result.
     */
    private static PersonalData loadPersonalPage() throws InterruptedException {
        AtomicReference<PersonalData> loaded = new AtomicReference<>();
        new PersonalPresenter(new PersonalContract.View() {
            public void setPresenter(PersonalContract.Presenter presenter) {
                presenter.refreshData();
            }

            public void onDataLoaded(PersonalData bean) {
                loaded.set(bean);
            }

            // Errors are ignored here, so a failed load shows up as a timeout in the waitFor
            // below.
            public void loadError(int errorCode, String msg) {
            }

            public void updateTtsContent(boolean isTtsPlayContent) {
            }
        });
        waitFor(() -> loaded.get() != null);
        return loaded.get();
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    private static String text(AccountActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBalancesOpensRechargeUnpaidAndTheRecordList() throws InterruptedException {
        PersonalData data = loadPersonalPage();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The balances are converted to strings with + "" because start takes them as text.
        AccountActivity.start(host, data.userBlock.user.wallet.yyCoins + "", data.userBlock.user.wallet.coins + "",
                data.member.expireText, data.links.rechargeUrl, data.links.coinListUrl, data.links.cosListUrl,
                data.links.openVipUrl, data.member.vipType);
        // Robolectric records the launch instead of performing it, so the intent is taken back
        // here and used to build the activity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();

        // The account id on screen must equal the user id that login stored in AppPrefs.
        assertEquals(AppPrefs.getUserId(), text(activity, R.id.tv_account_id));
        assertEquals("0", text(activity, R.id.tv_yb));
        assertEquals("未开通", text(activity, R.id.tv_vip_end));
        assertEquals(activity.getString(R.string.vip_open), text(activity, R.id.tv_open_vip));

        // Each tap below comes after a two-second clock advance, so no tap falls right after the
        // screen opens or right after the previous tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_yb_group).getVisibility());
        activity.findViewById(R.id.tv_yb_group).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only
        // activities started after this point.
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        // The recharge page receives its link in the url_data extra.
        assertEquals("https://h5.bookapp.example/recharge?YYFullScreen=1",
                recharge.getStringExtra("url_data"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.tv_cons_list).performClick();
        Intent records = shadowOf(activity).getNextStartedActivity();
        // The consumption-list row opens RecordListActivity, which is then built from that intent.
        assertEquals(RecordListActivity.class.getName(), records.getComponent().getClassName());
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, records).setup().get();
        TextView empty = list.findViewById(R.id.tv_record_empty);
        // The empty view becomes visible only after the list finishes loading, so the test waits
        // for it before reading the text.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无记录", empty.getText().toString());
        assertEquals("消费记录", ((TextView) list.findViewById(R.id.tv_record_title)).getText().toString());
    }
}
