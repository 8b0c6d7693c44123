/*
 * Holds native-ad material in public fields that callers set directly; each getter returns its
 * field as set.
 */
package cn.evvitra.ad.inland.base.natives;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Evvitra ad SDK's native-ad material (cn.evvitra.ad.inland). */
public class EvvitraNativeAdData {
    public double price;
    public String title;
    public String description;
    public String brandUrl;
    public final List<String> imgList = new ArrayList<>();
    public int imageWidth;
    public int imageHeight;
    public int videoWidth;
    public int videoHeight;

    public double getPrice() {
        return price;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBrandUrl() {
        return brandUrl;
    }
}
