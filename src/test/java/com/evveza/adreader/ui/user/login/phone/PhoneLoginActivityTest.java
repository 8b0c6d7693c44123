/*
 * Opens PhoneLoginActivity through start(caller, "personal", 0) and follows the path where the
 * code is requested before the agreement box is ticked. That tap shows PrivacyDialog, which the
 * test finds by its class-name tag. Pressing agree ticks the box, and the code request then goes
 * through, as the countdown label shows. Entering the code and tapping login signs the user in and
 * finishes the activity.
 */
package com.evveza.adreader.ui.user.login.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.user.login.PrivacyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.main.service.UserManager;
import stubserver.StubServer;
import testing.StandIn;

/** Phone login (PhoneLoginActivity.start): the privacy dialog when the box is not ticked, code, login. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.startApp();
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    /**
     * Runs at most 200 rounds, each advancing the simulated clock by 10 ms and sleeping for 20 ms,
     * which gives limits of about 2 simulated and 4 real seconds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void privacyDialogThenCodeThenLogin() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneLoginActivity.start(caller, "personal", 0);
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Advances the simulated clock by one second so that work posted during startup runs
        // before the first tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ((EditText) login.findViewById(R.id.ed_phone)).setText("13900004321");
        TextView code = login.findViewById(R.id.tv_code);
        code.performClick();
        // Draining the looper commits the dialog's transaction, so the lookup by tag below can
        // find it.
        ShadowLooper.idleMainLooper();
        Fragment privacy = login.getSupportFragmentManager().findFragmentByTag(PrivacyDialog.class.getName());
        assertNotNull(privacy);
        // requireView throws if the dialog has no view yet, which would fail the test here.
        privacy.requireView().findViewById(R.id.bt_agree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) login.findViewById(R.id.cb_check)).isChecked());
        // The countdown label only appears after agreement lets the code request go through, so
        // waiting for it confirms that step.
        await(() -> "60s".equals(code.getText().toString()));

        ((EditText) login.findViewById(R.id.ed_code)).setText("4321");
        login.findViewById(R.id.tv_login).performClick();
        // The wait checks the mobile number, so only this login ends it.
        await(() -> UserManager.INSTANCE.getUser() != null && "13900004321".equals(UserManager.INSTANCE.getUser().mobile));
        await(login::isFinishing);
    }
}
