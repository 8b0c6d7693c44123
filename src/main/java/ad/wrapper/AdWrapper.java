package ad.wrapper;

/**
 * Wraps one Pangle (TT) ad with the slot and ad type it was loaded for, so its events can be
 * reported against them.
 */
public abstract class AdWrapper<T> {
    public final T ad;
    public final String slotId;
    public final int adType;

    protected AdWrapper(T ad, String slotId, int adType) {
        this.ad = ad;
        this.slotId = slotId;
        this.adType = adType;
    }
}
