/*
 * Shows toasts through YYHandler's UI-thread runner, so callers on any thread can use it.
 */
package core.app.reader.view;

import android.content.Context;
import android.widget.Toast;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.YYHandler;

/** Toasts on the UI thread. */
public final class ToastUtils {
    private ToastUtils() {
    }

    /**
     * Null or empty text shows nothing. A null context falls back to the app context, and the call
     * returns quietly if that is null too.
     */
    public static void show(Context context, String text, int duration) {
        if (text == null || text.isEmpty()) return;
        Context c = context != null ? context.getApplicationContext() : EvveZaApplication.getContext();
        if (c == null) return;
        YYHandler.getInstance().runOnUi(() -> Toast.makeText(c, text, duration).show());
    }

    public static void showText(String text, int duration) {
        show(EvveZaApplication.getContext(), text, duration);
    }
}
