package com.evveza.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcasts while at least one screen has registered it, and tells the
 * registered observers each time the connection changes (up with its type, or down). A screen
 * that goes removes its own observer; any left are dropped when the last screen unregisters.
 */
public class NetChangeReceiver extends BroadcastReceiver {

    private static final List<NetChangeObserver> observers = new CopyOnWriteArrayList<>();
    private static NetChangeReceiver receiver;
    private static int registrations;

    /** The last state told to the observers; null before the first broadcast. */
    private Boolean connected;
    private NetChangeObserver.NetworkType lastType;

    public static void registerObserver(NetChangeObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Stops telling observer (a screen's, when the screen goes); null or unknown is ignored. */
    public static void unregisterObserver(NetChangeObserver observer) {
        observers.remove(observer);
    }

    /** Starts watching (once per process, counted per call). */
    public static synchronized void registerReceiver(Context context) {
        if (registrations++ == 0) {
            receiver = new NetChangeReceiver();
            context.getApplicationContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /** Undoes one registerReceiver; the last one stops watching and drops the observers. */
    public static synchronized void unRegisterReceiver(Context context) {
        if (registrations == 0) return;
        if (--registrations == 0) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
            observers.clear();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) return;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean up = info != null && info.isConnected();
        NetChangeObserver.NetworkType type = up ? typeOf(info) : null;
        if (connected != null && connected == up && lastType == type) return;
        connected = up;
        lastType = type;
        for (NetChangeObserver observer : observers) {
            if (up) {
                observer.onNetConnected(type);
            } else {
                observer.onNetDisconnected();
            }
        }
    }

    private static NetChangeObserver.NetworkType typeOf(NetworkInfo info) {
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetChangeObserver.NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetChangeObserver.NetworkType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetChangeObserver.NetworkType.ETHERNET;
            default:
                return NetChangeObserver.NetworkType.OTHER;
        }
    }
}
