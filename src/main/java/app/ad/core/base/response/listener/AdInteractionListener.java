package app.ad.core.base.response.listener;

/**
 * Hears a native ad bound into views: its exposure and clicks.
 */
public interface AdInteractionListener {
    default void onAdExposed() {
    }

    default void onAdClicked() {
    }
}
