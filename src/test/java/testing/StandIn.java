package testing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.service.api.base.ApiEngine;
import com.rousetime.android_startup.provider.StartupProvider;

import app.config2.AppInfo;

import lib.app.core.module.user.login.presenter.LoginPresenter;
import app.main.service.UserManager;
import com.evveza.adreader.service.api.TaskApi;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import org.robolectric.RuntimeEnvironment;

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

    /** startApp, then the first start's consent as given (both agreement flags). */
    public static StubServer startAgreedApp() {
        StubServer server = startApp();
        AppInfo.putBoolean("user_agreement", true);
        AppInfo.putBoolean("user_privacy_next", true);
        return server;
    }

    /** Stops the stand-in server and points the app back at its own URLs. */
    public static void stop(StubServer server) {
        System.clearProperty(ApiEngine.SERVER_PROPERTY);
        server.stop();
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

    /** The shown text view under view that reads text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Signs in with the stand-in's phone account (code sent, then login), as the login screen does. */
    public static void loginByPhone() {
        LoginPresenter login = new LoginPresenter();
        boolean[] codeSent = {false};
        login.setCallback(new LoginPresenter.LoginCallback() {
            @Override
            public void phoneCode(boolean success, int seconds, String msg) {
                codeSent[0] = success;
            }
        });
        login.sendCode("13800138000");
        MainLooper.runUntil(() -> codeSent[0]);
        login.login("13800138000", "8000");
        // the phone user's info (a tourist refresh from the start may have set a user before it)
        MainLooper.runUntil(() -> UserManager.INSTANCE.getUser() != null && "13800138000".equals(UserManager.INSTANCE.getUser().mobile));
    }

    /** Coins earned by reading: the read timer's records (their coins, comma-separated) uploaded as the reader does. */
    public static void earnReadingCoins(String records) {
        boolean[] paid = {false};
        TaskApi.instance().addReadTimerRecord(RuntimeEnvironment.getApplication(), records, new ApiListener() {
            @Override public void onResponse(ApiResponse r) { paid[0] = true; }
            @Override public void onFailure(int code, String msg) { }
        });
        MainLooper.runUntil(() -> paid[0]);
    }
}
