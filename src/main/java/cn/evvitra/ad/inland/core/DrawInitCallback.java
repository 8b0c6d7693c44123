/*
 * Receives the init result of one adapter during a draw load: success is ignored, and failure is
 * only logged with the loader's class name, the platform name, the adapter's network name and the
 * message, with any error while logging reported to EvvitraSDkManager.
 */
package cn.evvitra.ad.inland.core;

import cn.evvitra.ad.inland.base.adapter.BaseAdAdapter;
import cn.evvitra.ad.inland.base.init.EvvitraMediaInitCallback;
import cn.evvitra.ad.inland.base.util.init.EvvitraSDkManager;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;

public final class DrawInitCallback implements EvvitraMediaInitCallback {
    /**
     * These three references are used only to build the failure log line; nothing here changes
     * their state.
     */
    public final BaseAdAdapter adapter;
    public final MultiAdapterLoader bidSource;
    public final AdPlatform platform;

    public DrawInitCallback(MultiAdapterLoader evvitraBidAdSource, AdPlatform evvitraAdsBean, BaseAdAdapter evvitraBaseAdAdapter) {

        this.bidSource = evvitraBidAdSource;
        this.platform = evvitraAdsBean;
        this.adapter = evvitraBaseAdAdapter;
    }


    @Override
    public void onSuccess() {
    }

    @Override
    public void onFail(String s) {
        try {
            LogEvvitra.e(MultiAdapterLoader.getClassName(bidSource) + " loaDraw plat=" + platform.getPlatName() + "  init adapter " + adapter.getNetworkName() + " fail:" + s);
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }
}
