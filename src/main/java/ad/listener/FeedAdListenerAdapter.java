/*
 * On load, calls l0.d with slot id and ad type, then rebuilds the list with each feed ad inside a
 * FeedAdWrapper. The wrapped list goes to the caller's listener.
 */
package ad.listener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.vivo.mobilead.util.l0;

import ad.wrapper.FeedAdWrapper;

import java.util.ArrayList;
import java.util.List;

public class FeedAdListenerAdapter extends
        AdListenerBase<TTAdNative.FeedAdListener> implements TTAdNative.FeedAdListener {

    public FeedAdListenerAdapter(TTAdNative.FeedAdListener listener, String slotId, int type) {
        super(listener, slotId, type);
    }

    @Override public void onFeedAdLoad(List<TTFeedAd> list) {
        l0.d(super.slotId, super.adType);

        ArrayList<TTFeedAd> wrappers = new ArrayList<>();
        // A null or empty input still yields an empty list, never null, for the listener.
        if (list != null && !list.isEmpty()) {
            for (TTFeedAd ad: list) {
                // A null entry is kept as null, so indexes line up with the input list.
                wrappers.add(ad == null ? null : new FeedAdWrapper(
                        ad, super.slotId, super.adType));
            }
        }

        if (this.listener != null) {
            this.listener.onFeedAdLoad(wrappers);
        }
    }
}
