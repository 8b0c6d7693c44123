package reader.app.main.common;

import android.content.res.Resources;

/** Screen facts the reading screen lays out by: the status bar height in pixels. */
public final class ScreenInfo {
    public static int statusBarHeight = readStatusBarHeight();

    private ScreenInfo() {
    }

    private static int readStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
