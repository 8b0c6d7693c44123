package reader.app.ad.exchange.model;

/**
 * The coins-for-ad-free offer popped on the reading page: on or off, after how many seconds of
 * reading, and its first level's coins and name.
 */
public class ReadPopupConfig {
    public boolean enabled;
    public int readAge;
    public int amount;
    public String title = "";
}
