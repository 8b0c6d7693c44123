package adsdk.core.ad.base.response.splash;

import adsdk.core.ad.base.listener.load.AdLoadCallback;

/**
 * Where a splash load reports: the loaded ad, or the failure (AdLoadCallback).
 */
public interface EventBus extends AdLoadCallback {
    void onSplashLoaded(SplashAdCallback<?> ad);
}
