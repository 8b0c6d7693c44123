/*
 * On splash load, calls l0.d, then gives the caller's listener the ad wrapped in a SplashAdWrapper
 * with the slot id and ad type. A timeout is forwarded without calling l0.d.
 */
package ad.listener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.vivo.mobilead.util.l0;

import ad.wrapper.SplashAdWrapper;

public class SplashAdListenerAdapter extends
        AdListenerBase<TTAdNative.SplashAdListener> implements TTAdNative.SplashAdListener {

    public SplashAdListenerAdapter(TTAdNative.SplashAdListener listener, String slotId, int type) {
        super(listener, slotId, type);
    }

    @Override public void onSplashAdLoad(TTSplashAd ad) {
        // Called even for a null ad or when no listener is set.
        l0.d(super.slotId, super.adType);
        if (this.listener != null) {
            this.listener.onSplashAdLoad(ad == null ? null :
                    new SplashAdWrapper(ad, super.slotId, super.adType));
        }
    }

    /**
     * Timeout carries no ad, so it is only forwarded, and dropped without a listener.
     */
    @Override public void onTimeout() {
        if (this.listener != null) {
            this.listener.onTimeout();
        }
    }
}
