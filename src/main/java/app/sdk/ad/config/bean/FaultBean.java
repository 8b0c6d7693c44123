package app.sdk.ad.config.bean;

/** The ad config's fault-compensation offer: hours of ad-free time (0 or less = until the end of today). */
public class FaultBean {
    public int hours;
}
