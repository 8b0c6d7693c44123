package app.ad.core.sdk.model.view.widget.listener;

/** Hears the play of a DSP ad's video; onProgress gives the second reached and the percent played. */
public interface VideoPlayListener {
    void onPrepared();

    void onBuffering();

    void onPlay(boolean resume);

    void onProgress(long second, long progress, long duration);

    void onPause();

    void onResume();

    void onSeek();

    void onMute();

    void onFinish();

    void onRelease();

    void onError(int code, String message);
}
