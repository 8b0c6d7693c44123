/*
 * Base for listener adapters that keep the caller's listener, slot id and ad type. Subclasses read
 * these public fields when they forward callbacks.
 */
package ad.listener;

import com.bytedance.sdk.openadsdk.common.CommonListener;

public abstract class AdListenerBase <T extends CommonListener> implements CommonListener {

    public int adType;
    public T listener;
    public String slotId;

    public AdListenerBase(T listener, String slotId, int adType) {
        this.listener = listener;
        this.slotId = slotId;
        this.adType = adType;
    }

    /**
     * Errors pass through unchanged and are dropped when no listener was given.
     */
    @Override public void onError(int i, String s) {
        if (this.listener != null) {
            listener.onError(i,s);
        }
    }
}
