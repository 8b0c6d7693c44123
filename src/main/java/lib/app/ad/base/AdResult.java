package lib.app.ad.base;

import app.core.ad.api.response.AdResponse;

/**
 * How one page-ad load or show ended: the ad (when there is one), whether a video earned its
 * reward, or the error code and message.
 */
public class AdResult {
    public final boolean success;
    public final int code;
    public final String message;
    public final AdResponse response;
    public final boolean rewarded;

    public AdResult(boolean success, int code, String message, AdResponse response, boolean rewarded) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.response = response;
        this.rewarded = rewarded;
    }

    public static AdResult ok(AdResponse response, boolean rewarded) {
        return new AdResult(true, 0, "", response, rewarded);
    }

    public static AdResult fail(int code, String message) {
        return new AdResult(false, code, message, null, false);
    }
}
