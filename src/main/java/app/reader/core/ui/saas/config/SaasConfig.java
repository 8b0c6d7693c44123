package app.reader.core.ui.saas.config;

/** The server's floating entry on the personal page (an icon opening a link or a reward ad). */
public class SaasConfig {
    public Item floatItem;

    public static class Item {
        /** 1: a tap opens the read-time tasks sheet; otherwise it opens jumpUrl (a reward ad when that is empty). */
        public int openType;
        public String iconUrl;
        public String jumpUrl;
    }
}
