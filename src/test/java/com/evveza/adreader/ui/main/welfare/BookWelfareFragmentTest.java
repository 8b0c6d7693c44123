/*
 * Runs BookWelfareFragment against a StubServer, hosting it with MainScreenPagesTest.host and
 * polling with its waitUntil. The test reads the starting coin count, then signs in through the
 * button. It waits for the signed text, a one-of-seven progress line and a higher coin count. A
 * direct sign() call then checks that the page settles on the button text shown after the server
 * refuses a second sign-in.
 */
package com.evveza.adreader.ui.main.welfare;

import static com.evveza.adreader.ui.main.MainScreenPagesTest.host;
import static com.evveza.adreader.ui.main.MainScreenPagesTest.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evveza.adreader.service.api.base.ApiEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The welfare tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookWelfareFragmentTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void welfareTabShowsCoinsAndSignsTodayIn() throws Exception {
        BookWelfareFragment page = BookWelfareFragment.newInstance();
        host(page);
        waitUntil(() -> page.signView.getText().toString().contains("今日未签到")
                && page.coinsView.getText().toString().matches("金币：\\d+"));
        // substring(3) drops the three-character label prefix matched by the regex above, leaving
        // only the digits; a label ending in 120 parses to 120.
        int coins = Integer.parseInt(page.coinsView.getText().toString().substring(3));

        page.signButton.performClick();
        waitUntil(() -> page.signView.getText().toString().contains("今日已签到"));
        assertTrue(page.signView.getText().toString().startsWith("七日签到：已签1/7天"));
        // coins was captured before the tap, so this wait needs a strict increase, not just any
        // number.
        waitUntil(() -> Integer.parseInt(page.coinsView.getText().toString().substring(3)) > coins);
        assertFalse(page.signButton.isEnabled());

        // a second sign-in the same day is refused by the server; the page stays signed
        page.sign();
        waitUntil(() -> page.signButton.getText().toString().equals("明日再来"));
    }

}
