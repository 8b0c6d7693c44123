package app.core.ad.biz.config;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import app.bi.AppPrefs;
import app.bi.BiStoreEngine;

/**
 * The reading page's read-event reports (48 chapter end, 59 book opened, 61 VIP read event, 78
 * page back in front, ...): each goes to the app's event log (BiStoreEngine, uploaded with the
 * other events) under the action number, with the book, chapter and, for VIP events, whether the
 * reader is VIP. (The web page's reward-video requests are core.app.ad.manager.action.ActionDispatcher;
 * the ad-site switches are AdSiteSwitch.)
 */
public final class ActionDispatcher {
    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    /** A read event of the book and chapter. */
    public void startAction(Activity activity, int bookId, int chapterId, int action) {
        report(action, bookId, chapterId, null);
    }

    /** A VIP read event of the book and chapter (carries whether the reader is VIP). */
    public void startVipAction(Activity activity, int bookId, int chapterId, int action) {
        report(action, bookId, chapterId, AppPrefs.isVipActive() ? "1" : "0");
    }

    /** An event with no book. */
    public void dispatch(int action) {
        report(action, 0, 0, null);
    }

    private void report(int action, int bookId, int chapterId, String vip) {
        Map<String, String> extra = new HashMap<>();
        extra.put("action", String.valueOf(action));
        if (chapterId != 0) extra.put("chapterId", String.valueOf(chapterId));
        if (vip != null) extra.put("vip", vip);
        BiStoreEngine engine = BiStoreEngine.getInstance();
        engine.logEvent("read-action-" + action, "action", engine.buildParams(bookId, "", extra));
    }
}
