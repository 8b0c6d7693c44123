package app.ad.core.platform.common;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import adsdk.core.ad.base.slot.AdSlot;
import app.ad.core.base.render.factory.NativeAdFactory;
import app.ad.core.base.response.express.ExpressLoadListener;
import app.ad.core.base.response.nativead.NativeLoadListener;

/**
 * One ad platform: its SDK set-up, its native and express loads, and its render factory. A load is
 * stopped, with the error passed to its listener, when it has no slot id or the SDK is not ready.
 */
public abstract class BasePlatform {
    public static final int ERROR_NO_SLOT = -1001;
    public static final int ERROR_SDK_NOT_READY = -1002;

    private NativeAdFactory adFactory;
    private boolean sdkReady;

    public abstract void initSdk(Application application, Context context, String appId, Map<String, String> bdJson, boolean debug);

    public abstract void loadNative(Context context, AdSlot adSlot, NativeLoadListener callback);

    public abstract void loadExpress(Context context, AdSlot adSlot, ExpressLoadListener callback);

    public abstract NativeAdFactory createAdLoader();

    public NativeAdFactory getAdFactory() {
        if (adFactory == null) adFactory = createAdLoader();
        return adFactory;
    }

    public boolean isSdkReady() {
        return sdkReady;
    }

    /** The SDK's set-up ended: true when it can serve ads. */
    public void onInitResult(boolean success) {
        sdkReady = success;
    }

    /** True (and the error passed on) when the load must stop before reaching the SDK. */
    public boolean interceptLoad(Context context, AdSlot adSlot, NativeLoadListener callback) {
        if (context == null || adSlot == null || TextUtils.isEmpty(adSlot.getSlotId())) {
            callback.onError(ERROR_NO_SLOT, "no slot id", adSlot);
            callback.reportError(ERROR_NO_SLOT, "no slot id", adSlot);
            return true;
        }
        return false;
    }

    public boolean checkSdkReady(AdSlot adSlot, NativeLoadListener callback) {
        if (sdkReady) return true;
        callback.onError(ERROR_SDK_NOT_READY, "sdk not ready", adSlot);
        callback.reportError(ERROR_SDK_NOT_READY, "sdk not ready", adSlot);
        return false;
    }
}
