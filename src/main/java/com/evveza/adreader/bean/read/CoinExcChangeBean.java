package com.evveza.adreader.bean.read;

import java.util.List;

/**
 * What coins can be exchanged for (from the server's reading config): VIP, ad-free time,
 * listening time, auto page turning and offline downloads, each with its levels and the pop-ups
 * offering it; and the text links shown at chapter ends.
 */
public class CoinExcChangeBean {

    private ExchangeVipBean exchangeVip;
    private ExchangeFreeAdsBean exchangeFreeAds;
    private ExchangeListenBkBean exchangeListenBk;
    private ExchangeVolPagingBean exchangeAutoPaging;
    private List<TextLinkBean> textLinkList;
    private ExchangeOffLineDlBean exchangeOffLineDl;

    public ExchangeVipBean getExchangeVip() {
        return exchangeVip;
    }

    public ExchangeFreeAdsBean getExchangeFreeAds() {
        return exchangeFreeAds;
    }

    public ExchangeListenBkBean getExchangeListenBk() {
        return exchangeListenBk;
    }

    public ExchangeVolPagingBean getExchangeAutoPaging() {
        return exchangeAutoPaging;
    }

    public List<TextLinkBean> getTextLinkList() {
        return textLinkList;
    }

    public ExchangeOffLineDlBean getExchangeOffLineDl() {
        return exchangeOffLineDl;
    }

    /** One exchange level: coins for amount (days, minutes ...), with a first-time price. */
    public static class LevelListBean {
        private int id;
        private String name;
        private int amount;
        private int coins;
        /** 1: the first exchange is at firstCoins. */
        private int isFirst;
        private int firstCoins;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getAmount() {
            return amount;
        }

        public int getCoins() {
            return coins;
        }

        public int getIsFirst() {
            return isFirst;
        }

        public int getFirstCoins() {
            return firstCoins;
        }
    }

    /** A pop-up offering an exchange while reading: shown after readAge minutes, count times, interval apart. */
    public static class PopupSwBean {
        /** 1: on. */
        private int status;
        private int readAge;
        private int count;
        private int interval;

        public int getStatus() {
            return status;
        }

        public int getReadAge() {
            return readAge;
        }

        public int getCount() {
            return count;
        }

        public int getInterval() {
            return interval;
        }
    }

    /** Coins for VIP time. */
    public static class ExchangeVipBean {
        private int id;
        private List<LevelListBean> levelList;
        private ReadPopupSwBean readPopupSw;
        private PopupSwBean menuTipsHungUpSw;

        public int getId() {
            return id;
        }

        public List<LevelListBean> getLevelList() {
            return levelList;
        }

        public ReadPopupSwBean getReadPopupSw() {
            return readPopupSw;
        }

        /** The menu's tip offering VIP (status 2: off). */
        public PopupSwBean getMenuTipsHungUpSw() {
            return menuTipsHungUpSw;
        }

        /** The reading page's VIP pop-up. */
        public static class ReadPopupSwBean extends PopupSwBean {
        }
    }

    /** Coins for ad-free time. */
    public static class ExchangeFreeAdsBean {
        private int id;
        private List<LevelListBean> levelList;
        private ExchangeVipBean.ReadPopupSwBean readPopupSw;
        /** How many exchanges a user may make a day. */
        private int userDailyExchangeCnt;

        public int getId() {
            return id;
        }

        public List<LevelListBean> getLevelList() {
            return levelList;
        }

        public ExchangeVipBean.ReadPopupSwBean getReadPopupSw() {
            return readPopupSw;
        }

        public int getUserDailyExchangeCnt() {
            return userDailyExchangeCnt;
        }
    }

    /** Coins for listening time. */
    public static class ExchangeListenBkBean {
        private List<LevelListBean> levelList;
        /** 1: the listening dialog offers the exchange. */
        private int listenBkPopupSw;

        public List<LevelListBean> getLevelList() {
            return levelList;
        }

        public int getListenBkPopupSw() {
            return listenBkPopupSw;
        }
    }

    /** Coins for auto page turning. */
    public static class ExchangeVolPagingBean {
        private int id;
        private int coins;
        /** 1: only logged-in users may exchange. */
        private int needLogin;

        public int getId() {
            return id;
        }

        public int getCoins() {
            return coins;
        }

        public int getNeedLogin() {
            return needLogin;
        }
    }

    /** Coins for offline downloads of a book. */
    public static class ExchangeOffLineDlBean {
        /** 1: the download dialog offers the exchange. */
        private int offLineDlPopupSw;

        public int getOffLineDlPopupSw() {
            return offLineDlPopupSw;
        }
    }

    /** A text link at a chapter end: its type, text and how often it shows (percent). */
    public static class TextLinkBean {
        private int type;
        private String description;
        private int exposeRatio;

        public int getType() {
            return type;
        }

        public String getDescription() {
            return description;
        }

        public int getExposeRatio() {
            return exposeRatio;
        }

        public void setExposeRatio(int exposeRatio) {
            this.exposeRatio = exposeRatio;
        }
    }
}
