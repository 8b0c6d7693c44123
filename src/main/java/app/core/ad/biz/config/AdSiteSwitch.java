package app.core.ad.biz.config;

import sh.ad.config.AdSdk;
import com.evveza.common.database.DefaultKV;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.ad.manager.AdManager;
import app.sdk.ad.store.AdEndTimeStore;

/**
 * The ad sites' switches and reward-video rules for the reading page: a site shows ads only for a
 * user with ads and while its switch is on; a reward video at a site may be watched up to its
 * daily limit; a video at the free-ad site (14) gives minutes of ad-free reading, added to the
 * ad-free time left (AdEndTimeStore). The counts are per day, kept in DefaultKV. A site's switch,
 * limit and minutes default to on, 5 a day and 30 minutes until the ad config sets them (setSite).
 */
public final class AdSiteSwitch {
    public static final int SITE_FREE_AD = 14;
    static final int DEFAULT_DAILY_LIMIT = 5;
    static final int DEFAULT_MINUTES = 30;

    private static final AdSiteSwitch INSTANCE = new AdSiteSwitch();

    public static AdSiteSwitch getInstance() {
        return INSTANCE;
    }

    private static DefaultKV kv() {
        return DefaultKV.getInstance(AdSdk.getAppContext());
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** The ad config of a site: switch, reward videos a day, ad-free minutes per video. */
    public void setSite(int site, boolean on, int dailyLimit, int minutes) {
        kv().putValue("ad_site_on_" + site, on);
        kv().putValue("ad_site_limit_" + site, dailyLimit);
        kv().putValue("ad_site_minutes_" + site, minutes);
    }

    /** The site's switch. */
    public boolean isAdSwitchOn(int site) {
        return kv().getValue("ad_site_on_" + site, true);
    }

    /** The action (ad site) is on for this user. */
    public boolean isActionEnabled(int site) {
        return hasAd(site);
    }

    /** The site may show an ad now: a user with ads and the switch on. */
    public boolean hasAd(int site) {
        return AdManager.getInstance().isAdEnabled() && isAdSwitchOn(site);
    }

    /** A reward video may be shown at the site now. */
    public boolean hasRewardVideo(int site) {
        return hasAd(site) && getRewardProgress(site) < getDailyLimit(site);
    }

    /** Reward videos for ad-free time are left today at the site. */
    public boolean hasFreeAdChance(int site) {
        return getRewardProgress(site) < getDailyLimit(site);
    }

    /** Minutes of ad-free reading one video at the site gives. */
    public int getRewardDuration(int site) {
        return kv().getValue("ad_site_minutes_" + site, DEFAULT_MINUTES);
    }

    /** Reward videos watched at the site today. */
    public int getRewardProgress(int site) {
        return kv().getValue("ad_site_count_" + site + "_" + today(), 0);
    }

    public int getDailyLimit(int site) {
        return kv().getValue("ad_site_limit_" + site, DEFAULT_DAILY_LIMIT);
    }

    /** Ad-free time is left. */
    public boolean hasFreeAdDuration() {
        return AdEndTimeStore.isAdFree();
    }

    /**
     * A reward video at the site was watched to its reward: counted for today; at the free-ad site
     * the ad-free time grows by the site's minutes (from now, or from its end while it lasts).
     */
    public void onRewarded(int site) {
        kv().putValue("ad_site_count_" + site + "_" + today(), getRewardProgress(site) + 1);
        if (site == SITE_FREE_AD) {
            long start = Math.max(System.currentTimeMillis(), AdEndTimeStore.getEndTime());
            AdEndTimeStore.setEndTime(start + getRewardDuration(site) * 60_000L);
        }
    }
}
