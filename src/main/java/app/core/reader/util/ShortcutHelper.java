package app.core.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.evveza.adreader.activity.EvveZaApplication;

/**
 * Home-screen shortcuts: asks the launcher to pin one (where it can), else offers it among the
 * app's shortcuts. The shortcut opens target with the extras given.
 */
public final class ShortcutHelper {
    private static final ShortcutHelper INSTANCE = new ShortcutHelper();

    private ShortcutHelper() {
    }

    public static ShortcutHelper getInstance() {
        return INSTANCE;
    }

    /** Returns whether the launcher was asked to pin it (false: it became a dynamic shortcut, or none). */
    public boolean createShortcut(Class<? extends Activity> target, Bundle extras, String id,
                                  String shortLabel, String longLabel, int iconRes) {
        Context context = EvveZaApplication.getContext();
        if (context == null || target == null) return false;
        ShortcutInfoCompat info = build(context, target, extras, id, shortLabel, longLabel, iconRes);
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return ShortcutManagerCompat.requestPinShortcut(context, info, null);
        }
        ShortcutManagerCompat.pushDynamicShortcut(context, info);
        return false;
    }

    static ShortcutInfoCompat build(Context context, Class<? extends Activity> target, Bundle extras, String id,
                                    String shortLabel, String longLabel, int iconRes) {
        Intent intent = new Intent(context, target);
        intent.setAction(Intent.ACTION_VIEW);
        if (extras != null) intent.putExtras(extras);
        return new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(shortLabel)
                .setLongLabel(longLabel == null || longLabel.isEmpty() ? shortLabel : longLabel)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
    }
}
