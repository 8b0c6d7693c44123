package adsdk.core.loader.api.model.event.listener.callback;

/** Hears the play of an API ad's video. */
public interface VideoPlayListener {
    void onPrepared();

    void onStart(boolean auto);

    void onProgress(long position, long progress, long duration);

    void onPause();

    void onResume();

    void onStop();

    void onReplay();

    void onFinish();

    void onError(int code, String message);

    void onMute();

    void onUnmute();
}
