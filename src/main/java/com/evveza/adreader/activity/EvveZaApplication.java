package com.evveza.adreader.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.base.data.info.vip.AdVipManager;
import app.base.reader.util.config.TaskRepository;
import app.bi.AppPrefs;
import app.config2.AppInfo;
import app.main.service.UserManager;

/**
 * The application. The host creates it, then the startup provider runs the startup tasks
 * (com.evveza.adreader.startup), then onCreate runs. The services that need the user's consent
 * (task config, ad/VIP config, the stored account) start in the startup tasks when consent was
 * already given, otherwise in init / sdkInitAsync once the splash screen has it.
 */
public class EvveZaApplication extends Application {

    private static EvveZaApplication instance;

    /** True once the launcher screen has started in this process. */
    public static boolean isLaunch = false;
    /** Set by the splash screen's upgrade check. */
    public static boolean isNeedUpgrade = false;
    /** BI reports sent at most once per process. */
    public static boolean isReportLogin2BiEvent = false;
    public static boolean isReportLoginBiEvent = false;
    public static boolean isReportActivateBiEvent = false;
    /** A sign-in made in a web page that a reading-page dialog is still to pick up. */
    public static boolean mSuccessionSignState = false;
    /** Listening state: "iflyStop", "iflyPlaying" or "iflyPause". */
    public static String playState = "iflyStop";
    public static boolean isEditMenuShow = false;
    public static boolean isLoadingBookFromCloudy = false;
    public static boolean isBenefitButtonClicked = false;
    private static int badgeNum = 0;

    /** True in the process that started the app for the first time, until the first page turn. */
    public boolean isNewUser = false;
    /** The reading guide's step; 4 when the guide is done. */
    public int guideStep = 4;

    private final String sessionToken = UUID.randomUUID().toString().replace("-", "");
    private final List<Activity> activities = new ArrayList<>();
    private boolean hideOpenAd = false;
    private boolean consentServicesStarted = false;

    public interface SdkInitListener {
        void initFinish();

        void sdkCallBack(String oaid);
    }

    public static EvveZaApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static void setBadgeNum(int num) {
        badgeNum = Math.max(0, num);
    }

    public static int getBadgeNum() {
        return badgeNum;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The startup provider runs before onCreate and its tasks reach the application through
        // getContext().
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isNewUser = AppPrefs.isFirstStart();
        guideStep = AppPrefs.getReadGuideStep();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Starts the services that need the user's consent (each only loads what is stored), once per
     * process. The listener, if any, is told when they are ready.
     */
    public void init(SdkInitListener listener) {
        synchronized (this) {
            if (!consentServicesStarted) {
                TaskRepository.getInstance().init(this);
                AdVipManager.getInstance(this).init(this);
                UserManager.INSTANCE.refresh(this);
            }
            consentServicesStarted = true;
        }
        if (listener != null) listener.initFinish();
    }

    /**
     * Runs init off the main thread, then tells the listener on the main thread: initFinish(),
     * and, when withOaid is set, sdkCallBack with the device's OAID ("" when it has none).
     */
    public void sdkInitAsync(boolean withOaid, SdkInitListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            init(null);
            main.post(() -> {
                if (listener == null) return;
                listener.initFinish();
                if (withOaid) listener.sdkCallBack(AppInfo.getOaid());
            });
        }, "sdk-init").start();
    }

    /** A token made once per process, sent with every signed request. */
    public String getSessionToken() {
        return sessionToken;
    }

    /** Asks the next return to the app not to show the open (splash) ad, e.g. after WeChat. */
    public void setHideOpenAd(boolean hide) {
        this.hideOpenAd = hide;
    }

    public boolean isHideOpenAd() {
        return hideOpenAd;
    }

    /** The most recently created activity that is still open, null when none is. */
    public Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) return activity;
        }
        return null;
    }

    /** Finishes every open activity. */
    public void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
