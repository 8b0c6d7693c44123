package app.ad.core.sdk.model.view.widget.listener;

/** Hears what became of a DSP ad's click that opens a mini program or an app. */
public interface AppActionListener {
    void onOpenAppletStart();

    void onOpenAppletSuccess();

    void onOpenAppletFail();

    void onOpenAppletCancel();

    void onStartAppStart();

    void onStartAppSuccess();

    void onStartAppFail();

    void onStartAppByNameSuccess();

    void onStartAppCancel();

    void onAppActionCancel();

    void onAppActionTimeout();
}
