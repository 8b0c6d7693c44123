/*
 * Checks the clear-cache screen in Robolectric. The test writes a 2048-byte file under the app's
 * cache directory, clicks the clear button and polls until the file is gone. It then checks that
 * the cache directory itself remains, the button is disabled and exactly one BusStringEvent with
 * code 1105 arrived. The test instance is on the default EventBus only around the click, so
 * onEvent collects codes just then. Afterwards the settings button must start an activity with the
 * application-settings action.
 */
package com.evveza.adreader.ui.clearcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.common.eventbus.BusStringEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The clear-cache screen: clearing the cache folders once, and the system settings button. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheActivityTest {
    /**
     * Codes of the BusStringEvent posts seen while registered; the assertion needs exactly [1105],
     * so a second post or another code fails the test.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(BusStringEvent event) {
        events.add(event.code);
    }

    @Test
    public void clearEmptiesTheCacheOnceAndSettingsOpensTheSystemList() throws Exception {
        ClearCacheActivity activity = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        assertEquals("手机存储不足/卡顿怎么办", activity.getTitleView().getText().toString());
        File cached = new File(activity.getCacheDir(), "pages/page1.bin");
        write(cached);
        EventBus.getDefault().register(this);
        try {
            TextView clear = activity.findViewById(R.id.clear_cache_tv);
            clear.performClick();
            // Clearing may finish after performClick returns, so this loop idles the main looper
            // and sleeps 5 ms per pass, for at most 5 seconds; assertFalse below turns a timeout
            // into a failure.
            long end = System.currentTimeMillis() + 5_000;
            while (cached.exists() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertFalse(cached.exists());
            // Only the contents go: the directory itself must still exist.
            assertTrue(activity.getCacheDir().exists());
            assertFalse(clear.isEnabled());
            assertEquals(List.of(1105), events);
        } finally {
            // Unregistering in finally keeps this instance off the shared default bus even when an
            // assertion above fails.
            EventBus.getDefault().unregister(this);
        }

        activity.findViewById(R.id.clear_set_tv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, started.getAction());
    }

    /**
     * FileOutputStream does not create the "pages" parent, so mkdirs runs first; 2048 zero bytes
     * make the file non-empty.
     */
    private static void write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
    }
}
