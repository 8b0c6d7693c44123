package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the system settings (where the volume is kept) and tells the listener the media volume
 * whenever it has changed. Without a context it watches nothing.
 */
public final class SettingsObserver extends ContentObserver {
    private final Context context;
    private final VolumeState volumeState;
    private final VolumeListener listener;
    private float lastVolume = -1f;

    public SettingsObserver(Handler handler, Context context, VolumeState volumeState, VolumeListener listener) {
        super(handler);
        this.context = context;
        this.volumeState = volumeState;
        this.listener = listener;
    }

    /** Reports the current volume at once, then each change. */
    public void start() {
        if (context == null) {
            return;
        }
        lastVolume = -1f;
        onChange(false);
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void stop() {
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        float volume = volumeState.read(context);
        if (volume != lastVolume) {
            lastVolume = volume;
            listener.onVolumeChanged(volume);
        }
    }
}
