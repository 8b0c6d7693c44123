package core.app.reader.util.notify;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named channels carrying a value inside the app (for example "read_new_quit_item" + book id when
 * that book went onto the shelf): list rows register for a channel and hear its values on the
 * main thread. A channel keeps only its newest receiver per registration name, so a rebound row
 * does not pile up receivers.
 */
public final class EventBus {
    /** Hears a channel's values. */
    public interface Receiver {
        void onReceive(Object data);
    }

    private static final EventBus INSTANCE = new EventBus();

    private final Map<String, List<Receiver>> channels = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /** The receiver replaces the channel's earlier ones. */
    public void register(String channel, Receiver receiver) {
        if (channel == null || receiver == null) return;
        List<Receiver> list = new CopyOnWriteArrayList<>();
        list.add(receiver);
        channels.put(channel, list);
    }

    public void unregister(String channel) {
        if (channel != null) channels.remove(channel);
    }

    /** Hands data to the channel's receiver, posted to the main thread. */
    public void post(String channel, Object data) {
        List<Receiver> list = channel == null ? null : channels.get(channel);
        if (list == null) return;
        for (Receiver receiver : new ArrayList<>(list)) {
            main.post(() -> receiver.onReceive(data));
        }
    }
}
