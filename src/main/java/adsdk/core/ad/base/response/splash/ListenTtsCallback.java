package adsdk.core.ad.base.response.splash;

/**
 * Hears one shown ad: rendered, exposed, clicked, closed. The caller of a show passes it in.
 */
public interface ListenTtsCallback {
    default void onRenderSuccess() {
    }

    default void onAdShow() {
    }

    default void onAdClick() {
    }

    default void onAdClose() {
    }
}
