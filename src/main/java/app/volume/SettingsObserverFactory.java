/*
 * Builds a SettingsObserver, which watches and reports nothing until the caller starts it.
 */
package app.volume;

import android.content.Context;
import android.os.Handler;

/**
 * Makes the observer that reports volume changes.
 */
public final class SettingsObserverFactory {
    public SettingsObserver create(Handler handler, Context context, VolumeState volumeState, VolumeListener listener) {
        // Each call makes a new observer, so each one that is started needs its own stop.
        return new SettingsObserver(handler, context, volumeState, listener);
    }
}
