/*
 * Adapts full-screen video callbacks. On load it calls l0.d, then passes the ad to the caller's
 * listener inside a FullScreenVideoAdWrapper that carries the slot id and ad type. The cached
 * callbacks forward without calling l0.d.
 */
package ad.listener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.vivo.mobilead.util.l0;

import ad.wrapper.FullScreenVideoAdWrapper;

public class FullScreenVideoAdListenerAdapter extends
        AdListenerBase<TTAdNative.FullScreenVideoAdListener>
        implements TTAdNative.FullScreenVideoAdListener {

    public FullScreenVideoAdListenerAdapter(TTAdNative.FullScreenVideoAdListener listener,
            String slotId, int type) {
        super(listener, slotId, type);
    }

    @Override public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // l0.d runs before the listener check, so it also fires for a null ad or a missing
        // listener.
        l0.d(super.slotId, super.adType);
        if (this.listener != null) {
            this.listener.onFullScreenVideoAdLoad(ad == null ? null :
                    new FullScreenVideoAdWrapper(ad, super.slotId, super.adType));
        }
    }

    /**
     * The no-argument cached event has nothing to wrap and is forwarded as is.
     */
    @Override public void onFullScreenVideoCached() {
        if (this.listener != null) {
            this.listener.onFullScreenVideoCached();
        }
    }

    /**
     * Builds a new wrapper here, a separate object from the one sent at load time; null stays
     * null.
     */
    @Override public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        if (this.listener != null) {
            this.listener.onFullScreenVideoCached(ad == null ? null :
                    new FullScreenVideoAdWrapper(ad, super.slotId, super.adType));
        }
    }
}
