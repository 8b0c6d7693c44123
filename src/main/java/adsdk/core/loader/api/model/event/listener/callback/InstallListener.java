package adsdk.core.loader.api.model.event.listener.callback;

/** Hears the install of an API ad's downloaded app. */
public interface InstallListener {
    void onStartInstall();

    void onInstalled();

    void onInstallCancel();

    void onInstallFail();
}
