package lib.ads.loader;

import com.qumeng.advlib.common.RemoteClassRegistry;
import com.qumeng.advlib.core.QMConfig;

import java.util.Map;

/**
 * Binds an ad SDK's API types to their implementation classes, loaded with the app's class loader.
 */
public final class SdkInitializer {
    private SdkInitializer() {
    }

    /** True when every implementation class named by the provider was found and bound. */
    public static boolean initialize(QMConfig config, SdkProvider provider) {
        if (config == null || config.getContext() == null || provider == null) {
            return false;
        }
        ClassLoader loader = config.getContext().getClassLoader();
        boolean all = true;
        for (Map.Entry<Class, String> entry : provider.getImplMap().entrySet()) {
            try {
                RemoteClassRegistry.getInstance().register(entry.getKey(),
                        Class.forName(entry.getValue(), false, loader));
            } catch (ClassNotFoundException e) {
                all = false;
            }
        }
        return all;
    }
}
