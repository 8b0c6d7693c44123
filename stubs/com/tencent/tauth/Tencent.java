/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent), which cannot be had here.
 * Only the consent switch the app sets is kept.
 */
package com.tencent.tauth;

public class Tencent {
    private static volatile boolean permissionGranted;

    /** The user has agreed to the privacy terms; the SDK may read device data from now on. */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
