/*
 * Starts the ad SDK: initWithConfig gives SdkInitializer a provider that supplies version strings
 * and a map from local SDK types to implementation class names. It records whether that call
 * succeeded, and on success it keeps the config's context class loader. The shared static state is
 * the initialized flag and that loader, and isInitialized reads both together.
 */
package app.ads.init;

import android.content.Context;

import com.qumeng.advlib.common.JsonUtil;
import com.qumeng.advlib.core.IADBrowser;
import com.qumeng.advlib.core.IInciteAd;
import com.qumeng.advlib.core.ILibInit;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core.QMConfig;
import com.qumeng.advlib.core._factory;
import com.qumeng.advlib.ui.banner.Banner;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lib.ads.loader.SdkProvider;
import lib.ads.loader.SdkInitializer;

/**
 * SDK 初始化入口封装。
 */
public class AdSdkInitializer {

    /**
     * CORE_VERSION and API_VERSION are repeated as literals in the static block below, so a change
     * here must be made there too.
     */
    public static final String CORE_VERSION = "10.433";
    public static final String API_VERSION = "3.467";
    public static final String VENDOR = "qumeng";
    private static volatile boolean initialized;
    private static String cachedLibVersion;

    // 将版本号写入公共配置
    static {
        // Runs once when the class loads, before any method here runs, so JsonUtil carries these
        // versions even if no init call is ever made.
        JsonUtil.coreVersion = "10.433";
        JsonUtil.apiVersion = "3.467";
    }

    private static volatile ClassLoader sdkClassLoader = null;
    private static AtomicInteger initCount = new AtomicInteger(0);

    public static ClassLoader getClassLoader() {
        return sdkClassLoader;
    }

    /**
     * Returns whatever SdkInitializer.initialize returns, and keeps it as the initialized state
     * (with the class loader the bound classes came from). The provider hands the loader its
     * version info and the interface bindings.
     */
    public static boolean initWithConfig(final QMConfig initConfig) {
        // The flag is overwritten on every call, so a later failed call reports not initialized
        // even after an earlier success.
        initialized = SdkInitializer.initialize(initConfig, new SdkProvider() {
            @Override
            public String getCoreVersion() {
                return CORE_VERSION;
            }

            @Override
            public String getApiVersion() {
                return API_VERSION;
            }

            @Override
            public String getVendor() {
                return VENDOR;
            }

            @Override
            public String getLibVersion() {
                // Resolved only when the loader asks, through the registry lookup in
                // readLibVersion, and an empty string comes back if that lookup fails.
                return AdSdkInitializer.readLibVersion();
            }

            @Override
            public Map<Class, String> getImplMap() {
                // LinkedHashMap keeps the seven bindings in the order they are put, so anything
                // iterating the map sees them in this order; each key is a local type and each
                // value the fully qualified name of the class bound to it.
                Map<Class, String> bindMap = new LinkedHashMap<>();
                bindMap.put(_factory.class, "com.qumeng.advlib.__remote__.core.ICliFactory");
                bindMap.put(Banner.class, "com.qumeng.advlib.__remote__.ui.banner._imp_adbanner");
                bindMap.put(IADBrowser.class, "com.qumeng.advlib.__remote__.ui.front._imp_adbrowser");
                bindMap.put(IInciteAd.class, "com.qumeng.advlib.__remote__.ui.front._imp_inciteadactivity");
                bindMap.put(IMultiAdRequest.class, "com.qumeng.advlib.__remote__.core.MultiAdRequest");
                bindMap.put(IMultiAdObject.class, "com.qumeng.advlib.__remote__.core.MultiAdObject");
                bindMap.put(ILibInit.class, "com.qumeng.advlib.__remote__.__bootstrap__.LibInit");
                return bindMap;
            }
        });
        // Set only on success, so a failed call leaves any loader from an earlier call in place.
        if (initialized) sdkClassLoader = initConfig.getContext().getClassLoader();
        return initialized;
    }

    public static boolean initWithContext(Context context) {
        // Builds a config with the builder's default settings around the context, then delegates.
        return initWithConfig(new QMConfig.Builder().build(context));
    }

    public static String readLibVersion() {
        try {
            // Reads the static field aisdk_lib_version of the class the registry binds to
            // ILibInit; passing null to field.get works because the field is static. Any
            // throwable, or a value that is not a String, yields an empty string.
            Class clazz = com.qumeng.advlib.common.RemoteClassRegistry.getInstance()
                    .getImplClass(ILibInit.class);
            Field field = clazz.getDeclaredField("aisdk_lib_version");
            field.setAccessible(true);
            Object value = field.get(null);
            if (value instanceof String) {
                return (String) value;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return "";
    }

    private static boolean hasUniversalAsset(QMConfig config) {
        try {
            config.getContext().getAssets().open("universal_temp");
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isInitialized() {
        // Both must hold: the latest initWithConfig call succeeded and a non-null loader was
        // stored.
        return sdkClassLoader != null && initialized;
    }
}
