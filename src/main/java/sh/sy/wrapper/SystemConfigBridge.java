/*
 * Forwards package queries, receiver registration and activity starts to one SystemConfig delegate
 * held by a process-wide instance. setSystemConfig installs the delegate. Until it is set, or
 * after it is set to null, queries return null, starts return false and the receiver calls do
 * nothing. Each method reads the field once into a local, so the null check and the call always
 * use the same delegate reference.
 */
package sh.sy.wrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;

import com.snassdk.sdk.wrapper.SystemConfig;

import java.util.List;

public class SystemConfigBridge {
    /**
     * Starts null; only setSystemConfig changes it.
     */
    private SystemConfig config = null;

    private SystemConfig getSystemConfig() {
        return config;
    }

    /**
     * Returns the same instance on every call; the holder class creates it when first used, and
     * JVM class initialization runs that creation once.
     */
    public static SystemConfigBridge getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Passes the caller's info straight to the delegate and returns its answer unchanged, so null
     * means either no delegate or a null answer from the delegate.
     */
    public ApplicationInfo getApplicationInfo(String packageName, int flags, ApplicationInfo info) {
        SystemConfig config = getSystemConfig();
        return config != null ? config.getApplicationInfo(packageName, flags, info) : null;
    }

    public List<ApplicationInfo> getInstalledApplications(List<ApplicationInfo> applications) {
        SystemConfig config = getSystemConfig();
        return config != null ? config.getInstalledApplications(applications) : null;
    }

    public List<PackageInfo> getInstalledPackages(List<PackageInfo> packages) {
        SystemConfig config = getSystemConfig();
        return config != null ? config.getInstalledPackages(packages) : null;
    }

    public Intent getLaunchIntentForPackage(String packageName, Intent intent) {
        SystemConfig config = getSystemConfig();
        return config != null ? config.getLaunchIntentForPackage(packageName, intent) : null;
    }

    /**
     * Unlike the other methods, any exception from the delegate is caught and returned as null, so
     * callers cannot tell a failure from a missing delegate.
     */
    public PackageInfo getPackageInfo(String packageName, int flags, PackageInfo info) {
        try {
            SystemConfig config = getSystemConfig();
            return config != null ? config.getPackageInfo(packageName, flags, info) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags, Intent intent) {
        SystemConfig config = getSystemConfig();
        if (config != null) {
            config.onRegisterReceiver(context, receiver, filter, broadcastPermission, scheduler, flags, intent);
        }
    }

    public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        SystemConfig config = getSystemConfig();
        if (config != null) {
            config.onUnregisterReceiver(context, receiver);
        }
    }

    public List<ResolveInfo> queryIntentActivities(List<ResolveInfo> activities, Intent intent) {
        SystemConfig config = getSystemConfig();
        return config != null ? config.queryIntentActivities(activities, intent) : null;
    }

    /**
     * Replaces the delegate for every user of the shared instance; passing null puts every method
     * back to its no-delegate default.
     */
    public void setSystemConfig(SystemConfig systemConfig) {
        this.config = systemConfig;
    }

    public boolean startActivities(Intent[] intents) {
        SystemConfig config = getSystemConfig();
        return config != null ? config.startActivities(intents) : false;
    }

    /**
     * Calls the delegate's two-argument startActivities overload; false means either no delegate
     * or a false result from the delegate.
     */
    public boolean startActivitiesWithOptions(Intent[] intents, Bundle options) {
        SystemConfig config = getSystemConfig();
        return config != null ? config.startActivities(intents, options) : false;
    }

    public boolean startActivity(Intent intent) {
        SystemConfig config = getSystemConfig();
        return config != null ? config.startActivity(intent) : false;
    }

    public boolean startActivityWithOptions(Intent intent, Bundle options) {
        SystemConfig config = getSystemConfig();
        return config != null ? config.startActivity(intent, options) : false;
    }

    public static class SingletonHolder {
        private static final SystemConfigBridge INSTANCE = new SystemConfigBridge();

        private SingletonHolder() {
        }

        public static SystemConfigBridge getInstance() {
            return INSTANCE;
        }
    }
}
