package app.base.reader.util.config;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.block.BlockConfig;
import com.evveza.common.database.DefaultKV;

import app.bi.AppPrefs;
import app.core.reader.util.JsonUtil;

/**
 * Holds the latest app configuration from the server (AppBasicInfo) and the red-dot link. The
 * configuration is stored, so the last one is available at the next start before the server
 * answers.
 */
public class TaskRepository {
    static final String APP_INFO_KEY = "app_basic_info";
    private static final TaskRepository instance = new TaskRepository();

    private volatile AppBasicInfo appBasicInfo;
    private volatile String redDotLink = "";

    public static TaskRepository getInstance() {
        return instance;
    }

    /** Loads the stored configuration. */
    public void init(Context context) {
        String json = DefaultKV.getInstance(context).getValue(APP_INFO_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            appBasicInfo = JsonUtil.fromJson(json, AppBasicInfo.class);
            if (appBasicInfo != null) RecommendState.getInstance().config = appBasicInfo.commonConf;
            if (appBasicInfo != null) RecommendState.getInstance().saasConfig = appBasicInfo.saasConfig;
        }
    }

    /** Keeps and stores a configuration the server sent; null is ignored. */
    public void updateAppInfo(AppBasicInfo info) {
        if (info == null) return;
        appBasicInfo = info;
        RecommendState.getInstance().config = info.commonConf;
        RecommendState.getInstance().saasConfig = info.saasConfig;
        JsonUtil.putString(APP_INFO_KEY, JsonUtil.toJson(info));
    }

    /** The latest configuration, null before any is stored. */
    public AppBasicInfo getAppBasicInfo() {
        return appBasicInfo;
    }

    /** The shelf's reading-time setting, null before a configuration is stored. */
    public AppBasicInfo.ReadTimeConfig getReadTimeConfig() {
        AppBasicInfo info = appBasicInfo;
        return info == null ? null : info.readTimeConfig;
    }

    /** Which paid features the pages show; null before a configuration names one (then all show). */
    public BlockConfig getBlockConfig() {
        AppBasicInfo info = appBasicInfo;
        return info == null ? null : info.blockCfg;
    }

    /** The server's settings value; when it changes the personal page marks its settings entry. */
    public String getSettingValue() {
        AppBasicInfo info = appBasicInfo;
        return info == null || info.settingValue == null ? "" : info.settingValue;
    }

    public boolean isGameEntry() {
        AppBasicInfo info = appBasicInfo;
        return info != null && info.gameEntry == 1;
    }

    /** The gold-for-VIP exchange offer, null when the configuration has none. */
    public AppBasicInfo.GoldVipInfo getGoldVipInfo() {
        AppBasicInfo info = appBasicInfo;
        return info == null ? null : info.goldVipInfo;
    }

    public AppBasicInfo.ChestTaskBean getChestTask() {
        AppBasicInfo info = appBasicInfo;
        return info == null ? null : info.getChestTask();
    }

    /** How the store offers the last-read book: 2 shows its card; 0 before a configuration is stored. */
    public int getHistoryReadType() {
        AppBasicInfo info = appBasicInfo;
        return info == null ? 0 : info.historyReadType;
    }

    /** Whether the store's tabs and section headers show image titles instead of text. */
    public boolean isImageTitleMode() {
        AppBasicInfo info = appBasicInfo;
        return info != null && info.storeTitleImage == 1;
    }

    public void setRedDotLink(String link) {
        redDotLink = link == null ? "" : link;
    }

    public String getRedDotLink() {
        return redDotLink;
    }

    /** The signed-in user's token ("" when nobody is signed in). */
    public String getUserToken() {
        return AppPrefs.getToken();
    }

    public String getUserId() {
        return AppPrefs.getUserId();
    }

    /** The VIP purchase page of the configuration ("" before one names it). */
    public String getOpenVipUrl() {
        AppBasicInfo info = appBasicInfo;
        return info == null || info.urLs == null || info.urLs.vipUrl == null ? "" : info.urLs.vipUrl;
    }
}
