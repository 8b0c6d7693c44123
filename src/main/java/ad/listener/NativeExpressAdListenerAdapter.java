/*
 * Handles native express ad lists. It calls l0.d with the slot id and ad type, rewraps each ad as
 * a NativeExpressAdWrapper, and forwards the list to the caller's listener.
 */
package ad.listener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.vivo.mobilead.util.l0;

import ad.wrapper.NativeExpressAdWrapper;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAdListenerAdapter extends
        AdListenerBase<TTAdNative.NativeExpressAdListener>
        implements TTAdNative.NativeExpressAdListener {

    public NativeExpressAdListenerAdapter(TTAdNative.NativeExpressAdListener listener,
            String slotId, int type) {
        super(listener, slotId, type);
    }

    @Override public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        l0.d(super.slotId, super.adType);
        ArrayList<TTNativeExpressAd> wrappers = new ArrayList<>();
        // Null or empty input leaves the list empty, so the listener never receives null.
        if (list != null && !list.isEmpty()) {
            for (TTNativeExpressAd ad: list) {
                // A null element stays null, so an input of three ads gives three entries in
                // order.
                wrappers.add(ad == null ? null : new NativeExpressAdWrapper(
                        ad, super.slotId, super.adType));
            }
        }

        // Wrapping happens first, so l0.d runs even without a listener.
        if (this.listener != null) {
            this.listener.onNativeExpressAdLoad(wrappers);
        }
    }
}
