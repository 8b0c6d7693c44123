package com.evveza.adreader.bean.task;

import java.util.List;

/**
 * The reading timer's coin task (from the server): every duration seconds of reading pays coins,
 * at most maxTimes a day; the amount is drawn from confs by weight.
 */
public class ReadTaskConf {

    private int duration;
    private int maxTimes;
    private int doneTimes;
    private List<CoinsConf> confs;

    public int getDuration() {
        return duration;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    /** How often the task has paid today. */
    public int getDoneTimes() {
        return doneTimes;
    }

    public List<CoinsConf> getConfs() {
        return confs;
    }

    /** One possible amount and its weight in the draw. */
    public static class CoinsConf {
        private int coins;
        private int weight;

        public int getCoins() {
            return coins;
        }

        public int getWeight() {
            return weight;
        }
    }
}
