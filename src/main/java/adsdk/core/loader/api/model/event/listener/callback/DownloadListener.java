package adsdk.core.loader.api.model.event.listener.callback;

/** Hears the download of an API ad's app. */
public interface DownloadListener {
    void onStartDownload();

    void onProgress(int progress, long millis);

    void onCompleted();

    void onDownloadPause();

    void onDownloadResume();

    void onError(int code, String message);
}
