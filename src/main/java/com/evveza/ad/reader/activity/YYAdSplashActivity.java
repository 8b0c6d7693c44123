package com.evveza.ad.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

import ad.evvitra.splash.EvvitraSplashLoader;
import adsdk.core.ad.base.response.splash.EventBus;
import adsdk.core.ad.base.response.splash.ListenTtsCallback;
import adsdk.core.ad.base.response.splash.SplashAdCallback;
import adsdk.core.ad.base.slot.AdSlot;
import app.ad.manager.AdManager;

/**
 * The splash screen's ad part: shows the splash ad through the ad layer and decides when the
 * screen closes (closeSplash). A close waits while an ad is on screen; the ad's own close ends it.
 */
public abstract class YYAdSplashActivity extends AppCompatActivity {
    /** The ad site and slot of the splash ad. */
    public static final int SPLASH_AD_SITE = 1;
    public static final String SPLASH_SLOT_ID = "yy_splash";
    static final String KEY_SPLASH_AD_ON = "key_splash_ad_on";

    /** First start: the longest wait for the login and the app info. */
    static final long FIRST_START_WAIT_MS = 5000L;
    /** Later starts: the longest wait for the splash ad. */
    static final long AD_WAIT_MS = 3000L;
    /** Later starts without an ad: the splash stays this long. */
    static final long NO_AD_WAIT_MS = 1000L;

    private static final int MSG_CLOSE = 1;

    private enum AdState { NONE, LOADING, SHOWING, DONE }

    /** This splash was shown on return from the background, not at a cold start. */
    protected boolean hotSplash;
    /** The screen went to the background while its ad was showing (e.g. the ad was clicked). */
    protected boolean mAdSplashPause;

    private boolean adWanted;
    private boolean closed;
    private AdState adState = AdState.NONE;
    private SplashAdCallback<?> splashAd;

    private final Handler finishHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_CLOSE && adState != AdState.SHOWING && !closed && !isFinishing()) {
            closeSplash();
        }
        return true;
    });

    /** Leaves the splash for the next screen (startAppActivity). */
    public abstract void closeSplash();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_yy_ad_splash);
        hotSplash = getIntent() != null && getIntent().getBooleanExtra("hotSplash", false);
    }

    private void sendClose(long delayMillis) {
        if (closed || isFinishing()) {
            return;
        }
        finishHandler.removeMessages(MSG_CLOSE);
        finishHandler.sendEmptyMessageDelayed(MSG_CLOSE, delayMillis);
    }

    protected void removeAllMessage() {
        finishHandler.removeCallbacksAndMessages(null);
    }

    /** First start: close when the start's data has come, at the latest after FIRST_START_WAIT_MS. */
    protected void sendFirstFinishHandler() {
        sendClose(FIRST_START_WAIT_MS);
    }

    /** Later starts: close once the ad is done, or after its wait (a short one without an ad). */
    protected void sendFinishHandler() {
        if (adState == AdState.DONE) {
            sendClose(0L);
        } else {
            sendClose(adState == AdState.NONE ? NO_AD_WAIT_MS : AD_WAIT_MS);
        }
    }

    /** Close now (still after an ad on screen). */
    protected void sendInstantFinishHandler() {
        sendClose(0L);
    }

    /** Whether this start shows a splash ad: not for an ad-free user, nor when the app hid it. */
    protected void advertisementNeedShow() {
        EvveZaApplication app = EvveZaApplication.getInstance();
        adWanted = AdManager.getInstance().isAdEnabled() && (app == null || !app.isHideOpenAd())
                && DefaultKV.getInstance(this).getValue(KEY_SPLASH_AD_ON, true);
    }

    /** Loads and shows the splash ad when advertisementNeedShow allowed it. */
    protected void checkConfigAdLoadSplashAd() {
        if (!adWanted || adState != AdState.NONE) {
            return;
        }
        adState = AdState.LOADING;
        ViewGroup container = findViewById(R.id.fl_splash_ad_container);
        EventBus bus = new EventBus() {
            @Override
            public void onSplashLoaded(SplashAdCallback<?> ad) {
                if (closed || isFinishing()) {
                    ad.destroy();
                    return;
                }
                splashAd = ad;
                ad.showSplashAd(container, new ListenTtsCallback() {
                    @Override
                    public void onAdShow() {
                        adState = AdState.SHOWING;
                    }

                    @Override
                    public void onAdClose() {
                        adDone();
                    }
                });
            }

            @Override
            public void onLoadFailed(int code, String message, AdSlot slot) {
                adDone();
            }
        };
        new EvvitraSplashLoader().load(new AdSlot(SPLASH_AD_SITE, 10, SPLASH_SLOT_ID), bus, bus);
    }

    private void adDone() {
        adState = AdState.DONE;
        sendClose(0L);
    }

    /** After the first start's login: whether the next starts show the splash ad (not for ad-free users). */
    protected void loadSplashAdConfig() {
        DefaultKV.getInstance(this).putValue(KEY_SPLASH_AD_ON, AdManager.getInstance().isAdEnabled());
    }

    /** Opens the next screen in place of the splash. */
    protected void startAppActivity(Intent intent) {
        if (closed) {
            return;
        }
        closed = true;
        removeAllMessage();
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adState == AdState.SHOWING) {
            mAdSplashPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        removeAllMessage();
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        super.onDestroy();
    }
}
