/*
 * Requests one Mimo native ad for the slot's platform slot id and turns a successful result into a
 * MimoNativeAdImpl. An ad without usable material is reported as an error. An accepted ad gets the
 * loader's custom ad, the render factory, scene, material type, source, cp and price, then is
 * reported and delivered as a one-element list.
 */
package app.ad.mimo.nativead;

import com.miui.zeus.mimo.sdk.NativeAdData;
import com.miui.zeus.mimo.sdk.NativeCustomAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ad.core.base.render.factory.NativeAdFactory;
import app.ad.core.base.response.nativead.NativeAdResponse;
import app.ad.core.base.response.nativead.NativeLoadListener;
import adsdk.core.ad.base.slot.AdSlot;
import app.ad.mimo.MimoAdUtils;

public class MimoNativeAdLoader {

    /**
     * Static entry that the load callback uses to read the price through a loader instance.
     */
    public static int getPrice(MimoNativeAdLoader loader, NativeAdData nativeAd) {
        return loader.extractPrice(nativeAd);
    }

    private int extractPrice(NativeAdData nativeAd) {
        int price = 0;
        if (nativeAd != null) {
            Map<String, Object> map = nativeAd.getMediaExtraInfo();
            if (map != null) {
                Object cpm = map.get("price");
                if (cpm != null) {
                    try {
                        // Missing data, a missing map or a missing "price" key each leave the
                        // price at 0. A value that is not a Long throws inside the try, which also
                        // leaves 0. The long is narrowed to int, so a value above
                        // Integer.MAX_VALUE keeps only its low 32 bits.
                        price = (int) (long) ((Long) cpm);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return price;
    }

    public void loadAd(AdSlot adSlot, NativeAdFactory loadCallback, NativeLoadListener listener) {
        // The same NativeCustomAd instance is handed to the ad, which later uses it for view
        // registration and bidding reports.
        final NativeCustomAd customAd = new NativeCustomAd();
        customAd.load(adSlot.adConfig.platformConfig.slotId, new NativeCustomAd.NativeCustomAdLoadListener() {
            @Override
            public void onAdLoadSuccess(NativeAdData nativeAd) {
                // Each failure calls onError and then reportError with the same code and message.
                // A result with no material uses code 0.
                if (!MimoAdUtils.hasMaterial(nativeAd)) {
                    listener.onError(0, "type no content", adSlot);
                    listener.reportError(0, "type no content", adSlot);
                    return;
                }

                List<NativeAdResponse> ads = new ArrayList<>();

                MimoNativeAdImpl ad = new MimoNativeAdImpl(nativeAd, adSlot);
                ad.nativeCustomAd = customAd;
                ad.setAdFactory(loadCallback);
                ad.setSceneId(adSlot.sceneId);
                ad.setMaterialType(MimoAdUtils.getMaterialType(nativeAd));
                ad.setAdSource(MimoAdUtils.getAdSourceCode(nativeAd));
                ad.setCp("xiaomi");
                ad.setExtraTag("");
                ad.setEcpm(getPrice(MimoNativeAdLoader.this, nativeAd));

                // reportLoaded is called before onLoaded delivers the list.
                listener.reportLoaded(ad);
                ads.add(ad);

                listener.onLoaded(ads);
            }

            @Override
            public void onAdLoadFailed(int error, String message) {
                listener.onError(error, message, adSlot);
                listener.reportError(error, message, adSlot);
            }
        });

    }
}
