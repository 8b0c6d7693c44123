package app.ad.core.platform.mimo.render.screen;

import android.content.Context;

import app.ad.core.base.render.nativead.NativeRenderListener;
import app.ad.core.platform.mimo.render.MimoRender;
import app.ad.mimo.MimoNativeAd;

/**
 * A full-screen page ad: the picture above the texts.
 */
public class MimoScreenRender extends MimoRender {

    public MimoScreenRender(Context context, MimoNativeAd ad, NativeRenderListener callback) {
        super(context, ad, callback, true, 200);
    }
}
