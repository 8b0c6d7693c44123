package adsdk.core.ad.platform.common.view.mix;

import android.content.Context;

import adsdk.core.ad.base.listener.mix.MixAdListener;
import adsdk.core.ad.platform.vlion.FeedAdContract;

/**
 * A mixed template in two halves, the creative beside the texts; it binds like any mixed template.
 */
public abstract class BaseMixDualAd<T extends FeedAdContract> extends BaseMixAd<T> {

    protected BaseMixDualAd(Context context, T nativeAd, MixAdListener adListener) {
        super(context, nativeAd, adListener);
    }
}
