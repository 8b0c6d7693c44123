package com.miui.zeus.mimo.sdk.base;

/** Stand-in for the Mimo ad SDK's ad base (com.miui.zeus.mimo.sdk.base.BaseAd): its bidding loss reasons. */
public class BaseAd {
    public enum LossReason {
        TYPE_CACHE_EXPIRE, TYPE_LOWER_LIMIT_PRICE, TYPE_LOWER_OTHER_BIDDER_PRICE, TYPE_OTHER
    }
}
