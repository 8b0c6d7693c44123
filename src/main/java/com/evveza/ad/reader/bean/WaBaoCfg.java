package com.evveza.ad.reader.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The treasure-dig (wabao) activity's config from the server: its id, how many digs are left, and
 * its display config (the rule text).
 */
public class WaBaoCfg {
    @SerializedName("id")
    private int id;
    @SerializedName("times")
    public int times;
    @SerializedName("config")
    private Config config;

    public int getId() {
        return id;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        @SerializedName("rule")
        public String rule;
    }
}
