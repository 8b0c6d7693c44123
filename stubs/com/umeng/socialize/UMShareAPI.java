/*
 * Stand-in for com.umeng.socialize.UMShareAPI (Umeng's share SDK), which cannot be had here.
 * Written from the app's calls: screens forward onActivityResult to it after a share; with no
 * share SDK there is no share in flight, so the result is dropped.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
