/*
 * Checks under Robolectric that NetworkUtils.isWifiConnected is true only when the app holds
 * ACCESS_NETWORK_STATE and the active network's capabilities include the Wi-Fi transport. One test
 * binds shadow capabilities to the active network of the shadow ConnectivityManager. It then
 * changes the permission and the transport one at a time and checks the result after each change.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Uses a plain Application rather than any application class a manifest might name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilsTest {

    @Test
    public void wifiNeedsPermissionAndWifiTransport() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are bound to the network that getActiveNetwork() returns, so the check
        // under test must find them through that network.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);

        // The Wi-Fi transport is already set here, so a false result can only come from the denied
        // permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertFalse(NetworkUtils.isWifiConnected(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertTrue(NetworkUtils.isWifiConnected(app));
        // The permission is still granted, so a false result here comes only from capabilities
        // that lack the Wi-Fi transport.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertFalse(NetworkUtils.isWifiConnected(app));
    }
}
