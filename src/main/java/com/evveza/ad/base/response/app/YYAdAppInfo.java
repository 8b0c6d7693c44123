/*
 * Holds an advertised app's details: five identity values fixed once by the constructor, and four
 * optional extras (permissions link, privacy agreement, introduction, package size) filled in
 * afterwards through the setters or by assigning the public fields directly.
 */
package com.evveza.ad.base.response.app;

/**
 * The app a download ad advertises, as shown in the download notice.
 */
public class YYAdAppInfo {
    public final String cp;
    public final String appName;
    public final String developer;
    public final String version;
    public final String packageName;
    /**
     * These three strings stay null until set, and nothing here checks them.
     */
    public String permissionsUrl;
    public String privacyAgreement;
    public String introduce;
    /**
     * Stays 0 until setApkSizeBytes is called, since Java starts long fields at zero.
     */
    public long apkSizeBytes;

    public YYAdAppInfo(String cp, String appName, String developer, String version, String packageName) {
        this.cp = cp;
        this.appName = appName;
        this.developer = developer;
        this.version = version;
        this.packageName = packageName;
    }

    public void setPermissionsUrl(String permissionsUrl) {
        this.permissionsUrl = permissionsUrl;
    }

    public void setPrivacyAgreement(String privacyAgreement) {
        this.privacyAgreement = privacyAgreement;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setApkSizeBytes(long apkSizeBytes) {
        this.apkSizeBytes = apkSizeBytes;
    }
}
