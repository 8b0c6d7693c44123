/*
 * Relays one draw-ad platform's bidding and display events to the shared MultiAdapterLoader, the
 * event reporter and the caller's callback. Bid results are acted on only while
 * source.isNotFinished() is true: a win stores the price on the AdPlatform and hands that platform
 * to the loader through setMaxPriceAdapter, and a loss stores the error and calls onAdapterFailed.
 * Render, show, exposure, click and close events pass on only while source.isLoadAdCallback() is
 * true, and all but the show failure submit a tracking event before calling back. Each non-empty
 * handler catches Throwable and reports it to EvvitraSDkManager, so nothing is thrown back to
 * whoever invoked the listener.
 */
package cn.evvitra.ad.inland.core;

import android.view.View;

import cn.evvitra.ad.inland.base.bid.EvvitraBiddingListener;
import cn.evvitra.ad.inland.base.javabean.EvvitraAdapterADConfig;
import cn.evvitra.ad.inland.base.util.config.EvvitraAdBaseError;
import cn.evvitra.ad.inland.base.util.event.EvvitraADEventManager;
import cn.evvitra.ad.inland.base.util.init.EvvitraSDkManager;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;

public final class DrawBiddingListener implements EvvitraBiddingListener {
    /**
     * Typed as AdLoadCallback although the constructor takes a DrawAdCallback, so only
     * AdLoadCallback methods are called on it here.
     */
    public final AdLoadCallback callback;
    public final EvvitraAdapterADConfig adConfig;
    /**
     * Shared loader whose isNotFinished() and isLoadAdCallback() gate the handlers below, and
     * which receives this platform on a bid win or loss.
     */
    public final MultiAdapterLoader source;
    /**
     * Per-platform state: its name and price ratio feed the logs, and bid results write load
     * status, price or error onto it.
     */
    public final AdPlatform platform;

    public DrawBiddingListener(MultiAdapterLoader evvitraBidAdSource, AdPlatform evvitraAdsBean, EvvitraAdapterADConfig adEntity, DrawAdCallback drawLoadCallback) {

        this.source = evvitraBidAdSource;
        this.platform = evvitraAdsBean;
        this.adConfig = adEntity;
        this.callback = drawLoadCallback;
    }

    @Override
    public void onAdRenderSuccess(View view) {
        try {
            LogEvvitra.e(MultiAdapterLoader.getClassName(source) + " " + "loaDraw" + " plat=" + platform.getPlatName() + "  onAdRenderSuccess  (null == view)=" + (null == view) + " isFinished()" + source.isLoadAdCallback());
            // The render-success event is submitted before the callback runs, so it is recorded
            // even if the callback throws.
            if (source.isLoadAdCallback()) {
                EvvitraADEventManager.submitRenderSuccess(adConfig);
                callback.onAdRenderSuccess(view);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    @Override
    public void onAdRenderFailure(int i, String s) {
        try {
            LogEvvitra.e(MultiAdapterLoader.getClassName(source) + " loaDraw plat=" + platform.getPlatName() + " code=" + i + " desc=" + s + "  onAdRenderFailure   isFinished()" + source.isLoadAdCallback());
            if (source.isLoadAdCallback()) {
                EvvitraADEventManager.submitRenderFail(adConfig);
                if (null != callback) {
                    // The platform's own code is kept as a string beside the SDK's render error;
                    // for example i = 3 and s = "timeout" give EvvitraAdError(AD_RENDER_ERROR
                    // code, AD_RENDER_ERROR message, "3", "timeout").
                    callback.onAdRenderFailure(new EvvitraAdError(EvvitraAdBaseError.AD_RENDER_ERROR.getErrorCode(), EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(i), s));
                }
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }

    }

    @Override
    public void onAdShowFailure(int i, String s) {
        try {
            LogEvvitra.e(MultiAdapterLoader.getClassName(source) + " loaDraw plat=" + platform.getPlatName() + " code=" + i + " desc=" + s + "  onAdShowFailure isFinished()" + source.isLoadAdCallback());
            // No tracking event is sent for a show failure; only the callback hears of it, with
            // the literal code 10027 and AD_RENDER_ERROR's message.
            if (source.isLoadAdCallback()) {
                if (null != callback) {
                    callback.onAdShowFailure(new EvvitraAdError(10027, EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(i), s));
                }
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    @Override
    public void onAdExposure() {
        try {
            LogEvvitra.e(MultiAdapterLoader.getClassName(source) + " loaDraw plat=" + platform.getPlatName() + "  onAdExposure  isLoadAdCallback=" + source.isLoadAdCallback());
            if (source.isLoadAdCallback()) {
                // Exposure reports two events, a trigger and then an impression carrying both the
                // platform's impression price and its final price.
                EvvitraADEventManager.submitTrigger(adConfig);
                EvvitraADEventManager.submitImp(adConfig, platform.getImpPrice(), platform.getFinalPrice());
                if (null != callback) {
                    callback.onAdExposure();
                }
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }

    @Override
    public void onAdSkip() {

    }

    @Override
    public void onAdClick() {
        try {
            LogEvvitra.e(MultiAdapterLoader.getClassName(source) + " loaDraw plat=" + platform.getPlatName() + "  onAdClick  isLoadAdCallback=" + source.isLoadAdCallback());
            if (source.isLoadAdCallback()) {
                // The click is submitted to tracking whenever the gate passes, but the caller's
                // onAdClick runs only when isClickBackAllowed agrees for this config and platform
                // name.
                EvvitraADEventManager.submitClick(adConfig, adConfig.getEvvitraADClickType());
                if (null != callback) {
                    if (AdSourceBase.isClickBackAllowed(adConfig, platform.getPlatName())) {
                        callback.onAdClick();
                    }
                }
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }

    }

    @Override
    public void onAdClose() {
        try {
            LogEvvitra.e(MultiAdapterLoader.getClassName(source) + " loaDraw plat=" + platform.getPlatName() + "  onAdClose  isLoadAdCallback=" + source.isLoadAdCallback());
            if (source.isLoadAdCallback()) {
                EvvitraADEventManager.submitClose(adConfig);
                if (null != callback) {
                    callback.onAdClose();
                }
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }

    }

    @Override
    public void onAdBiddingSuccess(double price) {
        try {
            // The logged price is scaled by getPriceRatio(), but setPrice below stores the raw
            // bid; with price 10.0 and ratio 0.8 the log shows 8.0 while 10.0 is stored.
            LogEvvitra.e(MultiAdapterLoader.getClassName(source) + " loaDraw plat=" + platform.getPlatName() + "  onAdBiddingSuccess isNotFinished=" + source.isNotFinished() + " price=" + platform.getPriceRatio() * price);
            if (source.isNotFinished()) {
                // Load status 1 marks a win and 2 a loss in this listener; the price is stored
                // before getFinalPrice() is read, so the fill event reads the platform after this
                // bid has been recorded.
                platform.setLoadStatus(1);
                platform.setPrice(price);
                EvvitraADEventManager.submitFillSuccess(adConfig, platform.getFinalPrice());
                source.setMaxPriceAdapter(platform);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }

    }

    @Override
    public void onAdBiddingFailure(int i, String s) {
        try {
            LogEvvitra.e(MultiAdapterLoader.getClassName(source) + " loaDraw plat=" + platform.getPlatName() + " code=" + i + " desc=" + s + "  onAdBiddingFailure  isNotFinished=" + source.isNotFinished());
            if (source.isNotFinished()) {
                EvvitraADEventManager.submitFillFail(adConfig, String.valueOf(i));
                // Status, code and message are written before onAdapterFailed, so they are already
                // on the platform when the loader receives it.
                platform.setLoadStatus(2);
                platform.setErrorCode(i);
                platform.setErrorMessage(s);
                source.onAdapterFailed(platform);
            }
        } catch (Throwable throwable) {
            EvvitraSDkManager.getInstance().upLoadCatchException(throwable);
        }
    }
}
