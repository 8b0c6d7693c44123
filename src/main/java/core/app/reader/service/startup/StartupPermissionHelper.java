package core.app.reader.service.startup;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/**
 * The start-up permission step of the main screen: the notification permission is asked once
 * (Android 13+); the listener hears when the screen may go on (onReady) and when the step is over
 * (onFinish, the popups may start).
 */
public class StartupPermissionHelper {
    static final int REQUEST_CODE = 101;
    static final String ASKED_KEY = "key_startup_permission_asked";

    public interface Listener {
        void onReady();

        void onFinish();
    }

    private Listener listener;
    private boolean waiting;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Asks for the permission when it was never asked (or force); else goes straight on. */
    public void start(Activity activity, boolean force) {
        if (listener != null) listener.onReady();
        DefaultKV kv = DefaultKV.getInstance(EvveZaApplication.getContext());
        boolean asked = kv.getValue(ASKED_KEY, false);
        if (Build.VERSION.SDK_INT >= 33 && (force || !asked)
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            kv.putValue(ASKED_KEY, true);
            waiting = true;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
            return;
        }
        finish();
    }

    /** The user came back from the permission screen. */
    public void onPermissionResult(Activity activity) {
        if (waiting) finish();
    }

    private void finish() {
        waiting = false;
        if (listener != null) listener.onFinish();
    }
}
