/*
 * Helpers that read a Mimo NativeAdData. They pick a short button label, sort the ad's material
 * into image or video, and check that the matching material exists. They also map the ad type to a
 * source code and give the cache lifetime that MimoNativeAdImpl.isValid checks against.
 */
package app.ad.mimo;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.NativeAdData;

public class MimoAdUtils {

    public static String getButtonText(NativeAdData ad) {
        String text = ad.getButtonText();
        // Only an SDK label of one to four characters is kept. A longer or empty label falls back
        // to one chosen by ad type, and any type other than 1 or 2 returns null.
        if (!TextUtils.isEmpty(text) && text.length() <= 4 && text.length() > 0) {
            return text;
        }
        switch (ad.getAdType()) {
            case 1:
                text = "查看详情";
                break;
            case 2:
                text = "点击下载";
                break;
            default:
                text = null;
                break;
        }
        return text;
    }

    //视频类型
    public static int getMaterialType(NativeAdData ad) {
        // Returns 0 for a null ad, 2 for ad styles 214 and 215, and 1 for every other style.
        // hasMaterial branches on these three values.
        if (ad == null) {
            return 0;
        } else if (ad.getAdStyle() == 214 || ad.getAdStyle() == 215) {
            return 2;
        } else {
            return 1;
        }
    }

    public static boolean hasMaterial(NativeAdData ad) {
        int type = getMaterialType(ad);
        if (type == 1) {
            // Type 1 needs a non-empty image list and type 2 a non-empty video URL. A null ad is
            // type 0, so it never has material.
            return ad.getImageList() != null && !ad.getImageList().isEmpty();
        } else if (type == 2) {
            return !TextUtils.isEmpty(ad.getVideoUrl());
        } else {
            return false;
        }
    }

    //广告来源
    public static int getAdSourceCode(NativeAdData ad) {
        int source = 10;
        int type = ad.getAdType();
        if (type == 2) {
            source = 12;
        }
        return source;
    }

    public static long getCacheExpireMs() {
        // 1200 * 1000L is 1,200,000 ms, which is 20 minutes. The long literal keeps the product in
        // long arithmetic.
        return 1200 * 1000L;
    }

}
