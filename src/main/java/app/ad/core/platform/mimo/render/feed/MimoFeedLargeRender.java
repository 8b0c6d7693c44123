package app.ad.core.platform.mimo.render.feed;

import android.content.Context;

import app.ad.core.base.render.nativead.NativeRenderListener;
import app.ad.core.platform.mimo.render.MimoRender;
import app.ad.mimo.MimoNativeAd;

/**
 * A large feed item: the picture above the texts.
 */
public class MimoFeedLargeRender extends MimoRender {

    public MimoFeedLargeRender(Context context, MimoNativeAd ad, NativeRenderListener callback) {
        super(context, ad, callback, true, 180);
    }
}
