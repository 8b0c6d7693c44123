/*
 * Tracks whether the app is in the foreground from activity lifecycle callbacks and reports
 * changes to ad sessions and to a single listener. start() turns reporting on, resets the state to
 * foreground and publishes it to pending sessions. While tracking, each real change of state is
 * published to pending sessions again and passed to the listener as a foreground flag. An activity
 * start marks the app as foreground; a stop marks it as background only when the process is no
 * longer foreground and no checked ad view has window focus.
 */
package ads.session;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.iab.omid.library.huawei.adsession.a_2;

public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    public interface StateListener {
        void onStateChanged(boolean inForeground);
    }

    @SuppressLint("StaticFieldLeak")
    private static AppStateMonitor instance = new AppStateMonitor();
    /**
     * inBackground starts false; tracking decides whether changes are reported or only stored.
     */
    private boolean inBackground, tracking;
    private StateListener listener;

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return instance;
    }

    private void setInBackground(final boolean inBackground) {
        // Only real transitions report, so several activity starts in a row give one callback at
        // most.
        if (this.inBackground != inBackground) {
            this.inBackground = inBackground;

            if (tracking) {
                publishState();

                if (null != listener) {
                    // The listener gets the inverse of the stored flag, true meaning foreground.
                    listener.onStateChanged(!inBackground);
                }
            }
        }
    }

    private void publishState() {
        boolean inForeground = !inBackground;

        // State goes to pending sessions, while the window-focus check in onActivityStopped reads
        // active sessions.
        for (a_2 session : SessionRegistry.getInstance().getPendingSessions()) {
            session.getAdSessionStatePublisher().a(inForeground);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        setInBackground(false);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @RequiresApi(api = 16)
    @VisibleForTesting
    public ActivityManager.RunningAppProcessInfo getProcessInfo() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Below API 16 a stopped activity never changes the state.
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager.RunningAppProcessInfo processInfo = getProcessInfo();
            // For example, when one activity stops while another of the app is still visible,
            // importance stays foreground and the state is set to foreground.
            boolean applicationBackgrounded = processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            // stays true only while no active ad view holds window focus
            boolean noWindowFocus = true;
            for (a_2 session : SessionRegistry.getInstance().getActiveSessions()) {
                // Only sessions for which f() returns true have their root view checked.
                if (session.f()) {
                    View rootViewOfAd = session.c();
                    if (rootViewOfAd != null && rootViewOfAd.hasWindowFocus()) {
                        noWindowFocus = false;
                    }
                }
            }
            // Both conditions must hold to go to background; any focused ad view keeps the app in
            // foreground.
            if (applicationBackgrounded && noWindowFocus) {
                setInBackground(true);
            } else {
                setInBackground(false);
            }
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * A method of assigning a state change listener
     *
     * @param listener StateListener
     */
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * Registers this monitor for activity lifecycle callbacks
     *
     * @param context Context
     */
    public void register(@NonNull Context context) {
        // Contexts that are not an Application are ignored, so no lifecycle callbacks would
        // arrive.
        if (context instanceof Application) {
            Application application = (Application) context;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Start listening for status updates
     */
    public void start() {
        tracking = true;
        // Reset to foreground before publishing, so a value stored while not tracking is dropped.
        inBackground = false;

        publishState();
    }

    /**
     * Stop listening for status updates
     */
    public void stop() {
        tracking = false;
        inBackground = false;
        // The listener is cleared, so AdSessionManager must set it again on its next start.
        listener = null;
    }
}
