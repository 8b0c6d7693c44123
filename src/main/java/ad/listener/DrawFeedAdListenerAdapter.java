/*
 * Receives lists of draw-feed ads, calls l0.d with the slot id and ad type, and wraps each ad in a
 * DrawFeedAdWrapper. It then hands the new list to the caller's listener.
 */
package ad.listener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.vivo.mobilead.util.l0;

import ad.wrapper.DrawFeedAdWrapper;

import java.util.ArrayList;
import java.util.List;

public class DrawFeedAdListenerAdapter extends
        AdListenerBase<TTAdNative.DrawFeedAdListener> implements TTAdNative.DrawFeedAdListener  {

    public DrawFeedAdListenerAdapter(TTAdNative.DrawFeedAdListener listener, String slotId, int type) {
        super(listener, slotId, type);
    }

    @Override public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
        l0.d(super.slotId, super.adType);
        ArrayList<TTDrawFeedAd> wrappers = new ArrayList<>();
        // A null or empty list still gives the listener an empty list, never null.
        if (list != null && !list.isEmpty()) {
            for (TTDrawFeedAd ad: list) {
                // Null entries stay null at the same index, so size and order match the input.
                wrappers.add(ad == null ? null : new DrawFeedAdWrapper(
                        ad, super.slotId, super.adType));
            }
        }

        // l0.d and the wrapping above run even when no listener is set.
        if (this.listener != null) {
            this.listener.onDrawFeedAdLoad(wrappers);
        }
    }
}
