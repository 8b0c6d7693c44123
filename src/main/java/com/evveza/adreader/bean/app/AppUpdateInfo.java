package com.evveza.adreader.bean.app;

import com.google.gson.annotations.SerializedName;

/**
 * The update offer of checkAppUpdate: an empty url or apkVersion means there is no update.
 */
public class AppUpdateInfo {
    @SerializedName("url")
    private String url;
    @SerializedName("apkVersion")
    private String apkVersion;

    public String getUrl() {
        return url;
    }

    public String getApkVersion() {
        return apkVersion;
    }
}
