package com.snassdk.sdk.wrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

/**
 * Stand-in for the SN ad SDK's SystemConfig (com.snassdk.sdk.wrapper), the host's hook into the
 * SDK's package-manager queries, activity starts and receiver registrations. This one changes
 * nothing: each query hands back the system's answer it is given, and no start is taken over
 * (false), so the system does it. A host overrides what it wants to change.
 */
public class SystemConfig {
    public ApplicationInfo getApplicationInfo(String packageName, int flags, ApplicationInfo info) {
        return info;
    }

    public List<ApplicationInfo> getInstalledApplications(List<ApplicationInfo> applications) {
        return applications;
    }

    public List<PackageInfo> getInstalledPackages(List<PackageInfo> packages) {
        return packages;
    }

    public Intent getLaunchIntentForPackage(String packageName, Intent intent) {
        return intent;
    }

    public PackageInfo getPackageInfo(String packageName, int flags, PackageInfo info) {
        return info;
    }

    public List<ResolveInfo> queryIntentActivities(List<ResolveInfo> activities, Intent intent) {
        return activities;
    }

    public void onRegisterReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags, Intent intent) {
    }

    public void onUnregisterReceiver(Context context, BroadcastReceiver receiver) {
    }

    public boolean startActivities(Intent[] intents) {
        return false;
    }

    public boolean startActivities(Intent[] intents, Bundle options) {
        return false;
    }

    public boolean startActivity(Intent intent) {
        return false;
    }

    public boolean startActivity(Intent intent, Bundle options) {
        return false;
    }
}
