/*
 * Vivo native-ad adapter that only supplies resource ids to BaseNativeAdAdapter: the vivo icon and
 * logo images, a sign-in layout and a video layout.
 */
package app.ad.vivo.nativead;

import android.content.Context;

import com.evveza.ad.R;

import app.ad.core.base.render.nativead.NativeRenderListener;
import app.ad.core.base.response.nativead.NativeAdResponse;
import app.ad.core.platform.common.adapter.nativead.BaseNativeAdAdapter;

public class VivoNativeAdAdapter extends BaseNativeAdAdapter<NativeAdResponse> {

    public VivoNativeAdAdapter(Context context, NativeAdResponse ad, NativeRenderListener callback) {
        super(context, ad, callback);
    }

    @Override
    public int getIconResId() {
        return R.mipmap.yyad_icon_vivo;
    }

    @Override
    public int getLogoResId() {
        return R.mipmap.yyad_logo_com_vv;
    }

    @Override
    public int getSignInLayoutResId() {
        return R.layout.ad_vivo_sign_in;
    }

    @Override
    public int getVideoLayoutResId() {
        return R.layout.ad_vivo_video_height_wrap_layout;
    }

}
