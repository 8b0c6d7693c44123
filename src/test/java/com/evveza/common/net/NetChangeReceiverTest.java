/*
 * Runs NetChangeReceiver against Robolectric's shadow ConnectivityManager. Each setNetwork call
 * sets the active network, sends a CONNECTIVITY_ACTION broadcast and idles the main looper so the
 * receiver handles it. The observer should hear a state once, not again when the same state
 * repeats. After the unregister it should hear nothing more, even though the receiver is
 * registered again.
 */
package com.evveza.common.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** NetChangeReceiver tells its observers each change of the connection, and forgets them when the last screen leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetChangeReceiverTest {

    @Test
    public void observersHearEachChangeUntilTheLastUnregister() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // The observer is registered once, before the receiver. It records each callback as text
        // so the whole sequence can be compared as one list.
        NetChangeReceiver.registerObserver(new NetChangeObserver() {
            @Override
            public void onNetConnected(NetworkType networkType) {
                heard.add("up " + networkType);
            }

            @Override
            public void onNetDisconnected() {
                heard.add("down");
            }
        });
        NetChangeReceiver.registerReceiver(context);

        setNetwork(context, ConnectivityManager.TYPE_WIFI, true);
        // The same connected WiFi state is sent a second time. The expected list holds only one
        // "up WIFI", so an unchanged state is not reported again.
        setNetwork(context, ConnectivityManager.TYPE_WIFI, true);
        // A disconnected network is reported as "down", with no network type.
        setNetwork(context, ConnectivityManager.TYPE_MOBILE, false);
        // After this unregister the observer is dropped, so the connected mobile change sent after
        // registering again is never heard.
        NetChangeReceiver.unRegisterReceiver(context);
        NetChangeReceiver.registerReceiver(context);
        setNetwork(context, ConnectivityManager.TYPE_MOBILE, true);
        NetChangeReceiver.unRegisterReceiver(context);

        assertEquals(List.of("up WIFI", "down"), heard);
    }

    private static void setNetwork(Context context, int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a NetworkInfo whose detailed and coarse states agree, with subtype 0 and the
        // network marked as available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper. Idling here runs the receiver before the
        // next state is set.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
