/*
 * Coordinates ad-session tracking with the app's foreground state and the system volume.
 * SessionRegistry calls startTracking when the first active session is added and stopTracking when
 * the last one is removed. startTracking makes this object the AppStateMonitor listener, creates
 * the settings observer on first use from ContextHolder's context, and calls TreeWalker's h().
 * Foreground changes then switch TreeWalker between h() and g(), and volume changes are stored and
 * pushed to every active session's state publisher.
 */
package ads.session;

import android.content.Context;
import android.os.Handler;

import app.volume.SettingsObserver;
import app.volume.SettingsObserverFactory;
import app.volume.VolumeListener;
import app.volume.VolumeSource;
import app.volume.VolumeState;

import com.iab.omid.library.huawei.adsession.a_2;
import com.iab.omid.library.huawei.walking.TreeWalker;

public class AdSessionManager implements AppStateMonitor.StateListener, VolumeListener {

    private final VolumeSource volumeSource;
    private final SettingsObserverFactory observerFactory;
    private SettingsObserver settingsObserver;
    /**
     * Last value passed to onVolumeChanged; stays 0 until the first callback arrives.
     */
    private float volume = 0;
    private static AdSessionManager instance;
    private SessionRegistry registry;

    public AdSessionManager(SettingsObserverFactory observerFactory, VolumeSource volumeSource) {

        this.observerFactory = observerFactory;
        this.volumeSource = volumeSource;
    }

    private SessionRegistry getRegistry() {
        if (registry == null) {
            registry = SessionRegistry.getInstance();
        }
        return registry;
    }

    /**
     * The default instance gets a fresh VolumeSource and SettingsObserverFactory; the public
     * constructor lets other sources be supplied.
     */
    public static AdSessionManager getInstance() {
        if (null == instance) {
            VolumeSource volumeSource = new VolumeSource();
            SettingsObserverFactory observerFactory = new SettingsObserverFactory();
            instance = new AdSessionManager(observerFactory, volumeSource);
        }
        return instance;
    }

    @Override
    public void onStateChanged(boolean isForeground) {
        if (isForeground) {
            TreeWalker.getInstance().h();
        } else {
            TreeWalker.getInstance().g();
        }
    }

    @Override
    public void onVolumeChanged(float v) {
        volume = v;
        // Only active sessions get the new volume; pending ones are not notified here.
        for (a_2 session : getRegistry().getActiveSessions()) {
            session.getAdSessionStatePublisher().a(volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void startObserving(Context context) {
        VolumeState volumeState = volumeSource.getVolumeState();
        // startTracking() calls this with ContextHolder's context when it has not run yet.
        settingsObserver = observerFactory.create(new Handler(), context, volumeState, this);
    }

    public void startTracking() {
        AppStateMonitor appStateMonitor = AppStateMonitor.getInstance();
        appStateMonitor.setListener(this);
        appStateMonitor.start();
        // The observer is null only before the first start, so lifecycle registration and observer
        // creation happen once and later starts reuse them; ContextHolder must already hold a
        // context by then.
        if (settingsObserver == null) {
            Context context = ContextHolder.getInstance().getContext();
            appStateMonitor.register(context);
            startObserving(context);
        }
        TreeWalker.getInstance().h();
        // The observer is started on every start, after being created if needed.
        settingsObserver.start();
    }

    public void stopTracking() {
        TreeWalker.getInstance().j();
        AppStateMonitor.getInstance().stop();
        settingsObserver.stop();
    }
}
