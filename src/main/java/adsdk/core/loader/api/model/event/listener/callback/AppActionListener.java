package adsdk.core.loader.api.model.event.listener.callback;

/** Hears what became of an API ad's click: a deeplink, the app, a web page or the market. */
public interface AppActionListener {
    void onDeeplinkStart();

    void onDeeplinkSuccess();

    void onDeeplinkFail();

    void onAppNotInstalled();

    void onAppInstalled();

    void onAppOpened();

    void onAppOpenFail();

    void onOpenWeb();

    void onOpenWebFail();

    void onOpenMarket();

    void onOpenMarketFail();
}
