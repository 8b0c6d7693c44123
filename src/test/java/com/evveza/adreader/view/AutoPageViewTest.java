/*
 * Drives AutoPageView on the simulated main-looper clock with a 10-second duration and a listener
 * that returns true from its third call onward. Traced through the test: 20 s of running gives 2
 * pages. Pausing with showPanel and waiting 30 s leaves the count at 2. toggle and 10 more seconds
 * bring the third call, after which the state is STATE_OFF, and another 30 s adds no page.
 */
package com.evveza.adreader.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Auto paging asks for a page each period, holds while paused, and stops when told to. */
@RunWith(RobolectricTestRunner.class)
public class AutoPageViewTest {

    @Test
    public void pagesEachPeriodPausesAndStopsAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoPageView view = new AutoPageView(activity);
        int[] pages = {0};
        // Counts each page request and returns true once the count reaches 3. The asserts below
        // show that the view is off after that call.
        view.setOnNextPageListener(() -> ++pages[0] >= 3);
        // With this duration, 20 simulated seconds produce two requests, one per 10 s.
        view.setDuration(10);

        view.start();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(2, pages[0]);

        view.showPanel();
        assertEquals(AutoPageView.STATE_PAUSED, view.getState());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(2, pages[0]);

        view.toggle();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(3, pages[0]);
        assertEquals(AutoPageView.STATE_OFF, view.getState());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(3, pages[0]);
    }
}
