/*
 * Process-wide holder for the application context that AdSessionManager reads when it first sets
 * up lifecycle callbacks and the settings observer.
 */
package ads.session;

import android.annotation.SuppressLint;
import android.content.Context;

public class ContextHolder {
    @SuppressLint("StaticFieldLeak")
    private static ContextHolder instance = new ContextHolder();
    private Context appContext;

    private ContextHolder() {
    }

    /**
     * Get ContextHolder singleton instance
     *
     * @return ContextHolder instance
     */
    public static ContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    public void setContext(Context c) {
        // Keeps the application context rather than the one passed in; null clears it.
        this.appContext = null != c ? c.getApplicationContext() : null;
    }
}
