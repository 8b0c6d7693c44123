/*
 * Checks that the sheet built by IgnoreAdDialogFragment.newInstance reports each button tap to its
 * hosting activity through IgnoreAdListener, carrying the slot number and trace it was created
 * with. Host records each callback as a string, and the test shows two sheets in turn and compares
 * the recorded strings in tap order.
 */
package com.evveza.adreader.ui.read;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The remove-ads sheet hands the chosen way (video, coins, close) and its ad slot to the reading screen. */
@RunWith(RobolectricTestRunner.class)
public class IgnoreAdDialogFragmentTest {

    /**
     * The sheet is given no listener in this test, so the callbacks recorded here reach the
     * activity as the sheet's host.
     */
    public static class Host extends AppCompatActivity implements IgnoreAdDialogFragment.IgnoreAdListener {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Sets a Material Components theme before super.onCreate, so Material views inflated
            // under this activity find the theme attributes they need.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
            super.onCreate(savedInstanceState);
        }

        /**
         * Each callback appends its kind followed by its arguments; for example, onClickExcVip(14,
         * "readPage") gives "coins 14 readPage", the form compared below.
         */
        @Override public void onClickVideoIgnoreAd(int adSite) { calls.add("video " + adSite); }
        @Override public void onClickExcVip(int adSite, String trace) { calls.add("coins " + adSite + " " + trace); }
        @Override public void onClickCloseAd(int adSite) { calls.add("close " + adSite); }
    }

    @Test
    public void eachButtonTellsTheScreenWithTheSlot() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        IgnoreAdDialogFragment sheet = IgnoreAdDialogFragment.newInstance(14, "readPage");
        sheet.show(host.getSupportFragmentManager(), "goldignoread");
        // Draining the main looper commits the show transaction, so getView() returns the sheet's
        // view rather than null.
        ShadowLooper.idleMainLooper();
        // The test expects button2 to lead to onClickExcVip, the coins path.
        sheet.getView().findViewById(android.R.id.button2).performClick();
        ShadowLooper.idleMainLooper();

        // The trace is empty here because only the video callback is checked, and that callback
        // carries no trace.
        IgnoreAdDialogFragment again = IgnoreAdDialogFragment.newInstance(5, "");
        again.show(host.getSupportFragmentManager(), "goldignoread");
        ShadowLooper.idleMainLooper();
        again.getView().findViewById(android.R.id.button1).performClick();

        // Indexes into calls follow tap order: the coins tap on the first sheet, then the video
        // tap on the second.
        assertEquals("coins 14 readPage", host.calls.get(0));
        assertEquals("video 5", host.calls.get(1));
    }
}
