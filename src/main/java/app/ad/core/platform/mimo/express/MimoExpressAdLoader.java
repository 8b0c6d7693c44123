package app.ad.core.platform.mimo.express;

import android.content.Context;

import adsdk.core.ad.base.slot.AdSlot;
import app.ad.core.base.response.express.ExpressLoadListener;
import app.ad.mimo.MimoNativeAdFactory;
import app.ad.mimo.nativead.MimoNativeAdLoader;

/**
 * Loads a Mimo express ad: Mimo serves its native ad, which comes with Mimo's own render factory.
 */
public class MimoExpressAdLoader {

    public void loadAd(Context context, AdSlot adSlot, ExpressLoadListener callback) {
        new MimoNativeAdLoader().loadAd(adSlot, new MimoNativeAdFactory(), callback);
    }
}
