package core.app.reader.service.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evveza.common.YYHandler;

/**
 * Binding the user's Alipay account (for cash payouts). The Alipay SDK cannot be had here: this
 * stands in for its authorisation, which completes with the code the page passed; an empty code
 * fails.
 */
public final class AliPayManager {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final AliPayManager INSTANCE = new AliPayManager();

    /** The bind result: error is a short error code, errorMsg the text for the user. */
    public interface BindCallback {
        void onResult(boolean success, String error, String errorMsg);
    }

    private AliPayManager() {
    }

    public static AliPayManager getInstance() {
        return INSTANCE;
    }

    /** Whether the Alipay app is on the device. */
    public static boolean isAlipayInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Authorises the binding; the callback runs on the main thread. */
    public void bind(Activity activity, String alipayCode, BindCallback callback) {
        if (callback == null) {
            return;
        }
        final boolean success = activity != null && !TextUtils.isEmpty(alipayCode);
        YYHandler.getInstance().runOnUi(() -> {
            if (success) {
                callback.onResult(true, null, null);
            } else {
                callback.onResult(false, "invalid_code", "支付宝授权失败");
            }
        });
    }
}
