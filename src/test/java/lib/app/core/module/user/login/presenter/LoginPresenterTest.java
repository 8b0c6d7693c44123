/*
 * Drives LoginPresenter against a StubServer: the phone code, then login with a wrong code and a
 * right one, and WeChat sign-in. Callback answers are kept as strings in answers, and
 * BusBooleanEvent posts that reach onResult through EventBus are kept in events. waitFor runs the
 * main looper until the expected answer arrives. JUnit builds a new test object for each test, so
 * both lists and the presenter start fresh.
 */
package lib.app.core.module.user.login.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.eventbus.BusBooleanEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.bi.AppPrefs;
import app.main.service.UserManager;
import app.reader.user.model.UserInfo;
import stubserver.StubServer;

/** The login screens' account requests against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
    private StubServer server;
    private final List<String> answers = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final LoginPresenter presenter = new LoginPresenter();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        // Each callback becomes a short string, so the tests can compare whole sequences and show
        // them on failure.
        presenter.setCallback(new LoginPresenter.LoginCallback() {
            @Override
            public void phoneCode(boolean success, int seconds, String msg) {
                answers.add("code " + success + " " + seconds);
            }

            @Override
            public void loginResult(UserInfo userInfo, int runId) {
                answers.add("signed in " + runId);
            }

            @Override
            public void loginFail(boolean isSwitchAccount, int runId, int errCode, String msg) {
                answers.add("failed " + runId + " " + msg);
            }
        });
        // Registering makes EventBus deliver events to onResult; tearDown unregisters before
        // destroying the presenter.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    @Subscribe
    public void onResult(BusBooleanEvent event) {
        events.add(event.code + " " + event.success);
    }

    /**
     * Loops until done holds or the 10 s deadline passes, idling the main looper each round so
     * posted callbacks run; on a timeout the final assert shows answers as its message.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(answers.toString(), done.getAsBoolean());
    }

    @Test
    public void phoneLoginNeedsTheSentCodeAndSavesTheAccount() throws InterruptedException {
        presenter.sendCode("13800001234");
        // The code request must succeed with 60 seconds.
        waitFor(() -> answers.contains("code true 60"));

        // the stand-in's code is the number's last four digits
        presenter.login("13800001234", "9999");
        // The wrong code must give the second answer: a failure with run id 100 and message
        // "验证码错误", plus the single event "100 false".
        waitFor(() -> answers.size() == 2);
        assertEquals("failed 100 验证码错误", answers.get(1));
        assertEquals("[100 false]", events.toString());

        // The right code uses the same run id 100; success must save the mobile number and a token
        // equal to AppPrefs.getToken.
        presenter.login("13800001234", "1234");
        waitFor(() -> answers.size() == 3);
        assertEquals("signed in 100", answers.get(2));
        assertEquals("13800001234", UserManager.INSTANCE.getUser().mobile);
        assertEquals(AppPrefs.getToken(), UserManager.INSTANCE.getUser().token);
        assertTrue(events.contains("100 true"));
    }

    @Test
    public void weChatSignInUsesTheCodeWeChatAnswers() throws InterruptedException {
        // requestWeChatAuth(false) alone must complete sign-in with run id 102 and a wechatId
        // starting "wechat_".
        presenter.requestWeChatAuth(false);
        waitFor(() -> answers.contains("signed in 102"));
        assertTrue(UserManager.INSTANCE.getUser().wechatId.startsWith("wechat_"));
        assertEquals("[102 true]", events.toString());

        // a code nobody asked for signs nobody in
        presenter.loginWithWeChatCode("stray");
        // After one idle, answers still holds only the sign-in, so the stray code produced no
        // callback at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
    }
}
