package app.ad.core.sdk.model.view.widget.listener;

/** Hears the download of a DSP ad's app. */
public interface DownloadListener {
    void onStartDownload();

    void onProgress(int progress, long millis);

    void onCancel();

    void onResume();

    void onCompleted();

    void onError(int code, String message);
}
