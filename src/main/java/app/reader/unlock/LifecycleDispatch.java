/*
 * Static helpers that each forward one lifecycle step to the matching method. None of them calls
 * onLifecycleEvent, and a null callbacks argument throws NullPointerException.
 */
package app.reader.unlock;

public final class LifecycleDispatch {
    public static void dispatchCreate(LifecycleCallbacks callbacks) { callbacks.onCreate(); }
    public static void dispatchResume(LifecycleCallbacks callbacks) { callbacks.onResume(); }
    public static void dispatchPause(LifecycleCallbacks callbacks) { callbacks.onPause(); }
    public static void dispatchStop(LifecycleCallbacks callbacks) { callbacks.onStop(); }
    public static void dispatchDestroy(LifecycleCallbacks callbacks) { callbacks.onDestroy(); }
}
