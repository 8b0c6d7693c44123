/*
 * Declares the callbacks a component receives, both as a generic lifecycle event and as separate
 * create, resume, pause, stop and destroy steps.
 */
package app.reader.unlock;

import androidx.lifecycle.Lifecycle;

/**
 * 生命周期回调接口
 */
public interface LifecycleCallbacks {

    void onLifecycleEvent(Lifecycle.Event event);

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
