/*
 * Keeps a synchronized list of listeners that holds no nulls or duplicates and broadcasts a
 * boolean to each of them.
 */
package app.reader.config.service;

import java.util.ArrayList;
import java.util.List;

/** Tells the pages with a floating icon that the icon's config changed (a shared service). */
public class FloatIconEvent {

    public interface Listener {
        void onFloatIconChanged(boolean changed);
    }

    private final List<Listener> listeners = new ArrayList<>();

    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Callbacks run over a snapshot taken under the lock and outside it, so a listener may add or
     * remove listeners during its callback.
     */
    public void notifyChanged(boolean changed) {
        List<Listener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener l : copy) {
            l.onFloatIconChanged(changed);
        }
    }
}
