package ad.listener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.vivo.mobilead.util.l0;

import ad.wrapper.BannerAdWrapper;

public class BannerAdListenerAdapter extends
        AdListenerBase<TTAdNative.BannerAdListener> implements TTAdNative.BannerAdListener {

    public BannerAdListenerAdapter(TTAdNative.BannerAdListener listener, String slotId, int type) {
        super(listener, slotId, type);
    }

    /**
     * l0.d runs even when ad is null or no listener is set, and a null ad is forwarded as null.
     */
    @Override public void onBannerAdLoad(TTBannerAd ad) {
        l0.d(super.slotId, super.adType);
        if (this.listener != null) {
            this.listener.onBannerAdLoad(ad == null ? null :
                    new BannerAdWrapper(ad, super.slotId, super.adType));
        }
    }
}
