package app.core.reader.util.config;

/**
 * The reading part of the app config, kept in memory once loaded (null until then: callers then
 * use the defaults).
 */
public final class AppConfigCache {
    private static final AppConfigCache INSTANCE = new AppConfigCache();

    /** Reading-page switches of the app config. */
    public static class ReadConfig {
        /** 1: a tap on an ad's close asks first (the ignore-ad sheet); 0: it closes at once. */
        public int showIgnoreAdDlg = 1;

        public boolean isShowIgnoreAdDlg() {
            return showIgnoreAdDlg == 1;
        }
    }

    private volatile ReadConfig readConfig;

    private AppConfigCache() {
    }

    public static AppConfigCache getInstance() {
        return INSTANCE;
    }

    public ReadConfig getReadConfig() {
        return readConfig;
    }

    public void setReadConfig(ReadConfig readConfig) {
        this.readConfig = readConfig;
    }
}
