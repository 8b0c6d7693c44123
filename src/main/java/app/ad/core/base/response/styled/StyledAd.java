package app.ad.core.base.response.styled;

import app.ad.core.base.response.nativead.NativeAdResponse;

/**
 * A native ad shown in the "styled" style.
 */
public interface StyledAd extends NativeAdResponse {
}
