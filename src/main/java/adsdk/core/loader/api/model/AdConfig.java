package adsdk.core.loader.api.model;

/**
 * What an API ad was requested for: its ad type (6 is a splash, kept longer) and slot.
 */
public class AdConfig {
    public int adType;
    public String slotId;

    public AdConfig() {
    }

    public AdConfig(int adType, String slotId) {
        this.adType = adType;
        this.slotId = slotId;
    }
}
