package ad.listener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.vivo.mobilead.util.l0;

import ad.wrapper.InteractionAdWrapper;

public class InteractionAdListenerAdapter extends
        AdListenerBase<TTAdNative.InteractionAdListener> implements TTAdNative.InteractionAdListener {

    public InteractionAdListenerAdapter(TTAdNative.InteractionAdListener listener, String slotId, int type) {
        super(listener, slotId, type);
    }

    /**
     * l0.d runs whether or not ad is null or a listener is set, and a null ad is forwarded as null.
     */
    @Override public void onInteractionAdLoad(TTInteractionAd ad) {
        l0.d(super.slotId, super.adType);
        if (this.listener != null) {
            this.listener.onInteractionAdLoad(ad == null ? null :
                    new InteractionAdWrapper(ad, super.slotId, super.adType));
        }
    }
}
