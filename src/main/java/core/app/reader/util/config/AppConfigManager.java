/*
 * Each getter reads the AppBasicInfo from TaskRepository afresh and pulls one field out of it, so
 * callers always see whatever the repository holds at that moment. A missing info object gives
 * null for object fields. Some fields get defaults instead: an empty sign-in bean, an empty
 * message version and the shelf as the start tab. The tab getters share one lookup that matches by
 * tab index.
 */
package core.app.reader.util.config;

import com.evveza.adreader.bean.app.AppBasicInfo;

import java.util.List;

import app.base.reader.util.config.TaskRepository;

/** The main screen's view of the app info (AppBasicInfo, kept by TaskRepository). */
public class AppConfigManager {
    private static final AppConfigManager instance = new AppConfigManager();

    public static AppConfigManager getInstance() {
        return instance;
    }

    public AppBasicInfo getAppBasicInfo() {
        // No copy is cached here: every getter below calls this once per use.
        return TaskRepository.getInstance().getAppBasicInfo();
    }

    /** The third tab's configuration (index 3), null when none is sent. */
    public AppBasicInfo.TabConfListBean getTab3Config() {
        return tabConfig(3);
    }

    /** The fourth tab's configuration (index 4). */
    public AppBasicInfo.TabConfListBean getTab4Config() {
        return tabConfig(4);
    }

    /**
     * Scans the list in order and returns the first non-null bean with a matching index, so of two
     * beans with index 3 the earlier wins. A null info object, a null list or no match gives null.
     */
    private AppBasicInfo.TabConfListBean tabConfig(int index) {
        AppBasicInfo info = getAppBasicInfo();
        if (info == null || info.tabConfList == null) return null;
        for (AppBasicInfo.TabConfListBean bean : info.tabConfList) {
            if (bean != null && bean.index == index) return bean;
        }
        return null;
    }

    public AppBasicInfo.BenefitBubble getBenefitBubble() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.benefitBubble;
    }

    public AppBasicInfo.BenefitConf getBenefitConfig() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.benefitConf;
    }

    public AppBasicInfo.ChestTaskBean getChestTask() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.chestTask;
    }

    public List<AppBasicInfo.DesktopWidget> getDesktopWidgets() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null ? null : info.desktopWidgets;
    }

    /** The cash seven-day sign-in's button (an empty one when none is sent). */
    public AppBasicInfo.Cash7SignInBean getCash7SignIn() {
        AppBasicInfo info = getAppBasicInfo();
        // When none is sent, a new empty bean is built on each call and stored nowhere, so callers
        // need no null check but changes to it are not kept.
        return info == null || info.cash7SignIn == null ? new AppBasicInfo.Cash7SignInBean() : info.cash7SignIn;
    }

    public String getMsgVersion() {
        AppBasicInfo info = getAppBasicInfo();
        return info == null || info.msgVersion == null ? "" : info.msgVersion;
    }

    /** The configured first tab (1 shelf when none). */
    public int getStartTab() {
        AppBasicInfo info = getAppBasicInfo();
        // Zero counts as unset: startTab 0 gives 1 and startTab 3 gives 3; any other value,
        // negative included, is returned as it is.
        return info == null || info.startTab == 0 ? 1 : info.startTab;
    }
}
