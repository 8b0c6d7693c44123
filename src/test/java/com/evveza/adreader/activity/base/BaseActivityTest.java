/*
 * Checks two duties of BaseActivity through Robolectric-driven lifecycles. It registers each
 * instance on the default EventBus while alive and unregisters it on destroy, and it holds named
 * UI work given to doUIOnShow until the screen resumes. Screen records what the bus delivers, and
 * each test ends with pause, stop and destroy so no instance stays registered into the next test.
 */
package com.evveza.adreader.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evveza.common.eventbus.BusBooleanEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The screens' bus subscription and their work waiting for the screen to show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    /**
     * Its two subscriber methods append what they receive, so tests can count deliveries per event
     * type.
     */
    public static class Screen extends BaseActivity {
        final List<Integer> codes = new ArrayList<>();
        final List<String> names = new ArrayList<>();

        /**
         * Overrides BaseActivity's handler, so the base class declares onEventResult.
         */
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventResult(BusBooleanEvent event) {
            codes.add(event.code);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onName(String name) {
            names.add(name);
        }
    }

    @Test
    public void shownScreenHearsTheBusUntilDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        // Posted from the test thread, which is Robolectric's main thread, so MAIN-mode
        // subscribers run inside post and the lists fill without idling the looper.
        EventBus.getDefault().post(new BusBooleanEvent(1104, true));
        EventBus.getDefault().post("tab");
        assertEquals(1, screen.codes.size());
        assertEquals("tab", screen.names.get(0));
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
        // After destroy the same event must not reach the instance, so codes stays at one entry.
        EventBus.getDefault().post(new BusBooleanEvent(1104, true));
        assertEquals(1, screen.codes.size());
    }

    @Test
    public void screenWithoutOwnSubscribersIsStillSubscribed() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        // EventBus refuses to register a class with no @Subscribe methods, so this passing shows
        // BaseActivity carries one itself.
        assertTrue(EventBus.getDefault().isRegistered(controller.get()));
        controller.pause().stop().destroy();
    }

    @Test
    public void uiWorkWaitsForTheScreenAndRunsOncePerName() {
        // setup() resumes the activity and pause() leaves it not shown, so the work queued below
        // must be held.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup().pause();
        Screen screen = controller.get();
        List<String> ran = new ArrayList<>();
        screen.doUIOnShow(new UIRunnable("dialog") {
            @Override
            public void run() {
                ran.add("first");
            }
        });
        // Same name as the first, and only this later one runs after resume: a name keeps its
        // newest runnable.
        screen.doUIOnShow(new UIRunnable("dialog") {
            @Override
            public void run() {
                ran.add("second");
            }
        });
        assertTrue(ran.isEmpty());
        controller.resume();
        assertEquals(1, ran.size());
        assertEquals("second", ran.get(0));
        controller.pause().stop().destroy();
    }
}
