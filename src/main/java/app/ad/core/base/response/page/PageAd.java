package app.ad.core.base.response.page;

import app.ad.core.base.response.nativead.NativeAdResponse;

/**
 * A native ad shown in the "page" style.
 */
public interface PageAd extends NativeAdResponse {
}
