package app.ad.core.sdk.model.view.widget.listener;

/** Hears the install of a DSP ad's downloaded app. */
public interface InstallListener {
    void onStartInstall();

    void onInstallFinish();

    void onInstallCancel();

    void onInstallFail();
}
