/*
 * Checks, on Robolectric's controlled clock, that ClickUtil.isFastDoubleClick reports a second
 * click on the same id within ClickUtil.INTERVAL_MS. It also checks that OnTimeClickListener
 * passes only one click per interval on to onTimeClick. Each test first moves the clock ten
 * seconds forward, so its first click is read as a fresh one.
 */
package com.evveza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.evveza.common.ui.recycle.inter.OnTimeClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickUtilTest {

    @Test
    public void secondClickOnSameTargetWithinIntervalIsDropped() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertFalse(ClickUtil.isFastDoubleClick(7));
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickUtil.INTERVAL_MS - 1));
        // A click one millisecond short of the interval counts as a fast repeat. The next step
        // lands exactly INTERVAL_MS after the first click, which is no longer a repeat.
        assertTrue(ClickUtil.isFastDoubleClick(7));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        // The dropped click did not restart the interval.
        assertFalse(ClickUtil.isFastDoubleClick(7));
    }

    @Test
    public void clickOnAnotherTargetIsNotDropped() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertFalse(ClickUtil.isFastDoubleClick(1));
        // Id 2 counts as fresh even though id 1 was just clicked, so the check is kept per id. The
        // immediate second click on id 2 is then dropped.
        assertFalse(ClickUtil.isFastDoubleClick(2));
        assertTrue(ClickUtil.isFastDoubleClick(2));
    }

    @Test
    public void onTimeClickListenerLetsOneClickThroughPerInterval() {
        // A one-element array lets the anonymous listener change a count declared in the enclosing
        // method.
        int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new OnTimeClickListener(2000L) {
            @Override
            public void onTimeClick(View v) {
                clicks[0]++;
            }
        });
        view.performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1999));
        // This click comes 1999 ms after the first one, inside the 2000 ms interval, so the count
        // stays 1. The click at 2000 ms gets through.
        view.performClick();
        assertEquals(1, clicks[0]);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
