/*
 * Styled-ad adapter that adds nothing to BaseStyledAdAdapter; it only passes the context, ad and
 * render callback to the base constructor.
 */
package app.ad.platform.nativead;

import android.content.Context;

import app.ad.core.base.render.styled.StyledRenderListener;
import app.ad.core.base.response.styled.StyledAd;
import app.ad.core.platform.common.adapter.styled.BaseStyledAdAdapter;

public class PlatformNativeAdAdapter extends BaseStyledAdAdapter<StyledAd> {

    public PlatformNativeAdAdapter(Context context, StyledAd ad, StyledRenderListener callback) {
        super(context, ad, callback);
    }
}
