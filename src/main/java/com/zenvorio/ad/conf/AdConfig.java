package com.zenvorio.ad.conf;

import com.google.gson.annotations.SerializedName;
import com.zenvorio.common.BaseEntity;

import lib.app.ad.config.AdContent;
import lib.app.ad.config.PoolConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class AdConfig extends BaseEntity<AdConfig.SiteConfig> {

    public static class SiteConfig {

        @SerializedName("siteCfgId")
        public int siteCfgId;
        @SerializedName("timeout")
        public int timeout;
        @SerializedName("poolConfig")
        public PoolConfig poolConfig;
        @SerializedName("defaultAdContentList")
        public ArrayList<AdContent> defaultAdContents;
        @SerializedName("adContentList")
        public ArrayList<AdContent> adContents;
        @SerializedName("enableMatNotify")
        public int enableMatNotify;
        /**
         * The JSON key "extra2" fills extraData.
         */
        @SerializedName("extra2")
        public HashMap<String, String> extraData;
        @SerializedName("reportAdPool")
        public boolean reportAdPool;
    }
}
