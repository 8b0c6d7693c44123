/*
 * Runs the app's startup tasks the way the host does, by installing the manifest's StartupProvider
 * under Robolectric, and checks their order, threads and effects. runStartup notes the clock,
 * installs the provider and polls StartupManager's cost times until a run newer than that moment
 * appears. Other tests cover the stored-account load after consent, the callback order of
 * sdkInitAsync, and DefaultKV round trips per value type.
 */
package com.evveza.adreader.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.AccountSwitchEvent;
import com.rousetime.android_startup.StartupManager;
import com.rousetime.android_startup.model.CostTimesModel;
import com.rousetime.android_startup.provider.StartupProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;

import app.main.service.UserManager;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /** Runs the startup the manifest declares, as the host does, and waits until every task has finished. */
    private static List<CostTimesModel> runStartup() throws InterruptedException {
        long startedAt = System.currentTimeMillis();
        Robolectric.setupContentProvider(StartupProvider.class);
        return awaitRun(startedAt);
    }

    private static List<CostTimesModel> awaitRun(long startedAt) throws InterruptedException {
        // Up to 100 polls 20 ms apart, about 2 s.
        for (int i = 0; i < 100; i++) {
            List<CostTimesModel> costs = StartupManager.getCostTimes();
            // The start-time check skips cost times left from an earlier run, so only this run's
            // tasks are returned.
            if (!costs.isEmpty() && costs.get(0).getStartTime() >= startedAt) return costs;
            Thread.sleep(20);
        }
        throw new AssertionError("startup did not finish");
    }

    /**
     * The host installs the manifest's StartupProvider (Android does so before Application.onCreate;
     * Robolectric does not, so the test does): MMKvInitStartUp runs first on the main thread, the rest after it.
     */
    @Test
    public void appStartRunsMMKvInitFirstThenTheOthers() throws Exception {
        EvveZaApplication app = (EvveZaApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, EvveZaApplication.getInstance());
        List<CostTimesModel> costs = runStartup();

        // Five tasks, and entry 0 is the first to run.
        assertEquals(5, costs.size());
        CostTimesModel first = costs.get(0);
        assertEquals(MMKvInitStartUp.class.getName(), first.getName());
        assertTrue(first.getCallOnMainThread());
        for (CostTimesModel c : costs.subList(1, costs.size())) {
            // Each later task starts no earlier than the first one ended, and runs on the main
            // thread exactly when its name ends in SyncStartUp.
            assertTrue(c.getName(), c.getStartTime() >= first.getEndTime());
            assertEquals(c.getName(), c.getName().endsWith("SyncStartUp"), c.getCallOnMainThread());
        }
        // One of the tasks registers a subscriber for account switches.
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(AccountSwitchEvent.class));
        assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
    }

    /** With the agreement given, the startup tasks load the stored account. */
    @Test
    public void agreedStartLoadsTheStoredAccount() throws Exception {
        DefaultKV kv = DefaultKV.getInstance(RuntimeEnvironment.getApplication());
        // Both consent flags are set before startup, so the tasks go on to read user_info.
        kv.putValue("user_agreement", true);
        kv.putValue("user_privacy_next", true);
        kv.putValue("user_info", "{\"userId\":\"u7\",\"token\":\"t7\"}");
        runStartup();
        assertEquals("u7", UserManager.INSTANCE.getUser().userId);
    }

    /** The splash screen's first run waits for this: ready first, then the OAID ("" on a device without one). */
    @Test
    public void sdkInitAsyncTellsReadyThenOaid() throws Exception {
        List<String> calls = new java.util.ArrayList<>();
        EvveZaApplication.getInstance().sdkInitAsync(true, new EvveZaApplication.SdkInitListener() {
            @Override
            public void initFinish() {
                calls.add("ready");
            }

            @Override
            public void sdkCallBack(String oaid) {
                calls.add("oaid:" + oaid);
            }
        });
        // Up to 100 rounds of a 20 ms sleep followed by idling the main looper so posted callbacks
        // run; stops once both calls arrive.
        for (int i = 0; i < 100 && calls.size() < 2; i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Order matters: ready comes before the OAID, which is empty under Robolectric.
        assertEquals(List.of("ready", "oaid:"), calls);
    }

    @Test
    public void defaultKVReadsBackEachType() {
        DefaultKV kv = DefaultKV.getInstance(EvveZaApplication.getContext());
        kv.putValue("s", "text");
        kv.putValue("i", 7);
        // 1L << 40 is 1099511627776, beyond int range, so reading it back proves a long is stored
        // whole.
        kv.putValue("l", 1L << 40);
        kv.putValue("b", true);
        kv.putValue("f", 1.5f);
        kv.putValue("set", Set.of("a", "b"));
        assertEquals("text", kv.getValue("s", ""));
        assertEquals(7, (int) kv.getValue("i", 0));
        assertEquals(1L << 40, (long) kv.getValue("l", 0L));
        assertTrue(kv.getValue("b", false));
        assertEquals(1.5f, kv.getValue("f", 0f), 0f);
        assertEquals(Set.of("a", "b"), kv.getValue("set", Set.<String>of()));
        // a key holding another type, and a missing key, read as the default
        assertFalse(kv.getValue("s", false));
        // A missing key yields the given default, here 3.
        assertEquals(3, (int) kv.getValue("missing", 3));
        kv.remove("i");
        assertFalse(kv.contains("i"));
    }
}
