/*
 * Drives the ad-session tracking singletons under Robolectric. Sessions go into SessionRegistry;
 * the first active session starts the TreeWalker and removing the last one stops it. Volume and
 * foreground changes reach each session's state publisher. Foreground is faked by giving the
 * ActivityManager shadow a process importance and then moving an activity through its lifecycle.
 * Volume is faked by setting the music stream and notifying the system settings URI.
 * ContextHolder, SessionRegistry and TreeWalker are singletons, so each test sets the context it
 * needs and ends with tracking stopped.
 */
package ads.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.iab.omid.library.huawei.adsession.a_2;
import com.iab.omid.library.huawei.walking.TreeWalker;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import app.volume.SettingsObserverFactory;
import app.volume.VolumeSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTrackingTest {

    /**
     * Replaces the shadow ActivityManager's process list with one entry for this process's pid, so
     * whatever reads this process's importance sees the given value.
     */
    private void setProcessImportance(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.processName = "com.evveza.adreader";
        info.importance = importance;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void firstActiveSessionStartsTrackingAndStatePushesToSessions() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        // ContextHolder is a shared singleton that the other test sets to null, so the context is
        // set here before any session is created.
        ContextHolder.getInstance().setContext(app);
        // Only the active session carries a view; the pending one is added first, so the walker
        // state checked below follows the first active session.
        a_2 active = new a_2("active", new View(app));
        a_2 pending = new a_2("pending", null);
        SessionRegistry registry = SessionRegistry.getInstance();

        registry.addPendingSession(pending);
        registry.addSession(active);
        assertEquals(TreeWalker.WALKING, TreeWalker.getInstance().state);
        assertEquals(Boolean.TRUE, pending.getAdSessionStatePublisher().foreground);
        // The expected volume uses integer halving: with a maximum of 15 the stream is set to 7
        // and the publisher should hold 7/15, about 0.467.
        assertEquals((max / 2) / (float) max, active.getAdSessionStatePublisher().volume, 0.001f);

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        // The settings URI is notified and the main looper idled so the volume observer runs; with
        // the full stream the publisher then holds max/max = 1.
        app.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, active.getAdSessionStatePublisher().volume, 0.001f);

        // the app goes to the background: walker paused, pending sessions told
        setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // With the process marked cached, pausing and stopping the only activity moves the walker
        // to PAUSED and tells the pending session it is in the background; start alone brings
        // walking back.
        controller.pause().stop();
        assertEquals(TreeWalker.PAUSED, TreeWalker.getInstance().state);
        assertEquals(Boolean.FALSE, pending.getAdSessionStatePublisher().foreground);
        controller.start();
        assertEquals(TreeWalker.WALKING, TreeWalker.getInstance().state);

        // removing a pending session leaves tracking on; the last active one stops it
        registry.removeSession(pending);
        assertTrue(registry.hasActiveSessions());
        registry.removeSession(active);
        assertFalse(registry.hasActiveSessions());
        assertEquals(TreeWalker.STOPPED, TreeWalker.getInstance().state);
        // Puts the importance back to foreground so the faked process list no longer reads as
        // background.
        setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    @Test
    public void trackingWithoutContextStartsAndStops() {
        ContextHolder.getInstance().setContext(null);
        AdSessionManager manager = new AdSessionManager(new SettingsObserverFactory(), new VolumeSource());
        // With no context set, starting and stopping must still work: the manager reports volume 0
        // and the walker ends STOPPED.
        manager.startTracking();
        manager.stopTracking();
        assertEquals(0f, manager.getVolume(), 0f);
        assertEquals(TreeWalker.STOPPED, TreeWalker.getInstance().state);
    }
}
