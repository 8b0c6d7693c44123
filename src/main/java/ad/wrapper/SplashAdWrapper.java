/*
 * Wraps a splash ad so that its click and show events pass through an internal listener before
 * they reach the caller. Most methods delegate straight to the wrapped ad. The constructor
 * registers the internal listener on the ad. setSplashInteractionListener gives the caller's
 * listener to that internal one and does not re-register anything on the ad.
 */
package ad.wrapper;

import android.view.View;

import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.vivo.mobilead.util.l0;

import java.util.Map;

public class SplashAdWrapper extends AdWrapper<TTSplashAd> implements TTSplashAd {

    /**
     * Field initializers run after the AdWrapper constructor returns, so this reads slotId and
     * adType as that constructor left them.
     */
    private final SplashAdInteractionListener interactionListener =
            new SplashAdInteractionListener(super.slotId, super.adType);

    public SplashAdWrapper(TTSplashAd ad, String slotId, int type) {
        super(ad, slotId, type);
        // Must be set before any event arrives, because onAdClicked and onAdShow pass adObject to
        // l0.a and l0.b.
        interactionListener.adObject = ad;
        // Routes the wrapped ad's interaction events through the internal listener. Calling
        // setSplashInteractionListener on the raw ad afterwards would bypass it.
        this.ad.setSplashInteractionListener(interactionListener);
    }

    public void setNotAllowSdkCountdown() {
        this.ad.setNotAllowSdkCountdown();
    }

    /**
     * Passes the caller's listener to the internal one through setInteractionListener, leaving the
     * registration on the wrapped ad unchanged.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        ((ListenTtsCallback) interactionListener).setInteractionListener(listener);
    }

    @Override public int getInteractionType() {
        return this.ad.getInteractionType();
    }

    @Override public Map<String, Object> getMediaExtraInfo() {
        return this.ad.getMediaExtraInfo();
    }

    public void setSplashClickEyeListener(ISplashClickEyeListener listener) {
        this.ad.setSplashClickEyeListener(listener);
    }

    @Override
    public int[] getSplashClickEyeSizeToDp() {
        return this.ad.getSplashClickEyeSizeToDp();
    }

    @Override public void setDownloadListener(TTAppDownloadListener listener) {
        this.ad.setDownloadListener(listener);
    }

    @Override public View getSplashView() {
        return this.ad.getSplashView();
    }

    public void splashClickEyeAnimationFinish() {
        this.ad.splashClickEyeAnimationFinish();
    }

    @Override public void startClickEye() {
        this.ad.startClickEye();
    }

    public void renderExpressAd(TTNativeExpressAd.ExpressAdInteractionListener listener) {
        this.ad.renderExpressAd(listener);
    }

    /**
     * Internal listener. Click and show first call l0.a or l0.b with the stored ad object and slot
     * id, then reach the caller's listener if one is set. Timeout and skip only forward.
     */
    public static class SplashAdInteractionListener extends
            ListenTtsCallback<AdInteractionListener> implements AdInteractionListener {

        public SplashAdInteractionListener(String slotId, int adType) {
            super(slotId, adType);
        }

        @Override
        public void onAdClicked(View view, int type) {
            // l0.a runs even when the caller has set no listener.
            l0.a(super.adObject, super.slotId);
            if (this.listener != null) {
                this.listener.onAdClicked(view, type);
            }
        }

        @Override public void onAdShow(View view, int type) {
            // l0.b runs whether or not a caller listener is set.
            l0.b(super.adObject, super.slotId);
            if (this.listener != null) {
                this.listener.onAdShow(view, type);
            }
        }

        /**
         * Does nothing when no listener is set.
         */
        @Override public void onAdTimeOver() {
            if (this.listener != null) {
                this.listener.onAdTimeOver();
            }
        }

        /**
         * Skip is only forwarded and is dropped when no listener is set.
         */
        @Override public void onAdSkip() {
            if (this.listener != null) {
                this.listener.onAdSkip();
            }
        }
    }
}
