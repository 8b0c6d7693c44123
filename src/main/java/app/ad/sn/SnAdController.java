/*
 * Static bridge to the SN ads SDK. init registers the SDK configuration at attach time and can
 * mark privacy as agreed, while the two application callbacks forward lifecycle events.
 * reportAdEvent sends show and click events for ads from mapped platforms and sends at most one
 * click per ad, tracked by a flag on the ad. The shared privacyAgreed flag decides whether the
 * config hands the SDK an OAID user id.
 */
package app.ad.sn;

import android.app.Application;
import android.content.Context;

import com.sntech.ads.SNAdConfig;
import com.sntech.ads.SNAdSdk;
import com.sntech.ads.api.event.SNEvent;

import sh.ad.config.AdSdk;
import app.core.config.AppConfig;
import app.ad.core.base.response.RewardItem;

public class SnAdController {
    private static final String TAG = "XController";

    /**
     * Starts false and is set to true by updatePrivacyAndUser, which init calls when privacy is
     * already checked. Nothing in this class resets it.
     */
    private static boolean privacyAgreed;

    public static boolean isInitialized() {
        return privacyAgreed;
    }

    public static void reportAdEvent(RewardItem ad, boolean click) {
        if (ad == null) {
            return;
        }

        // ad.getNativeAd() must be non-null here, since only the RewardItem itself is
        // null-checked.
        String cp = ad.getNativeAd().getCp();
        // Ads without a cp, with cp "jdsdk", or with a cp that toPlatform does not map, are never
        // reported.
        if (cp == null || "jdsdk".equals(cp)) {
            return;
        }
        // cp is known to be non-null here, as the string switch in toPlatform requires; a null
        // would throw NullPointerException.
        SNEvent.AdPlatform platform = toPlatform(cp);
        if (platform == null) {
            return;
        }

        // a click is reported only once per ad
        if (click && ad.getNativeAd().getExtra().clickReported) {
            return;
        }
        // Show events carry the ad's eCPM and are sent on every call, unlike clicks.
        String placementId = ad.getNativeAd().getPlacementId();
        if (click) {
            SNAdSdk.getEventManager().onAdClick(platform, placementId);
            // The flag is set only after the SDK call, so a later click on the same ad returns
            // early.
            ad.getNativeAd().getExtra().clickReported = true;
        } else {
            SNAdSdk.getEventManager().onAdShow(platform, placementId, ad.getNativeAd().getEcpm());
        }
    }

    public static void init(Application application, boolean privacyChecked) {
        if (privacyChecked) {
            updatePrivacyAndUser(application);
            privacyAgreed = true;
        }
        // getUserId reads privacyAgreed each time it is called, so it returns an empty string
        // until privacy is agreed and the OAID after that.
        SNAdSdk.onApplicationAttachBaseContext(application, new SNAdConfig() {
            @Override
            public String getChannel() {
                return AppConfig.INSTANCE.getChannel();
            }

            @Override
            public String getUserId() {
                String uid = "";
                if (isInitialized()) {
                    uid = AdSdk.getOaidValue();
                }
                return uid;
            }

            @Override
            public String getAppId() {
                return "YOUR_SN_APP_ID";
            }

            @Override
            public String getMainProcessName() {
                return null;
            }

            @Override
            public boolean isDebug() {
                return false;
            }
        });
    }

    private static SNEvent.AdPlatform toPlatform(String cp) {
        // Only these four cp values map to SDK platforms. Any other value returns null, and
        // reportAdEvent then drops the event.
        switch (cp) {
            case "toutiao":
                return SNEvent.AdPlatform.CSJ;
            case "guangdiantong":
                return SNEvent.AdPlatform.YLH;
            case "baidu":
                return SNEvent.AdPlatform.BQT;
            case "kuaishou":
                return SNEvent.AdPlatform.KUAISHOU;
            default:
                return null;
        }
    }

    public static void onApplicationCreate(Application application) {
        SNAdSdk.onApplicationCreate(application);
    }

    public static void onApplicationLowMemory(Application application) {
        SNAdSdk.onApplicationLowMemory(application);
    }

    public static void updatePrivacyAndUser(Context context) {
        // Privacy is marked agreed in the SDK before the OAID is set as the user id, and the local
        // flag is set last.
        SNAdSdk.updatePrivacyAgreed(context, true);
        String uid = AdSdk.getOaidValue();
        SNAdSdk.getAdManager().setUserId(uid);
        privacyAgreed = true;
    }

}
