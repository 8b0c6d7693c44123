/*
 * A Gson data model in which each field is filled from the JSON key named in its SerializedName. A
 * missing key leaves an object field null and a number field 0. No field in this tree has the type
 * AdData, so material data is not reached through ads, and AdData only groups the nested material
 * types.
 */
package app.ad.huawei;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Huawei's API ad answer: the ads (their ids) and, per ad, its materials with the price, the
 * bidding notice URLs, the tracking URLs per event type and what is shown.
 */
public class HuaweiAdResponse {
    /**
     * Null when the answer has no ads key. Each element carries only its id.
     */
    @SerializedName("ads")
    public List<Ad> ads;

    /**
     * Ad holds only the ad id, and its materials are not nested under it.
     */
    public static class Ad {
        @SerializedName("id")
        public String id;
    }

    public static class AdData {

        public static class AdMaterial {
            /**
             * The price as a double. It is 0 when absent, since Gson leaves primitives at their
             * default.
             */
            @SerializedName("ecpm")
            public double ecpm;
            @SerializedName("interactionType")
            public int interactionType;
            @SerializedName("materialType")
            public int materialType;
            /**
             * URLs for the notice of the auction outcome. Each is null when not sent.
             */
            @SerializedName("biddingSuccessUrl")
            public String biddingSuccessUrl;
            @SerializedName("biddingFailUrl")
            public String biddingFailUrl;
            /**
             * One entry per event type. A type may carry several URLs, and the list keeps the JSON
             * order.
             */
            @SerializedName("trackEvents")
            public List<TrackEvent> trackEvents;
            @SerializedName("materialInfo")
            public MaterialInfo materialInfo;

            /**
             * type is a free string, and no constants for it are defined here.
             */
            public static class TrackEvent {
                @SerializedName("type")
                public String type;
                @SerializedName("urls")
                public List<String> urls;
            }

            public static class MaterialInfo {
                @SerializedName("title")
                public String title;
                @SerializedName("description")
                public String description;
                /**
                 * Several images may come, and width and height are stored per image as given.
                 */
                @SerializedName("images")
                public List<ImageInfo> images;
                @SerializedName("appVersion")
                public String appVersion;
                @SerializedName("deepLink")
                public String deepLink;
                @SerializedName("landingUrl")
                public String landingUrl;
                /**
                 * The button text and the video's length travel together in this object.
                 */
                @SerializedName("buttonInfo")
                public ButtonInfo buttonInfo;
                @SerializedName("extraInfo")
                public ExtraInfo extraInfo;

                public static class ImageInfo {
                    @SerializedName("url")
                    public String url;
                    @SerializedName("width")
                    public int width;
                    @SerializedName("height")
                    public int height;
                }

                public static class ButtonInfo {
                    @SerializedName("text")
                    public String text;
                    /** Seconds. */
                    @SerializedName("videoDuration")
                    public long videoDuration;
                }

                /**
                 * fallbackPackageName is a separate key from packageName, and both are kept as
                 * received.
                 */
                public static class ExtraInfo {
                    @SerializedName("packageName")
                    public String packageName;
                    @SerializedName("fallbackPackageName")
                    public String fallbackPackageName;
                    @SerializedName("appName")
                    public String appName;
                    @SerializedName("appTitle")
                    public String appTitle;
                    @SerializedName("developer")
                    public String developer;
                    @SerializedName("privacyUrl")
                    public String privacyUrl;
                    @SerializedName("introduceUrl")
                    public String introduceUrl;
                    @SerializedName("introduceText")
                    public String introduceText;
                    @SerializedName("appFlag")
                    public String appFlag;
                    @SerializedName("apkSize")
                    public long apkSize;
                    @SerializedName("iconUrl")
                    public String iconUrl;
                    /**
                     * Free key-value pairs kept as a list, so duplicate keys and their order
                     * survive parsing.
                     */
                    @SerializedName("extraEntries")
                    public List<ExtraEntry> extraEntries;

                    public static class ExtraEntry {
                        @SerializedName("key")
                        public String key;
                        @SerializedName("value")
                        public String value;
                    }
                }
            }
        }
    }
}
