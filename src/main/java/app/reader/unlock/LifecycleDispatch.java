package app.reader.unlock;

/**
 * One static entry per LifecycleCallbacks stage, from create through destroy.
 */
public final class LifecycleDispatch {
    public static void dispatchCreate(LifecycleCallbacks callbacks) {}
    public static void dispatchResume(LifecycleCallbacks callbacks) {}
    public static void dispatchPause(LifecycleCallbacks callbacks) {}
    public static void dispatchStop(LifecycleCallbacks callbacks) {}
    public static void dispatchDestroy(LifecycleCallbacks callbacks) {}
}
