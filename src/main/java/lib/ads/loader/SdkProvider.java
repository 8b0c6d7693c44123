package lib.ads.loader;

import java.util.Map;

/**
 * What an ad SDK tells its loader: its versions and vendor, and for each API type the name of the
 * class that implements it.
 */
public interface SdkProvider {
    String getCoreVersion();

    String getApiVersion();

    String getVendor();

    String getLibVersion();

    Map<Class, String> getImplMap();
}
