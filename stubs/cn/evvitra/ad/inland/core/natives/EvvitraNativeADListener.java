package cn.evvitra.ad.inland.core.natives;

import cn.evvitra.ad.inland.base.natives.EvvitraNativeAdvert;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;

/** Stand-in for the Evvitra ad SDK's native-ad load listener (cn.evvitra.ad.inland). */
public interface EvvitraNativeADListener {
    void onAdLoadSuccess(EvvitraNativeAdvert advert);

    void onAdLoadFailure(EvvitraAdError error);
}
