package com.bytedance.sdk.openadsdk.common;

/** Stand-in for the Pangle (TT) ad SDK's common listener (com.bytedance.sdk.openadsdk): a load error. */
public interface CommonListener {
    void onError(int code, String message);
}
