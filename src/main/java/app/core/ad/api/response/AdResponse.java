package app.core.ad.api.response;

/**
 * What the app keeps of one loaded ad for reporting: the network (cp), its slot, its price and
 * the per-ad report state.
 */
public class AdResponse {
    public final String cp;
    public final String placementId;
    public final int ecpm;
    public final int adType;
    private final Extra extra = new Extra();

    public AdResponse(String cp, String placementId, int ecpm, int adType) {
        this.cp = cp;
        this.placementId = placementId;
        this.ecpm = ecpm;
        this.adType = adType;
    }

    public String getCp() {
        return cp;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getEcpm() {
        return ecpm;
    }

    public int getAdType() {
        return adType;
    }

    public Extra getExtra() {
        return extra;
    }

    /** Report state kept per ad. */
    public static class Extra {
        public boolean clickReported;
    }
}
