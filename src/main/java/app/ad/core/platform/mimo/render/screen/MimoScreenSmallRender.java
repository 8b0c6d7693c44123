/*
 * A MimoRender that puts the creative beside the texts, 120 dp high.
 */
package app.ad.core.platform.mimo.render.screen;

import android.content.Context;

import app.ad.core.base.render.nativead.NativeRenderListener;
import app.ad.core.platform.mimo.render.MimoRender;
import app.ad.mimo.MimoNativeAd;

/**
 * A small page ad: the picture beside the texts.
 */
public class MimoScreenSmallRender extends MimoRender {

    public MimoScreenSmallRender(Context context, MimoNativeAd ad, NativeRenderListener callback) {
        // The layout is horizontal, so the creative is 180 dp wide. At density 2 that is 360 by
        // 240 px.
        super(context, ad, callback, false, 120);
    }
}
