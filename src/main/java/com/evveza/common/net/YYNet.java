package com.evveza.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network facts the app reports: whether a connection is up, and the user's IP address (the one
 * the server saw, once UserApi.getUserIp has fetched it; until then the device's own address).
 */
public class YYNet {

    private static volatile String serverIp;

    private YYNet() {
    }

    /** True when the system reports a connected network. */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Remembers the address the server reported for this user. */
    public static void setIp(String ip) {
        serverIp = ip;
    }

    /** The server-reported address, else the first non-loopback IPv4 address of the device, else "". */
    public static String getIp() {
        if (!TextUtils.isEmpty(serverIp)) return serverIp;
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no interface list (no permission, no network): no address to report
        }
        return "";
    }
}
