/*
 * Native ad response that also exposes its Mimo view-binder builder, so views can be set on it
 * before registerViews builds the binder.
 */
package app.ad.mimo;

import com.miui.zeus.mimo.sdk.ad.nativead.NativeAdViewBinder;

import app.ad.core.base.response.nativead.NativeAdResponse;

public interface MimoNativeAd extends NativeAdResponse {

    NativeAdViewBinder.Builder getViewBinderBuilder();

}
