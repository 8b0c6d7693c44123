package cn.evvitra.ad.inland.base.adapter;

/**
 * Stand-in for the Evvitra ad SDK's bidder source (cn.evvitra.ad.inland), which cannot be had here.
 */
public enum EvvitraBidderSource {
    OtherReason
}
