package com.sntech.ads.api.event;

/** Stand-in for the SN ad SDK's event names (com.sntech.ads.api.event.SNEvent), which cannot be had here. */
public final class SNEvent {
    private SNEvent() {
    }

    public enum AdPlatform {
        CSJ, YLH, BQT, KUAISHOU
    }
}
