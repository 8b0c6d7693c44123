package base.core.common.ui.listener.jelly;

import com.zenvorio.common.ui.view.jelly.JellyState;

/**
 * Hears a JellyLayout: a released pull past the header starts a refresh, past the footer a load;
 * the owner calls JellyLayout.reset() when it is done.
 */
public interface JellyListener {

    default void onStateChanged(JellyState state, JellyState oldState) {
    }

    void onRefresh();

    void onLoadMore();
}
