package app.permissions;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.DeviceInfo;
import app.identity.IdentityManager;
import app.info.DeviceParams;

/**
 * Builds the attribution upload body: the device parameters (av, sv, md, mf, pn, tm), the Android
 * id and OAID, and the collected data under "data".
 */
public final class AttPayloadBuilder {

    /** Null without a context: nothing is then sent. */
    public static JSONObject build(Context context, JSONObject data) throws JSONException {
        if (context == null) {
            return null;
        }
        if (DeviceInfo.context == null) {
            DeviceInfo.context = context.getApplicationContext();
        }
        JSONObject payload = new JSONObject();
        for (Map.Entry<String, String> param : new DeviceParams().getParams().entrySet()) {
            payload.put(param.getKey(), param.getValue());
        }
        payload.put("aid", DeviceInfo.getAndroidId());
        payload.put("oaid", IdentityManager.oaid == null ? "" : IdentityManager.oaid);
        payload.put("data", data);
        return payload;
    }
}
