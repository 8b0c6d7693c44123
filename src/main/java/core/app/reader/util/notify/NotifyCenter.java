package core.app.reader.util.notify;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named notices inside the app (for example "withdraw_refresh" when a web page closes): screens
 * register for a name and are told on the main thread when it is posted.
 */
public final class NotifyCenter {
    /** Hears the names it registered for. */
    public interface Observer {
        void onNotify(String name);
    }

    private static final NotifyCenter INSTANCE = new NotifyCenter();

    private final List<Entry> entries = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private static final class Entry {
        final String name;
        final Observer observer;

        Entry(String name, Observer observer) {
            this.name = name;
            this.observer = observer;
        }
    }

    public static NotifyCenter getInstance() {
        return INSTANCE;
    }

    public void register(String name, Observer observer) {
        if (name != null && observer != null) {
            entries.add(new Entry(name, observer));
        }
    }

    /** Tells every observer of name; posted, so it arrives after the caller's work. */
    public void post(String name) {
        List<Observer> targets = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.name.equals(name)) {
                targets.add(entry.observer);
            }
        }
        for (Observer observer : targets) {
            main.post(() -> observer.onNotify(name));
        }
    }
}
