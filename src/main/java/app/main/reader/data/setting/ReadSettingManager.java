package app.main.reader.data.setting;

import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.CoinExcChangeBean;

import app.bi.AppPrefs;

/**
 * Holds the reader's display settings (ReadSettingInfo), kept through AppPrefs.
 */
public class ReadSettingManager {
    private static final ReadSettingManager instance = new ReadSettingManager();

    private ReadSettingInfo readSettingInfo;
    private CoinExcChangeBean coinConfig;

    public static ReadSettingManager getInstance() {
        return instance;
    }

    /** The settings, loaded on first use; defaults when none are stored. */
    public synchronized ReadSettingInfo getReadSettingInfo() {
        if (readSettingInfo == null) refresh();
        return readSettingInfo;
    }

    /** Stores the held settings. */
    public synchronized void save() {
        if (readSettingInfo != null) AppPrefs.saveReadSettingInfo(readSettingInfo);
    }

    /** Reloads the settings from storage (e.g. after the account changed). */
    public synchronized void refresh() {
        ReadSettingInfo stored = AppPrefs.getReadSettingInfo();
        readSettingInfo = stored != null ? stored : new ReadSettingInfo();
    }

    /** The coin-exchange config of the last reading config (ad-free time, VIP, listen time for coins); null until one came. */
    public synchronized CoinExcChangeBean getConfig() {
        return coinConfig;
    }

    public synchronized void setConfig(CoinExcChangeBean config) {
        coinConfig = config;
    }
}
