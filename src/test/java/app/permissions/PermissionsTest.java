/*
 * Checks Permissions, whose state lives in the static flags initialized and permissionsGranted.
 * requestPermissions asks the Activity for the given permissions plus required ones under a fixed
 * request code, and init either sets both flags at once or marks initialization after a delay on
 * the main looper.
 */
package app.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionsTest {

    @Before
    public void reset() {
        // The flags are static, so each test starts with both false.
        Permissions.initialized = false;
        Permissions.permissionsGranted = false;
    }

    @Test
    public void requestAddsRequiredPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Permissions.requestPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.INTERNET);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code is 0x12345 whatever permissions are asked for.
        assertEquals(0x12345, request.requestCode);
        // Sorted on a copy because only the set of permissions is checked, not their order.
        String[] asked = request.requestedPermissions.clone();
        Arrays.sort(asked);
        // Wi-Fi state and phone state are added to the two requested permissions, each exactly
        // once.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CAMERA,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE}, asked);
    }

    @Test
    public void initNowSetsBothFlags() {
        // With true, init sets both flags without using the context, which is null here.
        Permissions.init(null, true);
        assertTrue(Permissions.initialized);
        assertTrue(Permissions.permissionsGranted);
    }

    @Test
    public void delayedInitMarksInitializedAfterThirtySeconds() {
        Permissions.init(null, false);
        // At 29 seconds the delayed step has not run; one more second runs it, and it sets only
        // initialized.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(Permissions.initialized);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Permissions.initialized);
        assertFalse(Permissions.permissionsGranted);
    }
}
