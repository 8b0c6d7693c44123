package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.rousetime.android_startup.StartupManager;
import com.rousetime.android_startup.model.CostTimesModel;
import com.rousetime.android_startup.provider.StartupProvider;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server, lets Robolectric create the Application from the
 * manifest (its startup provider runs the startup tasks), launches the launcher activity and follows each
 * hand-over to the next screen, printing each screen reached. With {@code -Dstart.press=TEXT} it presses the
 * view showing TEXT on a screen that hands over to nothing by itself. Not part of the test run; run it with
 * {@code mvn -B -q test -Dtest=StartProgram -DskipScreenFlows} (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        // what a user would press on a screen that waits for them (e.g. the consent's agree button)
        String press = System.getProperty("start.press");
        StubServer server = StubServer.start(0);
        System.setProperty("evveza.server", server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            print("server " + server.baseUrl());
            print("application " + app.getClass().getName());
            // the host installs the manifest's content providers: android-startup's runs the startup tasks
            Robolectric.setupContentProvider(StartupProvider.class, app.getPackageName() + ".android_startup");
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 50 && StartupManager.getCostTimes().isEmpty(); i++) {
                Thread.sleep(100);
            }
            for (CostTimesModel task : StartupManager.getCostTimes()) {
                print("startup task " + task.getName() + (task.getCallOnMainThread() ? " (main thread)" : ""));
            }
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
            if (found.isEmpty()) {
                print("no launcher activity in the manifest");
                return;
            }
            Intent next = launch.setClassName(app, found.get(0).activityInfo.name);
            for (int i = 0; i < MAX_SCREENS && next != null; i++) {
                Class<? extends Activity> type = loadActivity(next.getComponent().getClassName());
                if (type == null) {
                    print("next screen " + next.getComponent().getClassName() + " is not in the build yet");
                    return;
                }
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(type, next).setup();
                ShadowLooper.idleMainLooper();
                Activity activity = controller.get();
                print("screen " + type.getName() + " shows " + texts(activity.getWindow().getDecorView()));
                next = awaitNext(activity);
                View button = press == null ? null : findText(activity.getWindow().getDecorView(), press);
                if (next == null && button != null) {
                    print("press " + press);
                    button.performClick();
                    next = awaitNext(activity);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** The screen's hand-over: what it started, waiting a few seconds for answers from the server. */
    private static Intent awaitNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadActivity(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    private static void print(String line) {
        System.out.println("[start] " + line);
    }
}
