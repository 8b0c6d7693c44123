package app.core.reader.ui.config.bean;

/**
 * Common configuration from the server; tokenData is the store's floating icon (null while there
 * is none).
 */
public class CommonBean {
    public TokenData tokenData;

    /** The floating icon: jumpType 1 opens the read-time task sheet, otherwise jumpUrl. */
    public static class TokenData {
        public int jumpType;
        public String jumpUrl;
        public String iconUrl;
    }
}
