/*
 * Sends one statistics event saying whether notifications are enabled and whether push is
 * registered. Each flag is written as "1" or "0", and the event goes through StatEngine with book
 * id 0 and an empty trace.
 */
package core.app.reader.push;

import java.util.HashMap;

import app.config2.AppInfo;
import com.evveza.adreader.activity.EvveZaApplication;
import core.app.reader.service.data.StatEngine;

/** Reports whether notifications are allowed and push is registered. */
public class PushStatusReporter {
    private static final PushStatusReporter instance = new PushStatusReporter();

    public static PushStatusReporter getInstance() {
        return instance;
    }

    public void report() {
        HashMap<String, String> extras = new HashMap<>();
        // Both flags are read again on every call, so nothing is cached between reports.
        extras.put("notify", AppInfo.isNotificationEnabled(EvveZaApplication.getContext()) ? "1" : "0");
        extras.put("push", PushManager.getInstance().isRegistered() ? "1" : "0");
        StatEngine.getInstance().reportEvent("30-9-5", "show", StatEngine.getInstance().createParams(0, "", extras));
    }
}
