package core.app.reader.push;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/**
 * Push registration. The push service is a device service that cannot be reached here: registering
 * records that push is on for this install and answers at once.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    public interface Callback {
        void onRegistered();
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void register(Context context, Callback callback) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_push_registered", true);
        if (callback != null) callback.onRegistered();
    }

    public boolean isRegistered() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_push_registered", false);
    }
}
