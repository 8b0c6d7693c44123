/*
 * Builds the tag "miitmdid(sdkv_" plus sysParamters' sb() value plus ")" and caches it, rebuilding
 * only while the cached value is empty.
 */
package app.info;

import android.text.TextUtils;

import app.text.Strings;

import com.repack.bun.lib.sysParamters;

public final class SdkTagProvider {

    public static String sdkTag;

    public static String getSdkTag() {
        if (TextUtils.isEmpty(sdkTag)) {
            sdkTag = Strings.newBuilder("miitmdid(sdkv_")
                    .append(sysParamters.s0().sb())
                    .append(")").toString();
        }
        return sdkTag;
    }
}
