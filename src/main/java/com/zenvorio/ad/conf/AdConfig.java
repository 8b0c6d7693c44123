/*
 * Keeps the ad site configuration last cached as JSON in the default key-value store. init parses
 * it with Gson into a process-wide instance, and getCurrent reads it. SiteConfig maps the server's
 * JSON keys onto fields.
 */
package com.zenvorio.ad.conf;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zenvorio.common.BaseEntity;

import app.core.common.ad.content.AdContent;
import lib.app.ad.config.PoolConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class AdConfig extends BaseEntity<AdConfig.SiteConfig> {
    static final String CACHE_KEY = "ad_site_config";
    /**
     * Volatile, so a value assigned by init on one thread is seen by getCurrent on any other.
     */
    private static volatile AdConfig current;

    /** Loads the last site config stored (JSON under "ad_site_config"), so ads can start before the server answers. */
    public static void init(Context context) {
        String json = DefaultKV.getInstance(context).getValue(CACHE_KEY, "");
        // A missing or empty entry returns without touching current, so a value already loaded
        // stays.
        if (TextUtils.isEmpty(json)) return;
        try {
            current = new Gson().fromJson(json, AdConfig.class);
        } catch (RuntimeException e) {
            // Gson signals malformed JSON with a RuntimeException. current is then cleared, and
            // getCurrent returns null.
            current = null;
        }
    }

    /** The site config loaded by init, null when none was stored. */
    public static AdConfig getCurrent() {
        return current;
    }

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
         * The JSON key "extra2" fills extraData. Keys absent from the JSON leave fields at 0,
         * false or null.
         */
        @SerializedName("extra2")
        public HashMap<String, String> extraData;
        @SerializedName("reportAdPool")
        public boolean reportAdPool;
    }
}
