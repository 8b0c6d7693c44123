/*
 * Builds a map of app and device parameters once per instance from the sysParamters singleton,
 * with fallbacks, and refreshes only the timestamp on each call.
 */
package app.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import app.context.AppContextProvider;

import com.repack.bun.lib.sysParamters;

import java.util.HashMap;
import java.util.Map;

public final class DeviceParams {

    public HashMap params = new HashMap();

    public final class ParamsListener implements EventBus.ReadPageListener {
    }

    public final Map<String, String> getParams() {
        // After the first call the map always holds "tm", so it is never rebuilt.
        if (params.isEmpty()) {
            sysParamters paramters = sysParamters.s0();
            String appVersion;
            // The version comes from s9 if set, otherwise from the package manager, or "0.1.100"
            // when no context is available.
            if (!TextUtils.isEmpty(paramters.s9)) {
                appVersion = paramters.s9;
            } else {
                Context context = AppContextProvider.getContext();
                if (context == null) {
                    appVersion = "0.1.100";
                } else {
                    String packageName = context.getPackageName();
                    PackageInfo info = null;
                    try {
                        info = context.getPackageManager().getPackageInfo(packageName, 0);
                    } catch (Exception e) {
                        // version stays unknown
                    }
                    // A failed lookup yields null, which is stored but leaves s9 empty, so the
                    // next build tries again.
                    appVersion = info == null ? null : info.versionName;
                }
                paramters.s9 = appVersion;
            }
            params.put("av", appVersion);
            params.put("sv", sysParamters.s0().sb());
            sysParamters modelParamters = sysParamters.s0();
            if (TextUtils.isEmpty(modelParamters.s8)) {
                // Spaces become hyphens, so a model "Pixel 7" is reported as "Pixel-7", and the
                // result is cached in s8.
                modelParamters.s8 = Build.MODEL.replace(" ", "-");
            }
            params.put("md", modelParamters.s8);
            params.put("mf", sysParamters.s0().s8());
            params.put("pn", sysParamters.sa());
        }
        // The same map object is returned each time, so earlier callers see the new timestamp too.
        params.put("tm", String.valueOf(System.currentTimeMillis()));
        return params;
    }
}
