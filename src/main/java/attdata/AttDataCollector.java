package attdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the install data the attribution upload carries: the package, its version and its
 * install and update times.
 */
public final class AttDataCollector {
    /** The shared collector; AttributionUploader creates it on first use. */
    public static AttDataCollector instance;

    private final Context context;

    public AttDataCollector(Context context) {
        this.context = context;
    }

    /**
     * The version and times are left out when the package manager does not know the package.
     */
    public JSONObject collect() throws JSONException {
        JSONObject data = new JSONObject();
        String packageName = context.getPackageName();
        data.put("pkg", packageName);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            data.put("vn", info.versionName);
            data.put("vc", info.getLongVersionCode());
            data.put("fit", info.firstInstallTime);
            data.put("lut", info.lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            // unknown package: no version data
        }
        return data;
    }
}
