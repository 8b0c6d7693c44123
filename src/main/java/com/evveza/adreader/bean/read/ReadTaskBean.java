package com.evveza.adreader.bean.read;

import java.util.List;

/**
 * The daily reading-time task (from the server): tiers of reading minutes and what each pays.
 */
public class ReadTaskBean {

    private ReadAgeBean readAge;
    /** Minutes read today. */
    private int dailyReadAge;

    public ReadAgeBean getReadAge() {
        return readAge;
    }

    public int getDailyReadAge() {
        return dailyReadAge;
    }

    /** The task and its tiers. */
    public static class ReadAgeBean {
        private int id;
        private int dailyReadAge;
        private List<ListBean> list;

        public int getId() {
            return id;
        }

        public int getDailyReadAge() {
            return dailyReadAge;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** One tier: read duration minutes to get amount (coins, or cash for type 2). */
        public static class ListBean {
            private int duration;
            private int amount;
            private int coins;
            private int type;
            /** The tier's claim state. */
            private int status;

            public int getDuration() {
                return duration;
            }

            public int getAmount() {
                return amount;
            }

            public int getCoins() {
                return coins;
            }

            public int getType() {
                return type;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
