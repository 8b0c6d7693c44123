package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (TT) ad SDK's express ad (com.bytedance.sdk.openadsdk): the app calls none of its members. */
public interface TTNativeExpressAd {

    /** Its render listener; the app only passes one on. */
    interface ExpressAdInteractionListener {
    }
}
