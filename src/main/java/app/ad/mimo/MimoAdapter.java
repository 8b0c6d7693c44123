/*
 * Platform entry for Mimo ads. initSdk starts the SDK only on devices that report MIUI properties
 * and passes the outcome to onInitResult. The two load methods gate each request and then hand it
 * to the native or express loader. createAdLoader supplies the factory that renders Mimo native
 * ads.
 */
package app.ad.mimo;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.MimoSdk;

import java.lang.reflect.Method;
import java.util.Map;

import app.ad.core.base.render.factory.NativeAdFactory;
import app.ad.core.base.response.express.ExpressLoadListener;
import app.ad.core.base.response.nativead.NativeLoadListener;
import adsdk.core.ad.base.slot.AdSlot;
import app.ad.core.platform.common.BasePlatform;
import app.ad.core.platform.mimo.express.MimoExpressAdLoader;
import app.ad.mimo.nativead.MimoNativeAdLoader;

public class MimoAdapter extends BasePlatform {

    @Override
    public void loadNative(Context context, AdSlot adSlot, NativeLoadListener callback) {
        // interceptLoad runs before the SDK-ready check. When either one stops the request, this
        // method returns without starting a load.
        if (interceptLoad(context, adSlot, callback)) {
            return;
        }

        if (!checkSdkReady(adSlot, callback)) {
            return;
        }

        // The native loader receives the platform's ad factory and attaches it to each ad it
        // builds.
        new MimoNativeAdLoader().loadAd(adSlot, getAdFactory(), callback);
    }

    @Override
    public void loadExpress(Context context, AdSlot adSlot, ExpressLoadListener callback) {
        if (interceptLoad(context, adSlot, callback)) {
            return;
        }

        if (!checkSdkReady(adSlot, callback)) {
            return;
        }
        // Express loads go to a separate loader, which takes the context instead of a factory.
        new MimoExpressAdLoader().loadAd(context, adSlot, callback);
    }

    @Override
    public NativeAdFactory createAdLoader() {
        // Returns a new factory on each call; it renders only the feed and screen styles.
        return new MimoNativeAdFactory();
    }

    @Override
    public void initSdk(Application application, Context context, String appId, Map<String, String> bdJson, boolean debug) {

        // the Mimo SDK is only initialized on MIUI devices
        try {
            // android.os.SystemProperties is a hidden platform class, so it is reached by
            // reflection. Its get(key) returns an empty string for an unset property.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            Object ui = getMethod.invoke(null, "ro.miui.ui.version.name");
            Object code = getMethod.invoke(null, "ro.miui.ui.version.code");
            // The device counts as non-MIUI only when both the MIUI name and code are empty; init
            // then fails and MimoSdk.init is never called. If the reflection throws, the catch
            // below lets init go ahead.
            if (TextUtils.isEmpty((String) ui) && TextUtils.isEmpty((String) code)) {
                onInitResult(false);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // success reports onInitResult(true), fail onInitResult(false).
        MimoSdk.init(context, new MimoSdk.InitCallback() {
            @Override
            public void success() {
                onInitResult(true);
            }

            @Override
            public void fail(int code, String msg) {
                onInitResult(false);
            }
        });

        // Debug mode is set right after init is started, without waiting for its callback.
        MimoSdk.setDebugOn(debug);

    }

}
