/*
 * A MimoRender that stacks a full-width creative above the texts. At 320 dp it is the tallest of
 * the screen renders.
 */
package app.ad.core.platform.mimo.render.screen;

import android.content.Context;

import app.ad.core.base.render.nativead.NativeRenderListener;
import app.ad.core.platform.mimo.render.MimoRender;
import app.ad.mimo.MimoNativeAd;

/**
 * A page ad for vertical (portrait) material.
 */
public class MimoScreenVerticalRender extends MimoRender {

    public MimoScreenVerticalRender(Context context, MimoNativeAd ad, NativeRenderListener callback) {
        // At density 2 the creative is 640 px high.
        super(context, ad, callback, true, 320);
    }
}
