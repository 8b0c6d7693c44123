package adsdk.core.ad.base.slot;

/**
 * One ad request: the app's ad site, the network's slot id (adConfig.platformConfig.slotId) and
 * the size wanted. A slot without a network slot id cannot be served.
 */
public class AdSlot {
    /** The app's ad site (14, 22, 24, 45, 48, ...). */
    public int adSite;
    /** The ad type asked for (10 splash, 11 reward video, 13 interstitial, ...). */
    public int slotType;
    public int sceneId;
    public int width;
    public int height;
    public final AdConfig adConfig = new AdConfig();

    public AdSlot() {
    }

    public AdSlot(int adSite, int slotType, String slotId) {
        this.adSite = adSite;
        this.slotType = slotType;
        this.adConfig.platformConfig.slotId = slotId;
    }

    public String getSlotId() {
        return adConfig.platformConfig.slotId;
    }

    public static class AdConfig {
        public final PlatformConfig platformConfig = new PlatformConfig();
    }

    public static class PlatformConfig {
        public String slotId;
    }
}
