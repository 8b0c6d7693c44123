package com.sntech.ads;

import android.app.Application;
import android.content.Context;

import com.sntech.ads.api.event.SNEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SN ad SDK's entry (com.sntech.ads.SNAdSdk), which cannot be had here: it keeps
 * the configuration, consent and user id it is given, and records the ad events reported to it.
 */
public final class SNAdSdk {
    public static SNAdConfig config;
    public static boolean privacyAgreed;
    private static final AdManager AD_MANAGER = new AdManager();
    private static final EventManager EVENT_MANAGER = new EventManager();

    private SNAdSdk() {
    }

    public static void onApplicationAttachBaseContext(Application application, SNAdConfig adConfig) {
        config = adConfig;
    }

    public static void onApplicationCreate(Application application) {
    }

    public static void onApplicationLowMemory(Application application) {
    }

    public static void updatePrivacyAgreed(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public static AdManager getAdManager() {
        return AD_MANAGER;
    }

    public static EventManager getEventManager() {
        return EVENT_MANAGER;
    }

    public static class AdManager {
        public String userId;

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /** Records each reported event as "click|show platform placement [ecpm]". */
    public static class EventManager {
        public final List<String> events = new ArrayList<>();

        public void onAdClick(SNEvent.AdPlatform platform, String placementId) {
            events.add("click " + platform + " " + placementId);
        }

        public void onAdShow(SNEvent.AdPlatform platform, String placementId, int ecpm) {
            events.add("show " + platform + " " + placementId + " " + ecpm);
        }
    }
}
