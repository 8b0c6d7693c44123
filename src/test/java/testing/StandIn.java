package testing;

import android.app.Activity;
import android.content.Intent;

import com.evveza.adreader.service.api.base.ApiEngine;
import com.rousetime.android_startup.provider.StartupProvider;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Test helper for the screen tests: the stand-in server, the app pointed at it, and the host's part of the start. */
public final class StandIn {
    private StandIn() {
    }

    /** Starts the stand-in server on a free port, points the app at it and installs the manifest's startup provider. */
    public static StubServer startApp() {
        StubServer server = StubServer.start(0);
        System.setProperty(ApiEngine.SERVER_PROPERTY, server.baseUrl());
        Robolectric.setupContentProvider(StartupProvider.class, "com.evveza.adreader.android_startup");
        ShadowLooper.idleMainLooper();
        return server;
    }

    /** The next screen the activity started, letting the main looper's clock run; fails after at least 10 s of real time. */
    public static Intent awaitNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) { // 500 rounds of 20 ms
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        throw new AssertionError("no next screen");
    }
}
