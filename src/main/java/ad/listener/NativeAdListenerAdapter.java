/*
 * Receives native ad lists and calls l0.d with the slot id and ad type. It wraps every ad in a
 * NativeAdWrapper and passes the resulting list to the caller's listener.
 */
package ad.listener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.vivo.mobilead.util.l0;

import ad.wrapper.NativeAdWrapper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdListenerAdapter extends
        AdListenerBase<TTAdNative.NativeAdListener> implements TTAdNative.NativeAdListener {

    public NativeAdListenerAdapter(TTAdNative.NativeAdListener listener, String slotId, int type) {
        super(listener, slotId, type);
    }

    @Override public void onNativeAdLoad(List<TTNativeAd> list) {
        l0.d(super.slotId, super.adType);
        ArrayList<TTNativeAd> wrappers = new ArrayList<>();
        // When the list is null or empty, the listener gets an empty list, never null.
        if (list != null && !list.isEmpty()) {
            for (TTNativeAd ad : list) {
                // Null elements are copied as null, keeping positions the same as the input.
                wrappers.add(ad == null ? null : new NativeAdWrapper(
                        ad, super.slotId, super.adType));
            }
        }

        if (this.listener != null) {
            this.listener.onNativeAdLoad(wrappers);
        }
    }
}
