package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (TT) ad SDK's splash click-eye listener (com.bytedance.sdk.openadsdk): the app only passes one on. */
public interface ISplashClickEyeListener {
}
