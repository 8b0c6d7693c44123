package com.miui.zeus.mimo.sdk.ad.nativead;

import com.miui.zeus.mimo.sdk.ad.nativead.view.NativeVideoView;

/** Stand-in for the Mimo ad SDK's view binder (com.miui.zeus.mimo.sdk): which video view belongs to the ad. */
public class NativeAdViewBinder {
    public final NativeVideoView videoView;

    private NativeAdViewBinder(NativeVideoView videoView) {
        this.videoView = videoView;
    }

    public static class Builder {
        private NativeVideoView videoView;

        public Builder setVideoView(NativeVideoView videoView) {
            this.videoView = videoView;
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(videoView);
        }
    }
}
