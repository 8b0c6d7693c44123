/*
 * A MimoRender that puts the creative beside the texts, 80 dp high.
 */
package app.ad.core.platform.mimo.render.feed;

import android.content.Context;

import app.ad.core.base.render.nativead.NativeRenderListener;
import app.ad.core.platform.mimo.render.MimoRender;
import app.ad.mimo.MimoNativeAd;

/**
 * A feed item: the picture beside the texts.
 */
public class MimoFeedRender extends MimoRender {

    public MimoFeedRender(Context context, MimoNativeAd ad, NativeRenderListener callback) {
        // The layout is horizontal, so the creative is 120 dp wide. At density 2 that is 240 by
        // 160 px.
        super(context, ad, callback, false, 80);
    }
}
