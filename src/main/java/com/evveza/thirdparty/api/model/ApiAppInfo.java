/*
 * Holds what a download ad shows about the app it advertises, in two groups. Eight values are
 * fixed by the constructor and cannot change. Five optional extras start empty or 0 and are filled
 * later through setters, which are also reachable as public fields.
 */
package com.evveza.thirdparty.api.model;

import java.util.Map;

/**
 * The app an API (server-to-server) download ad advertises, as shown before the download: which
 * channel sent it, its name, version, id, size, developer and the permissions it asks for.
 */
public class ApiAppInfo {
    public final String source;
    public final String appName;
    public final String appVersion;
    public final String appId;
    public final String appSize;
    public final String developer;
    public final String version;
    /**
     * The map is stored as the caller's reference, so later changes to it by the caller show
     * through here.
     */
    public final Map<String, String> permissions;
    /**
     * These five stay null (apkSize 0) until their setter runs or the field is written directly.
     */
    public String appTitle;
    public String privacyUrl;
    public String introduceUrl;
    public String introduceText;
    /**
     * A numeric size kept apart from the text appSize set in the constructor; neither is derived
     * from the other.
     */
    public long apkSize;

    public ApiAppInfo(String source, String appName, String appVersion, String appId, String appSize,
                      String developer, String version, Map<String, String> permissions) {
        this.source = source;
        this.appName = appName;
        this.appVersion = appVersion;
        this.appId = appId;
        this.appSize = appSize;
        this.developer = developer;
        this.version = version;
        this.permissions = permissions;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setIntroduceUrl(String introduceUrl) {
        this.introduceUrl = introduceUrl;
    }

    public void setIntroduceText(String introduceText) {
        this.introduceText = introduceText;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }
}
