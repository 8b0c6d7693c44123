package com.iab.omid.library.huawei.adsession;

import android.view.View;

import com.iab.omid.library.huawei.publisher.AdSessionStatePublisher;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Huawei OMID SDK's ad session class (com.iab.omid.library.huawei.adsession.a_2):
 * an id, the ad's root view (held weakly) and the publisher that carries the session's state.
 */
public class a_2 {
    private final String adSessionId;
    private final WeakReference<View> adView;
    private final AdSessionStatePublisher publisher = new AdSessionStatePublisher();

    public a_2(String adSessionId, View adView) {
        this.adSessionId = adSessionId;
        this.adView = new WeakReference<>(adView);
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return publisher;
    }

    /** Whether the session has an ad view registered. */
    public boolean f() {
        return c() != null;
    }

    /** The ad's root view, or null once it is gone. */
    public View c() {
        return adView.get();
    }
}
