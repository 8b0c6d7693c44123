package app.base.data.info.vip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;
import com.google.gson.annotations.SerializedName;

import app.core.reader.util.JsonUtil;

/**
 * The phone's facts the ad and VIP requests carry (screen size, phone-state permission, install
 * source) and the key, secret and signing config every request URL is signed with. init loads
 * them; a signing config the server sent ("sign_config") replaces the built-in one.
 */
public class AdVipManager {
    public static final int PHONE_PERMISSION_REQUEST = 0x5101;
    static final String SIGN_CONFIG_KEY = "sign_config";
    private static final String KS_SOURCE_KEY = "install_source_ks";

    private static final AdVipManager instance = new AdVipManager();

    private volatile SignConfig config = new SignConfig();
    private volatile DisplayMetrics displayMetrics;
    private volatile boolean phonePermissionGranted;

    public static AdVipManager getInstance() {
        return instance;
    }

    public static AdVipManager getInstance(Context context) {
        return instance;
    }

    public void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        readPhonePermission(context);
        String stored = DefaultKV.getInstance(context).getValue(SIGN_CONFIG_KEY, "");
        if (!TextUtils.isEmpty(stored)) {
            SignConfig fromServer = JsonUtil.fromJson(stored, SignConfig.class);
            if (fromServer != null) config = fromServer;
        }
    }

    private void readPhonePermission(Context context) {
        phonePermissionGranted = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public String getAppKey() {
        return config.appKey;
    }

    public String getSecret() {
        return config.secret;
    }

    public SignConfig getConfig() {
        return config;
    }

    public DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            displayMetrics = EvveZaApplication.getContext().getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    /** Marks the install as coming from a Kuaishou (ks) deep link. */
    public void setKsSource(boolean ks) {
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue(KS_SOURCE_KEY, ks);
    }

    public boolean isKsSource() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KS_SOURCE_KEY, false);
    }

    /** Asks the top screen for the phone-state permission, when it is not granted yet. */
    public void requestPermission() {
        Activity activity = EvveZaApplication.getInstance().getTopActivity();
        if (activity == null) return;
        readPhonePermission(activity);
        if (!phonePermissionGranted) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE_PERMISSION_REQUEST);
        }
    }

    /** Called after the user answered the permission request: reads the answer. */
    public void onPhonePermissionResult() {
        readPhonePermission(EvveZaApplication.getContext());
    }

    public boolean isPhonePermissionGranted() {
        return phonePermissionGranted;
    }

    /** The signing values: app key and secret, the key and salt of the signature and its version. */
    public static class SignConfig {
        @SerializedName("appKey")
        public String appKey = "evveza_reader";
        @SerializedName("secret")
        public String secret = "evveza_reader_sign";
        @SerializedName("key")
        public String key = "evveza";
        @SerializedName("salt")
        public String salt = "evveza_salt";
        @SerializedName("version")
        public int version = 1;

        public String getKey() {
            return key;
        }

        public String getSalt() {
            return salt;
        }

        public int getVersion() {
            return version;
        }
    }
}
