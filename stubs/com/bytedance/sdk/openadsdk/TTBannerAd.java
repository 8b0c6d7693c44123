package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (TT) ad SDK's TTBannerAd (com.bytedance.sdk.openadsdk): a loaded ad; the app calls none of its members. */
public interface TTBannerAd {
}
