/*
 * Signs in a phone user against StubServer, then opens AccountManagerActivity with a
 * cancel-account link and checks the masked phone label, binding on the wechat row, the
 * cancel-account page and logout. Between setUp and tearDown the test instance is subscribed to
 * the default EventBus and keeps the codes of successful BusBooleanEvent posts, which the logout
 * step checks. Each wait drains the main looper so that posted callbacks and results run.
 */
package com.evveza.adreader.ui.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.eventbus.BusBooleanEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.main.service.UserManager;
import lib.app.core.module.user.login.presenter.LoginPresenter;
import stubserver.StubServer;

/** The account manager screen of a phone account, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {
    private StubServer server;
    /**
     * Holds the codes of successful events only, in the order they arrive.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws InterruptedException {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        // Registering before login means events posted during sign-in are captured too.
        // Registration relies on the @Subscribe method below.
        EventBus.getDefault().register(this);
        LoginPresenter login = new LoginPresenter();
        // A one-element array gives the anonymous callback a slot it can write to while the lambda
        // below reads it.
        boolean[] sent = new boolean[1];
        login.setCallback(new LoginPresenter.LoginCallback() {
            @Override
            public void phoneCode(boolean success, int seconds, String msg) {
                sent[0] = success;
            }
        });
        login.sendCode("13800138000");
        waitFor(() -> sent[0]);
        login.login("13800138000", "8000");
        // Checking the mobile number, not just a non-null user, stops a user left over from an
        // earlier test from ending the wait early.
        waitFor(() -> UserManager.INSTANCE.getUser() != null
                && "13800138000".equals(UserManager.INSTANCE.getUser().mobile));
    }

    @After
    public void tearDown() {
        // Unregistering leaves the bus holding no reference to this test instance after the test
        // ends.
        EventBus.getDefault().unregister(this);
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    @Subscribe
    public void onResult(BusBooleanEvent event) {
        // Failed events are dropped, so the logout check sees only successful codes.
        if (event.success) events.add(event.code);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsMaskedPhoneBindsWeChatAndLogsOut() throws InterruptedException {
        // Registers an installed package in the shadow package manager before the activity is
        // built.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(EvveZaApplication.getContext().getPackageManager()).installPackage(wechat);
        Intent intent = new Intent(EvveZaApplication.getContext(), AccountManagerActivity.class)
                .putExtra(AccountManagerActivity.KEY_CANCEL_ACCOUNT_URL, "https://h5.bookapp.example/cancelAccount");
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class, intent).setup().get();
        TextView phone = activity.findViewById(R.id.tv_phone_state);
        TextView wechatRow = activity.findViewById(R.id.tv_wechat_state);
        // The phone label keeps the first three and the last four digits and replaces the middle
        // four with asterisks.
        assertEquals("138****8000", phone.getText().toString());
        assertEquals("未绑定", wechatRow.getText().toString());

        activity.findViewById(R.id.tv_wechat).performClick();
        // Binding finishes asynchronously, so the test waits for the row's text to begin with
        // "wechat_".
        waitFor(() -> wechatRow.getText().toString().startsWith("wechat_"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.tv_cancel_account).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The link passed in the KEY_CANCEL_ACCOUNT_URL extra is handed on to the opened page in
        // url_data.
        assertEquals("https://h5.bookapp.example/cancelAccount", page.getStringExtra("url_data"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        activity.findViewById(R.id.tv_logout_account).performClick();
        // Logout must finish the activity, clear the user and post a successful event with code
        // 106. events.toString() is the assert message, so a failure lists the codes that did
        // arrive.
        waitFor(activity::isFinishing);
        assertNull(UserManager.INSTANCE.getUser());
        assertTrue(events.toString(), events.contains(106));
    }
}
