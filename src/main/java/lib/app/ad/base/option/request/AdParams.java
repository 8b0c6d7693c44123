package lib.app.ad.base.option.request;

/**
 * Options of one page-ad load or show: how long to wait for the ad.
 */
public class AdParams {
    public static final long DEFAULT_TIMEOUT_MILLIS = 30_000L;

    public long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
}
