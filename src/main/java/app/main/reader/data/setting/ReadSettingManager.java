package app.main.reader.data.setting;

import com.evveza.adreader.bean.app.ReadSettingInfo;

import app.bi.AppPrefs;

/**
 * Holds the reader's display settings (ReadSettingInfo), kept through AppPrefs.
 */
public class ReadSettingManager {
    private static final ReadSettingManager instance = new ReadSettingManager();

    private ReadSettingInfo readSettingInfo;
    /** A book's update-push switch changed: the web page showing it asks its state again. */
    public volatile boolean needRefreshPushState;
    /** The push state last told to the book's page (1 on, 0 off). */
    public volatile int bookPushState;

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
}
