package app.reader.core.ui.saas.config;

/** The server's floating entry on the personal page (an icon opening a link or a reward ad). */
public class SaasConfig {
    public Item floatItem;

    public static class Item {
        /** 1: a tap plays the reward ad; otherwise it opens jumpUrl. */
        public int openType;
        public String iconUrl;
        public String jumpUrl;
    }
}
