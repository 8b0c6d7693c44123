package com.iab.omid.library.huawei.adsession;

/**
 * Stand-in for the Huawei OMID SDK's FriendlyObstructionPurpose: why a view over the ad does not
 * count against its viewability.
 */
public enum FriendlyObstructionPurpose {
    CLOSE_AD,
    OTHER
}
