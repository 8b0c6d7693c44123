/*
 * Holds one DSP server answer as plain public fields, with no logic or checks of its own. The
 * answer is a template setting plus a list of items, each wrapping one AdData. AdData carries the
 * ad's pricing and bidding values, its MacroSet of placeholder names, its Tracking lists of URLs
 * per event, and its material as image, video and app lists with texts and links. Every field is
 * mutable and starts at Java's default, so an int the server omits reads 0 and an omitted string,
 * list or nested object reads null. Readers must check each one before use.
 */
package ad.dsp.nativead.bridge;

import java.util.List;

/**
 * The DSP server's ad answer: the template to show it in, and per ad its channel, price and bid
 * values, the macro names its tracking URLs use, the tracking URLs per event, and its material.
 */
public class AdResponse {
    /**
     * One template setting serves the whole answer rather than each item; it is null when absent,
     * so read templateType only after a null check.
     */
    public TemplateConfig templateConfig;
    /**
     * Each item holds one AdData; both the list and any adData inside it may be null.
     */
    public List<AdResponseItem> items;

    public static class TemplateConfig {
        public int templateType;
    }

    /**
     * AdResponseItem adds nothing but the adData wrapper, so every ad value is reached as
     * item.adData.
     */
    public static class AdResponseItem {
        public AdData adData;

        public static class AdData {
            public String channelCode;
            /**
             * Holds names, not values: each field names the placeholder that this ad's tracking
             * URLs use for one value.
             */
            public MacroSet macro;
            /**
             * Each list holds every URL to call for one event and is null when the server sends
             * none for that event.
             */
            public Tracking tracking;
            /**
             * With priceType 0 the price macro takes this int, so price 150 fills in 150.
             */
            public int price;
            /** 0: the price macro takes price; else it takes bidPriceStr. */
            public int priceType;
            /**
             * Feeds the price macro only when priceType is not 0; for example, priceType 1 with
             * bidPriceStr 1.5 fills in 1.5.
             */
            public String bidPriceStr;
            /** 2 marks a bidding ad. */
            public int bidType;
            public int bidFloor;
            public String bidToken;
            public String interactionId;
            public String adId;
            public String failValue;
            public String reportUrl;
            public String userAgent;
            public int coordType;
            public int shakeType;
            public int clickCoordType;
            public String clickMacroValue;
            public String shakeMacroValue;
            public int shakeSensitivity;
            public int behavior;
            public int materialType;
            public int adType;
            /**
             * Each material list may be null or empty when the server sends none of that kind.
             */
            public List<ImageInfo> images;
            public List<VideoInfo> videos;
            public List<AppInfo> appInfos;
            public String descPrefix;
            public String descSuffix;
            public String title;
            public String subtitle;
            public String logoUrl;
            public String score;
            public String extra;
            public int validMinutes;
            public String deepLinkUrl;
            public String deepLinkFailUrl;
            public String landingUrl;
            public int refreshMode;
            public int refreshTime;
            public int bannerBidRefreshTime;
            public String bookId;

            /** The placeholder names this ad's URLs use for each value; an empty name is not filled. */
            public static class MacroSet {
                public String statusMacro;
                public String failMacro;
                public String clickXMacro;
                public String clickYMacro;
                public String clickZMacro;
                public String clickRotationMacro;
                public String interactiveMode;
                public String shakeXMacro;
                public String shakeYMacro;
                public String shakeZMacro;
                public String progressMacro;
                public String durationMacro;
                public String progressSecondsMacro;
                public String durationSecondsMacro;
                public String timestampMacro;
                public String timestampMsMacro;
                public String timestampSecMacro;
                public String requestTimeMsMacro;
                public String requestTimeSecMacro;
                public String widthMacro;
                public String heightMacro;
                public String deviceIdMacro;
                public String userAgentMacro;
                public String priceMacro;
                public String imeiMacro;
                public String imeiMd5Macro;
                public String oaidMacro;
                public String macMacro;
                public String macMd5Macro;
                public String extraMacro;
            }

            public static class Tracking {
                public List<String> viewClickUrls;
                public List<String> exposureUrls;
                public List<String> appletSuccessUrls;
                public List<String> startAppSuccessUrls;
                public List<String> startAppFailUrls;
                public List<String> startAppByNameSuccessUrls;
                public List<String> videoPlayUrls;
                public List<String> videoPauseUrls;
                public List<String> videoResumeUrls;
                public List<String> videoFinishUrls;
                public List<String> progress25Urls;
                public List<String> progress50Urls;
                public List<String> progress75Urls;
                public List<String> installStartUrls;
                public List<String> downloadStartUrls;
                public List<String> downloadCompleteUrls;
                public List<String> biddingSuccessUrls;
                public List<String> biddingFailUrls;
            }

            public static class ImageInfo {
                public String imageUrl;
                public int width;
                public int height;
            }

            public static class VideoInfo {
                public String playUrl;
                public String videoUrl;
                public int width;
                public int height;
                public long size;
                /** Seconds. */
                public int duration;
                public String coverUrl;
            }

            public static class AppInfo {
                public String appName;
                public String appVersion;
                public String appId;
                public String appSize;
                public String developer;
                public String version;
                /**
                 * Permissions are a list of key and value entries rather than a map, so their
                 * order is kept and a key may appear twice.
                 */
                public List<AppInfoEntry> permissions;
                public String introduceUrl;
                public String introduceText;
                public String iconUrl;
                public String packageName;

                /**
                 * One entry of the permissions list; either part may be null.
                 */
                public static class AppInfoEntry {
                    public String entryKey;
                    public String entryValue;
                }
            }
        }
    }
}
