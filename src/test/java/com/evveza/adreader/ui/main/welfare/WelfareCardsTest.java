/*
 * Tests TakeBoxView and BookScreenSignView as plain views added to the content frame of a
 * FragmentActivity built in setUp, with a StubServer as the backend. waitFor drives the main
 * looper until a view's text or a presenter flag shows that the server round trip finished. Coins
 * are read back from DefaultKV under key_user_coin_num, so a paid box must show both in the title
 * and in stored coins. Teardown destroys the activity before clearing the property and stopping
 * the server.
 */
package com.evveza.adreader.ui.main.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.main.welfare.screent.BookScreenSignView;
import com.evveza.adreader.ui.main.welfare.takeBox.TakeBoxView;
import com.evveza.adreader.ui.main.welfare.takeBox.WaBaoRuleDialog;
import com.evveza.common.database.DefaultKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The treasure-box card and the sign-in card against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WelfareCardsTest {
    private StubServer server;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Polls for up to 10 s of wall-clock time. Each pass idles the main looper so posted callbacks
     * run, then sleeps 5 ms to give network threads time. The final assertion reports a timeout.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    private TakeBoxView showBox() throws InterruptedException {
        TakeBoxView box = new TakeBoxView(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(box);
        // The box is returned only once its ready title appears, so each test starts after the
        // initial server load.
        waitFor(() -> box.titleText.getText().toString().equals("挖宝箱领金币"));
        return box;
    }

    private int coins() {
        // Reads 0 when no coin value is stored.
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_coin_num", 0);
    }

    @Test
    public void directOpenPaysTheBoxCoins() throws InterruptedException {
        TakeBoxView box = showBox();
        assertEquals("每天可挖5次", box.directText.getText().toString());
        box.directText.performClick();
        waitFor(() -> box.titleText.getText().toString().startsWith("恭喜您开出了"));
        assertEquals("恭喜您开出了20金币", box.titleText.getText().toString());
        // The 20 coins in the title must also reach storage, and the box image must stop accepting
        // taps once opened.
        assertEquals(20, coins());
        assertFalse(box.boxImage.isClickable());
    }

    @Test
    public void boxTapPlaysTheVideoThenPaysTheNextBox() throws InterruptedException {
        TakeBoxView box = showBox();
        // Tapping the box image, rather than the direct text, must end in the same 20-coin result
        // in both the title and stored coins.
        box.boxImage.performClick();
        waitFor(() -> box.titleText.getText().toString().startsWith("恭喜您开出了"));
        assertEquals("恭喜您开出了20金币", box.titleText.getText().toString());
        assertEquals(20, coins());
    }

    @Test
    public void wechatBindThroughTheSignInStandInPaysTheBox() throws InterruptedException {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a package with that name in Robolectric's package manager before the box is
        // created, so the app sees it as installed.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        TakeBoxView box = showBox();
        // the bind code is taken at most once in 2 s of uptime
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // The bind is started on the presenter directly, not through a view tap.
        box.presenter.requestWechatBind();
        waitFor(() -> box.titleText.getText().toString().startsWith("恭喜您开出了"));
        assertEquals(20, coins());
    }

    @Test
    public void ruleTextOpensTheRuleDialog() throws InterruptedException {
        TakeBoxView box = showBox();
        box.descText.performClick();
        // The dialog is a fragment, so the looper must run the pending transaction before the
        // fragment list is scanned.
        shadowOf(Looper.getMainLooper()).idle();
        boolean shown = false;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Every fragment is checked, and |= keeps the result true once a WaBaoRuleDialog is
            // seen.
            shown |= f instanceof WaBaoRuleDialog;
        }
        assertTrue(shown);
    }

    @Test
    public void signCardSignsTodayOnceAndMarksTheDay() throws InterruptedException {
        BookScreenSignView sign = new BookScreenSignView(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(sign);
        waitFor(() -> sign.contentTextOne.getText().toString().equals("第1天签到"));
        sign.signButton.performClick();
        // Waits on the presenter's signed flag, then checks the text, disabled button and
        // background that signing sets.
        waitFor(() -> sign.presenter.signed);
        assertEquals("已连续签到1天", sign.contentTextOne.getText().toString());
        assertFalse(sign.signButton.isEnabled());
        assertNotNull(sign.signContainer.getBackground());
        assertEquals(3, sign.getStyle());
    }
}
