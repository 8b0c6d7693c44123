/*
 * Connects one bidding ad source to the waterfall host and to the caller's AdLoadCallback. While
 * the host is not finished, a bidding success or failure updates the shared AdPlatform record
 * (state, price or error), reports a fill event, and may move the host to its next source and call
 * invokeLoadFeed again with the same callback. Exposure, render, show, click and close events are
 * reported and forwarded only once the host reports it is finished; before that they are only
 * logged. Every handler catches Throwable and uploads it, so no exception reaches the ad source
 * that called it.
 */
package cn.evvitra.ad.inland.core;

import android.view.View;

import cn.evvitra.ad.inland.base.bid.EvvitraBiddingListener;
import cn.evvitra.ad.inland.base.javabean.EvvitraAdapterADConfig;
import cn.evvitra.ad.inland.base.javabean.EvvitraServiceConfig;
import cn.evvitra.ad.inland.base.util.config.EvvitraAdBaseError;
import cn.evvitra.ad.inland.base.util.event.EvvitraADEventManager;
import cn.evvitra.ad.inland.base.util.init.EvvitraSDkManager;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;

/**
 * 监听
 */
public final class BidAdSourceListener implements EvvitraBiddingListener {
    public final AdLoadCallback callback;
    /**
     * Per-source result record that the bidding handlers fill in and hand to the host; its
     * impression id and report info feed the later event reports.
     */
    public final AdPlatform sourceResult;
    /**
     * Used only as a label in log lines.
     */
    public final String sourceId;
    /**
     * Read only for its platform name in the success log.
     */
    public final EvvitraServiceConfig.DataBean.AdBean.PlacementBean.SourcesBean source;
    public final EvvitraAdapterADConfig adConfig;
    /**
     * Waterfall that owns this listener; its finished or not-finished state decides which handlers
     * do anything beyond logging.
     */
    public final cn.evvitra.ad.inland.core.AdWaterfallManager host;

    /**
     * Only stores references; nothing runs until the ad source calls a handler.
     */
    public BidAdSourceListener(AdWaterfallManager waterfallManager, String str, EvvitraServiceConfig.DataBean.AdBean.PlacementBean.SourcesBean bean, AdPlatform
            mvResult, EvvitraAdapterADConfig adapterADConfig, AdLoadCallback adLoadCallback) {
        this.host = waterfallManager;
        this.sourceId = str;
        this.source = bean;
        this.sourceResult = mvResult;
        this.adConfig = adapterADConfig;
        this.callback = adLoadCallback;
    }

    /**
     * Ignored once the host has finished. Otherwise it marks the record as state 2 with the given
     * code and message and reports a fill failure with the code as text.
     */
    @Override
    public void onAdBiddingFailure(int i, String s) {
        try {
            LogEvvitra.e(cn.evvitra.ad.inland.core.AdWaterfallManager.getTag(this.host) + " " + this.sourceId + " code=" + i + " desc=" + s + "   " + "onAdBiddingFailure  isNotFinished()=" + this.host.isNotFinished());
            if (this.host.isNotFinished()) {
                EvvitraADEventManager.submitFillFail(this.adConfig, String.valueOf(i));
                this.sourceResult.setState(2);
                this.sourceResult.setErrorCode(i);
                this.sourceResult.setErrorMessage(s);
                // 告知宿主该源失败，由宿主决定是否推进并加载下一个
                boolean shouldAdvance = this.host.onAdapterFailed(this.sourceResult, i, s);
                // On true, the next source is started with the same callback; on false, this
                // listener does nothing more and the host keeps control.
                if (shouldAdvance) {
                    cn.evvitra.ad.inland.core.AdWaterfallManager.advanceSource(this.host);
                    cn.evvitra.ad.inland.core.AdWaterfallManager.invokeLoadFeed(this.host, this.callback);
                }
            }

        } catch (Throwable e) {
            // Exceptions from logging, reporting, the host or the callback are uploaded here
            // instead of being thrown back to the ad source.
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }

    }

    /**
     * Records the bid price v on the result as state 1, reports fill success with the record's
     * report info, and offers the record to the host as a max-price candidate.
     */
    @Override
    public void onAdBiddingSuccess(double v) {
        try {
            LogEvvitra.e(cn.evvitra.ad.inland.core.AdWaterfallManager.getTag(host) + " " + sourceId + "   onAdBiddingSuccess Platform:=" + source.getPlatformName() + " isNotFinished()=" + host.isNotFinished() + " price=" + (sourceResult.getPrice() * v));
            if (host.isNotFinished()) {
                sourceResult.setState(1);
                sourceResult.setPrice(v);
                EvvitraADEventManager.submitFillSuccess(adConfig, sourceResult.getReportInfo());
                host.setMaxPriceAdapter(sourceResult);
                // Checked again, after setMaxPriceAdapter has run, through the static
                // checkNotFinished. If the host now reports finished, no further source is loaded.
                if (!cn.evvitra.ad.inland.core.AdWaterfallManager.checkNotFinished(this.host)) {
                    return;
                }
                cn.evvitra.ad.inland.core.AdWaterfallManager.advanceSource(this.host);
                cn.evvitra.ad.inland.core.AdWaterfallManager.invokeLoadFeed(this.host, this.callback);
            }

        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * Reports a trigger and then an impression carrying the record's impression id. The callback
     * is told only if it is non-null.
     */
    @Override
    public void onAdExposure() {
        try {
            LogEvvitra.e(cn.evvitra.ad.inland.core.AdWaterfallManager.getTag(host) + " " + sourceId + "  onAdExposure   isFinished()" + host.isFinished());
            if (host.isFinished()) {
                EvvitraADEventManager.submitTrigger(adConfig);
                EvvitraADEventManager.submitImp(adConfig, sourceResult.getImpressionId(), sourceResult.getReportInfo());
                if (callback != null) {
                    callback.onAdExposure();
                }
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }

    }

    /**
     * The view is passed to the callback unchanged, even when it is null; the log only records
     * whether it was null.
     */
    @Override
    public void onAdRenderSuccess(View view) {
        try {
            LogEvvitra.e(cn.evvitra.ad.inland.core.AdWaterfallManager.getTag(host) + " " + sourceId + "  onAdRenderSuccess  (null == view)=" + (null == view) + " isFinished()" + host.isFinished());
            if (host.isFinished()) {
                EvvitraADEventManager.submitRenderSuccess(adConfig);
                if (callback != null) {
                    callback.onAdRenderSuccess(view);
                }
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }

    }

    /**
     * The callback gets the generic AD_RENDER_ERROR code and message, with the source's own code
     * as text and its description attached.
     */
    @Override
    public void onAdRenderFailure(int i, String s) {
        try {
            LogEvvitra.e(cn.evvitra.ad.inland.core.AdWaterfallManager.getTag(host) + " " + sourceId + " code=" + i + " desc=" + s + "  onAdRenderFailure   isFinished()" + host.isFinished());
            if (host.isFinished()) {
                EvvitraADEventManager.submitRenderFail(adConfig);
                if (callback != null) {
                    callback.onAdRenderFailure(new EvvitraAdError(EvvitraAdBaseError.AD_RENDER_ERROR.getErrorCode(), EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(i), s));
                }
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * Unlike the render handlers, no event is reported here. The callback gets the fixed code
     * 10027 with the render-error message plus the source's code and description.
     */
    @Override
    public void onAdShowFailure(int i, String s) {
        try {
            LogEvvitra.e(cn.evvitra.ad.inland.core.AdWaterfallManager.getTag(host) + " " + sourceId + " code=" + i + " desc=" + s + "   onAdShowFailure   isFinished()" + host.isFinished());
            if (host.isFinished()) {
                if (callback != null) {
                    callback.onAdShowFailure(new EvvitraAdError(10027, EvvitraAdBaseError.AD_RENDER_ERROR.getErrorMessage(), String.valueOf(i), s));
                }
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    @Override
    public void onAdClick() {
        try {
            LogEvvitra.e(cn.evvitra.ad.inland.core.AdWaterfallManager.getTag(host) + " " + sourceId + "  onAdClick   isFinished()" + host.isFinished());
            // The click is reported whenever the host is finished, but the callback hears of it
            // only when isClickBackAllowed passes for this config and the record's placement id.
            if (host.isFinished()) {
                EvvitraADEventManager.submitClick(adConfig, adConfig.getEvvitraADClickType());
                if (callback != null && BaseAdSourceManager.isClickBackAllowed(adConfig, sourceResult.getPlacementId())) {
                    callback.onAdClick();
                }
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }

    }

    @Override
    public void onAdSkip() {
        // 不需要处理
    }

    /**
     * Reports the close and then tells the callback, only after the host has finished.
     */
    @Override
    public void onAdClose() {
        try {
            LogEvvitra.e(cn.evvitra.ad.inland.core.AdWaterfallManager.getTag(host) + " " + sourceId + "  onAdClose   isFinished()" + host.isFinished());
            if (host.isFinished()) {
                EvvitraADEventManager.submitClose(adConfig);
                if (callback != null) {
                    callback.onAdClose();
                }
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }

    }

}
