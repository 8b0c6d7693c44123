/*
 * A MimoRender that stacks a 260 dp high, full-width creative above the texts.
 */
package app.ad.core.platform.mimo.render.screen;

import android.content.Context;

import app.ad.core.base.render.nativead.NativeRenderListener;
import app.ad.core.platform.mimo.render.MimoRender;
import app.ad.mimo.MimoNativeAd;

/**
 * A large full-screen page ad.
 */
public class MimoScreenLargeRender extends MimoRender {

    public MimoScreenLargeRender(Context context, MimoNativeAd ad, NativeRenderListener callback) {
        // At density 3 the creative is 780 px high.
        super(context, ad, callback, true, 260);
    }
}
