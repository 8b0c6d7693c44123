package com.miui.zeus.mimo.sdk.ad.nativead.view;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Mimo ad SDK's native video view (com.miui.zeus.mimo.sdk): a plain FrameLayout. */
public class NativeVideoView extends FrameLayout {
    public NativeVideoView(Context context) {
        super(context);
    }
}
