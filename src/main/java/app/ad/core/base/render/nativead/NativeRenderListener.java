package app.ad.core.base.render.nativead;

import android.view.View;

import app.ad.core.base.response.listener.AdInteractionListener;

/**
 * Hears one render of a native ad: the view it made, or why it could not; then the ad's exposure
 * and clicks in that view.
 */
public interface NativeRenderListener extends AdInteractionListener {
    void onRenderSuccess(View view);

    void onRenderFail(int code, String message);
}
