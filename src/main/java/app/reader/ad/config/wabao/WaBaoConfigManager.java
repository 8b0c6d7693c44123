package app.reader.ad.config.wabao;

import com.evveza.ad.reader.bean.WaBaoCfg;

/**
 * Holds the treasure-dig activity's config that came with the user's read config, for the screens
 * that show the activity.
 */
public final class WaBaoConfigManager {
    private static final WaBaoConfigManager INSTANCE = new WaBaoConfigManager();
    private volatile WaBaoCfg config;

    private WaBaoConfigManager() {
    }

    public static WaBaoConfigManager getInstance() {
        return INSTANCE;
    }

    public void setShowConf(WaBaoCfg config) {
        this.config = config;
    }

    /** The config last set; null before the read config arrived. */
    public WaBaoCfg getConfig() {
        return config;
    }
}
