/*
 * Drives LoginActivity as launched through startWithTrace with trace "personal", against the
 * server returned by StandIn.startApp. The test requests a code, checks the countdown on the
 * button, and shows that login is refused with a toast until the agreement box is ticked. It then
 * signs in and waits for the user, for the activity to finish and for a successful event with code
 * 100. Finally it lets a simulated minute pass and checks that the countdown has ended and the
 * button text is restored.
 */
package com.evveza.adreader.ui.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.common.eventbus.BusBooleanEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.main.service.UserManager;
import stubserver.StubServer;
import testing.StandIn;

/** Phone login as the personal page opens it (startWithTrace), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;
    /**
     * Each event is recorded as its code followed by its success flag, for example "100 true".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The server returned here is the one handed back to StandIn.stop in tearDown.
        server = StandIn.startApp();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StandIn.stop(server);
    }

    @Subscribe
    public void onResult(BusBooleanEvent event) {
        events.add(event.code + " " + event.success);
    }

    /**
     * Runs at most 200 rounds. Each round advances the simulated clock by 10 ms and sleeps for 20
     * ms of real time, so the limit is about 2 simulated seconds (200 × 10 ms) and 4 real seconds
     * (200 × 20 ms).
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Compares the mobile number so that a user left from an earlier test does not count as signed
     * in.
     */
    private static boolean signedIn(String mobile) {
        return UserManager.INSTANCE.getUser() != null && mobile.equals(UserManager.INSTANCE.getUser().mobile);
    }

    @Test
    public void codeCountdownAgreementAndLogin() throws InterruptedException {
        Activity personal = Robolectric.buildActivity(Activity.class).setup().get();
        // startWithTrace fires its intent from the personal activity, and the test reads that
        // intent back to build LoginActivity.
        LoginActivity.startWithTrace(personal, "personal");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(personal).getNextStartedActivity()).setup().get();
        assertEquals("登录", ((TextView) login.findViewById(R.id.tv_ok)).getText().toString());

        ((EditText) login.findViewById(R.id.et_phone)).setText("13800005678");
        TextView getCode = login.findViewById(R.id.tv_get_code);
        getCode.performClick();
        // One simulated second after the tap, the label reads 59s. codeCounting is a field of the
        // activity that the test reads directly.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(login.codeCounting);
        assertEquals("59s", getCode.getText().toString());

        // the stand-in's code is the number's last four digits; without the agreement nothing is sent
        ((EditText) login.findViewById(R.id.et_code)).setText("5678");
        login.findViewById(R.id.tv_ok).performClick();
        // Without the agreement ticked, login shows this toast and no sign-in happens.
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertFalse(signedIn("13800005678"));

        ((CheckBox) login.findViewById(R.id.cb_check)).setChecked(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        login.findViewById(R.id.tv_ok).performClick();
        // Sign-in and finishing are awaited separately, so a failure shows which of the two did
        // not happen.
        await(() -> signedIn("13800005678"));
        await(login::isFinishing);
        assertTrue(events.contains("100 true"));

        // Sixty more simulated seconds, added to those already run, take the countdown past its
        // end.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertFalse(login.codeCounting);
        assertEquals("获取验证码", getCode.getText().toString());
    }
}
