package app.reader.core.push;

import android.content.Context;

import com.evveza.common.database.DefaultKV;

/**
 * The user's push switch. The push service itself (Umeng push) is not started in this build, so
 * registering keeps the user's choice and answers at once. fromSettings marks a trip to the system
 * notification settings that the switch started (one-shot, read on the way back).
 */
public class PushSwitch {
    static final String KEY_REGISTERED = "push_switch_registered";
    private static final PushSwitch INSTANCE = new PushSwitch();

    private volatile boolean fromSettings;

    public static PushSwitch getInstance() {
        return INSTANCE;
    }

    public void register(Context context, Runnable done) {
        DefaultKV.getInstance(context.getApplicationContext()).putValue(KEY_REGISTERED, true);
        if (done != null) done.run();
    }

    public void unregister(Context context, Runnable done) {
        DefaultKV.getInstance(context.getApplicationContext()).putValue(KEY_REGISTERED, false);
        if (done != null) done.run();
    }

    public boolean isRegistered() {
        return DefaultKV.getInstance(com.evveza.adreader.activity.EvveZaApplication.getContext()).getValue(KEY_REGISTERED, false);
    }

    public boolean isFromSettings() {
        return fromSettings;
    }

    public void setFromSettings(boolean fromSettings) {
        this.fromSettings = fromSettings;
    }
}
