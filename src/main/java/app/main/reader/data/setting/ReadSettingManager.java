package app.main.reader.data.setting;

import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.CoinExcChangeBean;

import app.bi.AppPrefs;

/**
 * Holds the reader's display settings (ReadSettingInfo), kept through AppPrefs, and the coin
 * exchange offers of the reading config (UserReadCfg.coinExchange) once the reading screen loaded it.
 */
public class ReadSettingManager {
    private static final ReadSettingManager instance = new ReadSettingManager();

    private ReadSettingInfo readSettingInfo;
    private volatile CoinExcChangeBean config;
    /** A book's update-push switch changed: the web page showing it asks its state again. */
    public volatile boolean needRefreshPushState;
    /** The push state last told to the book's page (1 on, 0 off). */
    public volatile int bookPushState;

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
    public CoinExcChangeBean getCoinExchangeBean() {
        return config;
    }

    public void setCoinExchange(CoinExcChangeBean bean) {
        config = bean;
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

    /** The coin exchange offers; null until the reading config arrived. */
    public CoinExcChangeBean getConfig() {
        return config;
    }

    public void setConfig(CoinExcChangeBean config) {
        this.config = config;
    }

    /** The offline download offer (its pop-up switch); null when none is known. */
    public CoinExcChangeBean.ExchangeOffLineDlBean getOffLineDlBean() {
        CoinExcChangeBean c = config;
        return c == null ? null : c.getExchangeOffLineDl();
    }

    private volatile String sevenSignAdFeeText = "";
    private volatile int dailyReadAge;

    /** The seven-day sign-in's ad-free offer text from the reading config ("" when none). */
    public void setSevenSignAdFeeText(String text) {
        sevenSignAdFeeText = text == null ? "" : text;
    }

    /** Today's reading seconds as the server counted them (the reading config's dailyReadAge). */
    public void setDailyReadAge(int seconds) {
        dailyReadAge = seconds;
    }

    /** Seconds read in the open reading screen: its ticks add to it; the screen clears it when it closes. */
    public volatile int sessionCount;
    /** The reading screen's gold-task popup type shown today (1 free-ad, 2 VIP exchange; 0 none yet, or a new day began). */
    private volatile int goldPopupType;

    public void addReadTime(int seconds) {
        if (seconds > 0) sessionCount += seconds;
    }

    public int getReadTime() {
        return sessionCount;
    }

    public int getGoldPopupType() {
        return goldPopupType;
    }

    public void setGoldPopupType(int type) {
        goldPopupType = type;
    }
}
