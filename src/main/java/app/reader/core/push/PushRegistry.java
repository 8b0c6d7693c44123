package app.reader.core.push;

import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.AppApi;
import com.umeng.message.PushAgent;

/**
 * Tells the server whether this device takes pushes: enabling reports the device's push id, so
 * the server sends to it; disabling reports an empty id.
 */
public class PushRegistry {
    private static final PushRegistry INSTANCE = new PushRegistry();

    public static PushRegistry getInstance() {
        return INSTANCE;
    }

    public void onPushEnabled() {
        String id = PushAgent.getInstance(EvveZaApplication.getContext()).getRegistrationId();
        AppApi.instance().reportPushId(TextUtils.isEmpty(id) ? "" : id, "youmeng");
    }

    public void onPushDisabled() {
        AppApi.instance().reportPushId("", "youmeng");
    }
}
