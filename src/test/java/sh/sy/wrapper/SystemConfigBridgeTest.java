/*
 * Checks that the SystemConfigBridge singleton gives defaults when no SystemConfig is set: false
 * from startActivity and null from getPackageInfo. Once a config is set, calls must be forwarded
 * to it, and an exception from getPackageInfo must come back as null. reset clears the config
 * after each test, since the singleton would otherwise carry it into the next test.
 */
package sh.sy.wrapper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.snassdk.sdk.wrapper.SystemConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemConfigBridgeTest {

    @After
    public void reset() {
        SystemConfigBridge.getInstance().setSystemConfig(null);
    }

    @Test
    public void forwardsToConfigAndDefaultsWithoutOne() {
        SystemConfigBridge bridge = SystemConfigBridge.getInstance();
        Intent intent = new Intent("open");
        assertFalse(bridge.startActivity(intent));
        assertNull(bridge.getPackageInfo("p", 0, new PackageInfo()));

        List<Intent> started = new ArrayList<>();
        bridge.setSystemConfig(new SystemConfig() {
            @Override
            public boolean startActivity(Intent i) {
                // List.add returns true, so the bridge's startActivity must report true once the
                // intent is recorded.
                return started.add(i);
            }
        });
        assertTrue(bridge.startActivity(intent));
        assertSame(intent, started.get(0));
        List<ResolveInfo> activities = new ArrayList<>();
        // queryIntentActivities is not overridden in this config, yet the bridge must hand back
        // the very list it was given.
        assertSame(activities, bridge.queryIntentActivities(activities, intent));
    }

    @Test
    public void packageInfoFailureAnswersNull() {
        SystemConfigBridge.getInstance().setSystemConfig(new SystemConfig() {
            @Override
            public PackageInfo getPackageInfo(String packageName, int flags, PackageInfo info) {
                // The bridge must absorb this exception and answer null rather than let it reach
                // the caller.
                throw new SecurityException("denied");
            }
        });
        assertNull(SystemConfigBridge.getInstance().getPackageInfo("p", 0, new PackageInfo()));
    }
}
