package app.ad.core.base.response.group;

import app.ad.core.base.response.nativead.NativeAdResponse;

/**
 * A native ad shown in the "group" style.
 */
public interface GroupAd extends NativeAdResponse {
}
