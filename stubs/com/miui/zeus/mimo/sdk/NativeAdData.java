package com.miui.zeus.mimo.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the Mimo ad SDK's native-ad material (com.miui.zeus.mimo.sdk.NativeAdData). */
public class NativeAdData {
    public String buttonText;
    public int adType;
    public int adStyle;
    public final List<String> imageList = new ArrayList<>();
    public String videoUrl;
    public final Map<String, Object> mediaExtraInfo = new HashMap<>();
    public String title;
    public String desc;
    public String iconUrl;
    public String appDeveloper;
    public String appName;
    public String appVersion;
    public String appPermission;
    public String appPrivacy;
    public String packageName;
    public String appIntroduction;

    public String getButtonText() {
        return buttonText;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppDeveloper() {
        return appDeveloper;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppPermission() {
        return appPermission;
    }

    public String getAppPrivacy() {
        return appPrivacy;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppIntroduction() {
        return appIntroduction;
    }
}
