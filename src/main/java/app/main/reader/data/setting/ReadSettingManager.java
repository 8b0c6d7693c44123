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
    private CoinExcChangeBean coinExchangeBean;

    /** The trace of the temporary (not yet shelved) book being opened, passed on to the reader. */
    public String tmpBookTrace = "";

    public static ReadSettingManager getInstance() {
        return instance;
    }

    /** The settings, loaded on first use; defaults when none are stored. */
    public synchronized ReadSettingInfo getReadSettingInfo() {
        if (readSettingInfo == null) refresh();
        return readSettingInfo;
    }

    /** The coin exchanges offered to the user (from the reading task configuration), null before it arrived. */
    public synchronized CoinExcChangeBean getCoinExchangeBean() {
        return coinExchangeBean;
    }

    public synchronized void setCoinExchange(CoinExcChangeBean bean) {
        coinExchangeBean = bean;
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
}
