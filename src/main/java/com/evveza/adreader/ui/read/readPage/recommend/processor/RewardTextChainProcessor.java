/*
 * Decides whether a chapter-end promotion fits on the reading page, picks one configured text-link
 * type by weighted random choice, then renders it either as a plain text link or as a reward-video
 * tip with progress. createView must run first because it binds tipView and contentView.
 * shouldShow then gates display and sets rewardType, which loadContent, refreshTipStyle and the
 * click handlers all read. Text-link clicks open dialogs or post an event, while tip clicks build
 * a slot-14 reward video through createRewardAd, whose listener logs the reward and stores an
 * ad-free end time when a FaultBean exists.
 */
package com.evveza.adreader.ui.read.readPage.recommend.processor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.evveza.ad.reader.view.RewardTipView;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.bean.read.CoinExcChangeBean;
import com.evveza.adreader.ui.read.CoinExcDialog;
import com.evveza.adreader.ui.read.IgnoreAdDialogFragment;
import com.evveza.common.YYLog;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import sh.ad.config.AdSdk;
import app.core.ad.api.listener.reward.AdCallbackUtil;
import app.core.ad.api.listener.reward.RewardAdListener;
import adsdk.core.ad.base.slot.AdSlot;
import app.ad.core.base.response.RewardItem;
import app.sdk.ad.store.AdEndTimeStore;
import app.sdk.ad.config.bean.FaultBean;
import app.main.ad.load.reward.request.RewardAdRequest;
import app.core.config.AppConfig;
import app.reader.core.ui.shelf.base.ReadStatsReporter;
import app.reader.common.data.DateUtil;
import lib.app.common.sign.SignInfoStore;
import app.ad.manager.AdManager;
import app.base.service.ServiceLocator;
import app.bi.AppPrefs;
import app.bi.BiStoreEngine;
import app.sdk.common.base.event.CoinExcEvent;
import app.main.reader.data.setting.ReadSettingManager;
import app.core.main.widget.ToastUtil;
import app.config2.DateFormatter;
import app.core.report.reward.RewardReporter;
import app.core.ad.biz.config.AdSiteSwitch;
import app.readtime.task.BaseRecommendView;

/**
 * 章末文字链处理器
 */
public class RewardTextChainProcessor extends BaseRecommendView {
    /**
     * Shown for every type except 4; loadContent and refreshTipStyle assume createView has already
     * set it.
     */
    private TextView contentView;
    /**
     * Shown only for type 4 (reward video), with slot-14 progress; its click goes to onTipClick.
     */
    private RewardTipView tipView;
    /**
     * Together with bottomMargin and tipHeight this gives the 10 + 80 + 10 = 100 dp that
     * shouldShow requires in data.remainingHeight, for example 300 px at a density of 3. These
     * fields need AdSdk.getAppContext() to be usable when the instance is built.
     */
    public final int topMargin = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10);
    public final int bottomMargin = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10);
    public final int tipHeight = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 80);
    /**
     * Drives the weighted pick in shouldShow, and only when the current endChapter has no cached
     * type.
     */
    private Random random = new Random();
    /**
     * Holds a time at which clicks start being accepted again, not the time of the last click: a
     * click is handled only when now is later than it, and a handled click sets it to now + 2000
     * ms. A click at 1000 sets it to 3000, so a click at 2500 is ignored and one at 3001 goes
     * through.
     */
    private long lastClickTime = 0L;
    /**
     * 0 means nothing chosen yet; 1 to 3 and 5 are text links and 4 is the reward video. Set by
     * shouldShow and read by loadContent, refreshTipStyle and onTextLinkClick.
     */
    private int rewardType = 0;
    /**
     * Skin id stored by applyTheme and mapped by refreshTipStyle to icons, colours and
     * backgrounds.
     */
    private int skinStyle = 0;
    
    /**
     * 按 endChapter 缓存类型 key: endChapter, value: 类型
     */
    public HashMap<Integer, Integer> chosenTypeByPosition = new HashMap<>();

    // =========================================================================
    // 生命周期
    // =========================================================================

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null parent, so the layout's own root layout params are not applied
        // here; size comes from the margin and height getters below.
        View rewardTipsView = inflater.inflate(R.layout.yyad_reward_tips_view, null);
        tipView = rewardTipsView.findViewById(R.id.yyad_reward_tips);
        // The root also holds contentView; which of the two children is visible is decided later,
        // in loadContent.
        tipView.setOnClickListener(v -> onTipClick(v));
        contentView = rewardTipsView.findViewById(R.id.tv_content);
        return rewardTipsView;
    }

    @Override
    public int getTopMargin() {
        return topMargin;
    }

    @Override
    public int getContentHeight() {
        return tipHeight;
    }

    @Override
    public int getBottomMargin() {
        return bottomMargin;
    }

    // =========================================================================
    // 展示条件
    // =========================================================================

    @Override
    public boolean shouldShow() {
        // 检查全局广告屏蔽开关
        if (AdManager.getInstance().isAdFree()) {
            YYLog.logD("reward_chain", "全局广告屏蔽打开,不满足展示条件，不展示");
            return false;
        }

        // A global page-flip mode of 4 blocks display before any per-page data is checked.
        if (AppConfig.INSTANCE.getPageFlipMode() == 4) {
            return false;
        }
        
        // The checks below run from cheapest to most involved, and each failure returns before any
        // random pick or cache write happens.
        if (data.isVip) {
            YYLog.logD("reward_chain", "用户是VIP，不展示");
            return false;
        }
        if (data.isPaid) {
            YYLog.logD("reward_chain", "当前章节为付费章节，不展示");
            return false;
        }
        if (data.pageMode == 4) {
            YYLog.logD("reward_chain", "上下翻页模式，不展示");
            return false;
        }
        // The page must still have room for the full top margin, content and bottom margin, which
        // is 100 dp in total.
        if (data.remainingHeight < getTopMargin() + getContentHeight() + getBottomMargin()) {
            YYLog.logD("reward_chain", "剩余高度不满足展示，剩余高度：" + data.remainingHeight + "  需要高度："
                    + (getTopMargin() + getContentHeight() + getBottomMargin()));
            return false;
        }
        // nextShowTime is a wall-clock millisecond value, so the slot stays hidden until that
        // moment has passed.
        if (data.nextShowTime > System.currentTimeMillis()) {
            YYLog.logD("reward_chain", "未达到下次展示章末商业化的时间，不展示");
            return false;
        }
        if (!AdSdk.isChapterUnlocked(data.startChapter, data.endChapter)) {
            return false;
        }
        // Each getter is called again in this condition, so a null config, a null list or an empty
        // list all end here with no weight data.
        if (ReadSettingManager.getInstance().getConfig() == null || ReadSettingManager.getInstance().getConfig().getTextLinkList() == null || ReadSettingManager.getInstance().getConfig().getTextLinkList().size() <= 0) {
            YYLog.logD("reward_chain", "没有权重配置，不展示");
            return false;
        }

        // This is the live config list, not a copy, so the weight changes below affect every
        // reader of the config until they are restored.
        List<CoinExcChangeBean.TextLinkBean> textLinkList = ReadSettingManager.getInstance().getConfig().getTextLinkList();
        
        // 检查签到状态，如果已签到则调整权重
        int[] savedRatios = null;
        // The sign-in date is read again in loadContent, so a type 5 cached before the user signed
        // in can still reach there and be hidden.
        if (DateUtil.isToday(SignInfoStore.get(AppPrefs.getUserId()).signDate)) {
            // This changes the beans inside the shared config list, not a copy, so the original
            // ratios are saved first and put back once the type is picked. With ad 3 and sign 2,
            // the pick sees ad 5 and sign 0.
            savedRatios = saveExposeRatios(textLinkList);
            adjustExposeRatios(textLinkList);
        }
        
        // Null entries are skipped here and in the pick loop, so they neither add weight nor shift
        // the ranges.
        int totalExposeRatio = totalExposeRatio(textLinkList);
        // The saved weights must be written back before this early return as well, or the shared
        // config would keep the adjusted values.
        if (totalExposeRatio <= 0) {
            restoreExposeRatios(textLinkList, savedRatios);
            YYLog.logD("reward_chain", "总权重小于0，不展示");
            return false;
        }

        // 优先复用当前位置已选择的类型
        if (chosenTypeByPosition.containsKey(this.data.endChapter)) {
            // A cached type is reused as-is, so layout passes that repeat for the same chapter end
            // keep showing the same link instead of drawing a new one each time.
            rewardType = chosenTypeByPosition.get(this.data.endChapter);
        } else {
            // 按权重随机
            int randomValue = random.nextInt(totalExposeRatio) + 1;
            // randomValue is uniform in 1..totalExposeRatio inclusive, which matches the half-open
            // ranges tested in the loop below.
            YYLog.logD("reward_chain", "当前随机值 --- " + randomValue);
            int weightRangeStart = 0;
            for (int i = 0; i < textLinkList.size(); i++) {
                CoinExcChangeBean.TextLinkBean link = textLinkList.get(i);
                if (link == null) {
                    continue;
                }
                // Each entry owns the range (start, start + ratio]. With weights 3, 5, 2 and a
                // draw of 4, the first range (0,3] misses, start becomes 3, and (3,8] matches the
                // second entry. An entry with weight 0 has an empty range and can never be picked.
                if (weightRangeStart < randomValue && weightRangeStart + link.getExposeRatio() >= randomValue) {
                    rewardType = link.getType();
                    break;
                }
                weightRangeStart += link.getExposeRatio();
            }
        }
        
        // The weights are restored on every path that reached the pick, so the temporary sign-in
        // shift never lasts past this call.
        restoreExposeRatios(textLinkList, savedRatios);
        // rewardType stays 0 only if no type has been chosen so far and the loop found no matching
        // range.
        if (rewardType == 0) {
            YYLog.logD("reward_chain", "没有找到相应权重的数据，不展示");
            return false;
        }

        // 记录本次位置的类型
        chosenTypeByPosition.put(this.data.endChapter, rewardType);
        YYLog.logD("reward_chain", "当前类型 -- " + rewardType);

        // 类型为4（激励视频）需要对广告配置等再校验一次
        if (rewardType == 4) {
            // The type is already cached for this endChapter above, so when any of these video
            // checks fails the same position keeps type 4 and fails again, without drawing a new
            // type.
            if (data.noAdConfig) {
                YYLog.logD("reward_chain", "没有广告配置，不展示");
                return false;
            }
            if (!AdSiteSwitch.getInstance().hasRewardVideo(14)) {
                YYLog.logD("reward_chain", "没有激励视频配置，不展示");
                return false;
            }
            if (!AdSiteSwitch.getInstance().hasFreeAdChance(14)) {
                YYLog.logD("reward_chain", "没有免广告剩余次数，不展示");
                return false;
            }
            // The video tip needs at least getMinChapterCount() chapters in the session range; for
            // example, start 10, end 12 and a minimum of 3 gives 2 < 3, so it is hidden.
            if (data.endChapter - data.startChapter < data.rewardSettings.getMinChapterCount()) {
                YYLog.logD("reward_chain", "不满足起始章节，不展示");
                return false;
            }
        }
        YYLog.logD("reward_chain", "章末文字链满足展示条件。。。");
        return true;
    }

    /**
     * On cache expiry the slot is just hidden if the base view reports it shown; rewardType and
     * the per-chapter cache are left unchanged.
     */
    @Override
    public void checkCacheExpiry() {
        if (isShown()) {
            hide();
        }
    }

    // =========================================================================
    // 生命周期回调
    // =========================================================================

    @Override
    public void onStart() {
        // callback is the RewardAdRequest from createRewardAd; start, pause and destroy are
        // forwarded to it only after the tip has been clicked at least once.
        super.onStart();
        if (callback != null) {
            callback.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (callback != null) {
            callback.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            callback.destroy();
        }
    }

    @Override
    public void onStop() {
        // Only tipView is stopped here; the reward request is left alone until onDestroy.
        super.onStop();
        if (tipView != null) {
            tipView.stop();
        }
    }

    // =========================================================================
    // 内容加载与 show/hide
    // =========================================================================

    @Override
    public void loadContent() {
        // Depends on shouldShow having set rewardType; tipView and contentView are used without
        // null checks, so createView must have run first.
        if (rewardType == 0) {
            return;
        }

        // 找到当前类型对应的数据
        CoinExcChangeBean.TextLinkBean textLinkBean = findTextLinkByType(rewardType);
        // The entry is looked up again by type in the live config, so a config swapped after
        // shouldShow may have no entry for the type and then nothing is rendered.
        if (textLinkBean == null) {
            return;
        }

        // The reward video ignores the text entry's description and shows progress and duration
        // read from slot 14 instead.
        if (rewardType == 4) {
            // 激励视频类型：显示tipView，隐藏contentView
            tipView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            int duration = AdSiteSwitch.getInstance().getRewardDuration(14);
            tipView.updateProgress(AdSiteSwitch.getInstance().getRewardProgress(14), duration);
            BiStoreEngine.getInstance().logEvent("12-17-1", "show", new HashMap<>());
        }else{
            // 检查是否已签到
            if (rewardType == 5 && DateUtil.isToday(SignInfoStore.get(AppPrefs.getUserId()).signDate)) {
                // 已签到，不展示
                tipView.setVisibility(View.GONE);
                // Both children are hidden, but the slot keeps its reserved height, because
                // shouldShow already returned true.
                contentView.setVisibility(View.GONE);
                return;
            }

            tipView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);

            tipView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // The click listener captures this exact bean, so the click handler reads the
            // description that was shown.
            contentView.setText(textLinkBean.getDescription());
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTextLinkClick(textLinkBean, v);
                }
            });
            // Styling runs after the text is set, and on every load, because the icons depend on
            // both rewardType and the current skinStyle.
            refreshTipStyle();

            if (rewardType == 1) {
                BiStoreEngine.getInstance().logEvent("12-51-1", "show", new HashMap<>());
            } else if (rewardType == 2) {
                BiStoreEngine.getInstance().logEvent("12-51-2", "show", new HashMap<>());
            } else if (rewardType == 3) {
                BiStoreEngine.getInstance().logEvent("12-51-3", "show", new HashMap<>());
            } else if (rewardType == 5) {
                HashMap<String, String> signParams = new HashMap<>();
                // 根据描述判断奖励类型
                String description = textLinkBean.getDescription();
                // The award code comes from the description, compared case-insensitively for
                // "vip": "vip" gives 1, otherwise "免广告" gives 2, otherwise 0. An empty description
                // adds no award key. onTextLinkClick uses the same rule, so the show and click
                // events carry matching values.
                if (!TextUtils.isEmpty(description)) {
                    String lowerDesc = description.toLowerCase();
                    if (lowerDesc.contains("vip")) {
                        signParams.put("award", "1");
                    } else if (lowerDesc.contains("免广告")) {
                        signParams.put("award", "2");
                    } else {
                        signParams.put("award", "0");
                    }
                }
                // The reading session id is sent as a string through string concatenation.
                signParams.put("id", ServiceLocator.INSTANCE.get(ReadStatsReporter.class).getSessionId() + "");
                BiStoreEngine.getInstance().logEvent("12-51-4", "show", BiStoreEngine.getInstance().buildParams(0, "", signParams));
            }

        }

    }

    @Override
    public void applyTheme(int skin, int bgColor, int textColor, boolean isNight) {
        this.skinStyle = skin;
        // Background colour and night mode are applied to the tip only while it is visible; the
        // text link's style is always refreshed, because refreshTipStyle returns early when there
        // is no type or no contentView.
        if (tipView != null) {
            if (isVisible(tipView)) {
                tipView.setColor(bgColor);
                tipView.setNightMode(isNight);
            }
            refreshTipStyle();
        }
    }

    @Override
    public void onHide() {

    }

    // =========================================================================
    // 内部工具方法
    // =========================================================================

    private boolean isVisible(View view) {
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * 将签到类型的权重加到看广告类型上，并将签到权重置为0
     * 
     * @param oriList 原始文字链列表
     */
    private void adjustExposeRatios(List<CoinExcChangeBean.TextLinkBean> oriList) {
        // When a type appears more than once, the later index wins, so only the last type-5 and
        // the last type-1 entries take part.
        int signIndex = -1;
        int adIndex = -1;

        // 查找签到和看广告类型的位置
        for (int i = 0; i < oriList.size(); i++) {
            CoinExcChangeBean.TextLinkBean link = oriList.get(i);
            if (link == null) {
                continue;
            }
            if (link.getType() == 5) {
                signIndex = i;
            } else if (link.getType() == 1) {
                adIndex = i;
            }
        }

        // 如果有签到权重，将权重加到看广告上
        if (signIndex >= 0 && adIndex >= 0) {
            CoinExcChangeBean.TextLinkBean signLink = oriList.get(signIndex);
            if (signLink.getExposeRatio() > 0) {
                int oldExposeRatio = oriList.get(adIndex).getExposeRatio();
                int signExposeRatio = oriList.get(signIndex).getExposeRatio();
                oriList.get(adIndex).setExposeRatio(oldExposeRatio + signExposeRatio);
            }
        }

        // 移除签到权重（设置为0）
        if (signIndex >= 0) {
            // The sign-in weight is zeroed even when there is no type-1 entry, so in that case the
            // total weight simply shrinks by the sign-in share.
            oriList.get(signIndex).setExposeRatio(0);
        }
    }

    /** 计算所有类型总权重 */
    private int totalExposeRatio(List<CoinExcChangeBean.TextLinkBean> list) {
        // Negative weights are summed as they are, so the total can end up at 0 or below, and
        // shouldShow treats that as nothing to show.
        int total = 0;
        for (CoinExcChangeBean.TextLinkBean link : list) {
            if (link == null) continue;
            total += link.getExposeRatio();
        }
        return total;
    }

    /** 保存各类型原始权重 */
    private int[] saveExposeRatios(List<CoinExcChangeBean.TextLinkBean> list) {
        // The array is indexed like the list, and null entries are stored as 0;
        // restoreExposeRatios skips the same null positions.
        int[] ratios = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                ratios[i] = list.get(i).getExposeRatio();
            }
        }
        return ratios;
    }

    /** 恢复各类型原始权重 */
    private void restoreExposeRatios(List<CoinExcChangeBean.TextLinkBean> list, int[] ratios) {
        // A null array means no sign-in adjustment was made, so there is nothing to restore.
        if (ratios == null) {
            return;
        }
        for (int i = 0; i < list.size() && i < ratios.length; i++) {
            if (list.get(i) != null) {
                list.get(i).setExposeRatio(ratios[i]);
            }
        }
    }

    /** 在配置列表中按类型查找 */
    private CoinExcChangeBean.TextLinkBean findTextLinkByType(int type) {
        // Reads the config without a null check, so it depends on shouldShow having just confirmed
        // the config is present. The first entry of the matching type is returned.
        List<CoinExcChangeBean.TextLinkBean> list = ReadSettingManager.getInstance().getConfig().getTextLinkList();
        if (list == null || list.size() <= 0) {
            return null;
        }
        for (CoinExcChangeBean.TextLinkBean b : list) {
            if (b != null && type == b.getType()) {
                return b;
            }
        }
        return null;
    }

    /** 按皮肤应用背景、文字颜色与左右图标资源 */
    private void refreshTipStyle() {
        // Type 4 gets past this check too, but it has no left icon in any branch, so no compound
        // drawables are set for it.
        if (rewardType == 0 || contentView == null) {
            return;
        }
        // This base background stays in place for skins that have no branch below; skins 5 and 6
        // replace it with their own.
        contentView.setBackgroundResource(R.drawable.yyad_bg_text_tip);

        Drawable leftDrawable = null;
        Drawable rightDrawable = null;

        // Skins 5 and 6 use brown and night icon sets; 4/8, 3, 1 and 2/7 share the default icons
        // and differ only in arrow and text colour; any other skin keeps the current icons and
        // text colour.
        boolean isChangeStyle = true;
        if (skinStyle == 5) {
            if (rewardType == 1) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_ad_brown, null);
            } else if (rewardType == 2) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_vip_brown, null);
            } else if (rewardType == 3) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_coin_brown, null);
            } else if (rewardType == 5) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_sign_brown, null);
            }
            rightDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.drawable.yyad_text_arrow_brown, null);
            contentView.setTextColor(contentView.getResources().getColor(R.color.color_B4A79F));
            contentView.setBackgroundResource(R.drawable.yyad_bg_text_tip_brown);
        } else if (skinStyle == 6) {
            if (rewardType == 1) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_ad_night, null);
            } else if (rewardType == 2) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_vip_night, null);
            } else if (rewardType == 3) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_coin_night, null);
            } else if (rewardType == 5) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_sign_night, null);
            }
            rightDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.drawable.yyad_text_arrow_night, null);
            contentView.setTextColor(contentView.getResources().getColor(R.color.color_444444));
            contentView.setBackgroundResource(R.drawable.yyad_bg_text_tip_night);
        } else if (skinStyle == 4 || skinStyle == 8) {
            if (rewardType == 1) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_ad, null);
            } else if (rewardType == 2) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_vip, null);
            } else if (rewardType == 3) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_coin, null);
            } else if (rewardType == 5) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_sign, null);
            }
            rightDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.drawable.yyad_text_arrow_pink, null);
            contentView.setTextColor(contentView.getResources().getColor(R.color.color_4D1A23));
        } else if (skinStyle == 3) {
            if (rewardType == 1) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_ad, null);
            } else if (rewardType == 2) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_vip, null);
            } else if (rewardType == 3) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_coin, null);
            } else if (rewardType == 5) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_sign, null);
            }
            rightDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.drawable.yyad_text_arrow_gray, null);
            contentView.setTextColor(contentView.getResources().getColor(R.color.color_222222));
        } else if (skinStyle == 1) {
            if (rewardType == 1) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_ad, null);
            } else if (rewardType == 2) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_vip, null);
            } else if (rewardType == 3) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_coin, null);
            } else if (rewardType == 5) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_sign, null);
            }
            rightDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.drawable.yyad_text_arrow_green, null);
            contentView.setTextColor(contentView.getResources().getColor(R.color.color_262C1F));
        } else if (skinStyle == 2 || skinStyle == 7) {
            if (rewardType == 1) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_ad, null);
            } else if (rewardType == 2) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_vip, null);
            } else if (rewardType == 3) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_coin, null);
            } else if (rewardType == 5) {
                leftDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.mipmap.icon_text_tip_sign, null);
            }
            rightDrawable = ResourcesCompat.getDrawable(contentView.getResources(), R.drawable.yyad_text_arrow, null);
            contentView.setTextColor(contentView.getResources().getColor(R.color.color_222222));
        } else {
            isChangeStyle = false;
        }

        if (isChangeStyle) {
            // Compound drawables need explicit bounds, here their intrinsic size. They are set
            // only when both icons resolved, so an icon from an earlier style stays if a type has
            // no left icon.
            if (leftDrawable != null && rightDrawable != null) {
                leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
                rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                contentView.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
            }
        }
    }

    /** 点击激励视频提示条 */
    private void onTipClick(View v) {
        // The offline check comes before the click gate, so an offline tap shows the toast without
        // starting the 2-second block.
        if (Util.Network.isConnected() == false) {
            ToastUtil.show(tipView.getContext(), "网络异常，请检查网络", 0);
            return;
        }

        // lastClickTime is shared with the text-link handler, so a tap on either one blocks both
        // for 2 seconds.
        if (System.currentTimeMillis() > lastClickTime) {
            HashMap<String, Object> param = new HashMap<>();
            BiStoreEngine.getInstance().logEvent("12-17-1", "click", param);

            // The previous request is destroyed before a new one is built, so the lifecycle
            // forwards only ever reach the latest request.
            if (callback != null) {
                callback.destroy();
            }
            callback = createRewardAd();

            // This cast requires the tip to have been inflated with an Activity context.
            callback.show((Activity) v.getContext());
            // The block starts after show is called, measured from the moment show returns.
            lastClickTime = System.currentTimeMillis() + 2000;
            // The extra click event is sent only when a FaultBean is stored, and that same
            // condition decides whether onReward saves an end time.
            FaultBean bean = AdEndTimeStore.getFaultBean();
            if (bean != null) {
                BiStoreEngine.getInstance().logEvent("12-3-22", "click", new HashMap<>());
            }
        }
    }

    /**
     * 点击文字链
     */
    private void onTextLinkClick(CoinExcChangeBean.TextLinkBean link, View v) {
        if (Util.Network.isConnected() == false) {
            ToastUtil.show(tipView.getContext(), "网络异常，请检查网络", 0);
            return;
        }
        // The block is set before the type branch runs, so even a type with no branch here still
        // consumes the 2-second window.
        if (System.currentTimeMillis() > lastClickTime) {
            lastClickTime = System.currentTimeMillis() + 2000;
            // Uses the base view's context, which must be a ReadActivity for the dialogs to get
            // its fragment manager.
            ReadActivity activity = (ReadActivity) view.getContext();

            // 根据类型处理点击
            if (rewardType == 1) {
                // Types 1 and 2 open the same dialog class, passing the type and the event id used
                // in the click log; type 3 opens the ad-skip dialog with the fixed argument 3.
                HashMap<String, Object> params = new HashMap<>();
                BiStoreEngine.getInstance().logEvent("12-51-1", "click", params);
                CoinExcDialog dialogFragment = CoinExcDialog.newInstance(1, "12-51-1");
                dialogFragment.show(activity.getSupportFragmentManager(), "dlg_coin_exc");
            } else if (rewardType == 2) {
                HashMap<String, Object> params = new HashMap<>();
                BiStoreEngine.getInstance().logEvent("12-51-2", "click", params);
                CoinExcDialog dialogFragment = CoinExcDialog.newInstance(2, "12-51-2");
                dialogFragment.show(activity.getSupportFragmentManager(), "dlg_coin_exc");
            } else if (rewardType == 3) {
                HashMap<String, Object> params = new HashMap<>();
                BiStoreEngine.getInstance().logEvent("12-51-3", "click", params);
                // 调用领书币弹窗
                IgnoreAdDialogFragment dialogFragment = IgnoreAdDialogFragment.newInstance(3, "3");
                dialogFragment.show(activity.getSupportFragmentManager(), "goldignoread");
            } else if (rewardType == 5) {
                HashMap<String, String> params = new HashMap<>();

                // Same award code rule as in loadContent: "vip", then "免广告", then 0, and no key
                // for an empty description.
                String description = link.getDescription();
                if (!TextUtils.isEmpty(description)) {
                    String lowerDesc = description.toLowerCase();
                    if (lowerDesc.contains("vip")) {
                        params.put("award", "1");
                    } else if (lowerDesc.contains("免广告")) {
                        params.put("award", "2");
                    } else {
                        params.put("award", "0");
                    }
                }
                params.put("id", ServiceLocator.INSTANCE.get(ReadStatsReporter.class).getSessionId() + "");
                BiStoreEngine.getInstance().logEvent("12-51-4", "click", BiStoreEngine.getInstance().buildParams(0, "", params));
                // Type 5 opens no dialog here; it posts CoinExcEvent(1) on the default EventBus
                // for a subscriber elsewhere to handle.
                EventBus.getDefault().post(new CoinExcEvent(1));
            }
        }
    }

    /**
     * A positive hours value sets the end to now plus hours × 3,600,000 ms, so 2 hours gives
     * 7,200,000 ms; the long literal keeps the product from overflowing int. Otherwise the end is
     * the end of today.
     */
    private void saveEndTime(FaultBean bean) {
        if (bean.hours > 0) {
            AdEndTimeStore.setEndTime(System.currentTimeMillis() + bean.hours * 3600000L);
        } else {
            AdEndTimeStore.setEndTime(DateFormatter.Companion.getTodayEndMillis());
        }
    }

    /**
     * Same rule as saveEndTime but only returns the value; it reads the clock separately, so the
     * logged end time can differ from the stored one by a few ms.
     */
    private long computeEndTime(FaultBean bean) {
        if (bean.hours > 0) {
            return System.currentTimeMillis() + bean.hours * 3600000L;
        } else {
            return DateFormatter.Companion.getTodayEndMillis();
        }
    }

    /**
     * With hours ≤ 0 this is the time left until the end of today, so tapping at 23:00 gives about
     * 3,600,000 ms.
     */
    private long computeDuration(FaultBean bean) {
        if (bean.hours > 0) {
            return bean.hours * 3600000L;
        } else {
            return DateFormatter.Companion.getTodayEndMillis() - System.currentTimeMillis();
        }
    }

    /** 创建激励视频广告实例 */
    public RewardAdRequest createRewardAd() {
        // Like the reading screen's other slot-14 requests: the book id and its current chapter.
        BookShelfItem book = ReadActivity.getBookShelfItem((ReadActivity) view.getContext());
        // The fourth argument is passed as an empty string.
        RewardAdRequest rewardAd = new RewardAdRequest(14, book.getBookId(), book.getChapterIndex(), "");
        // callback is assigned here as well as by the caller, so the lifecycle forwards reach the
        // request even if it is created by some other route.
        callback = rewardAd;
        rewardAd.setListener(new RewardAdListener() {
            @Override
            public void onAdClose(boolean hasReward, boolean isInsert) {
                // The close is forwarded before the reward check, so shared listeners hear about
                // every close, rewarded or not.
                AdCallbackUtil.notifyAdClose(this, hasReward, isInsert);
                // On a rewarded close the page ad is removed and onResume is called directly, so
                // the reading screen updates after the video.
                if (hasReward) {
                    ReadActivity activity = (ReadActivity) RewardTextChainProcessor.this.view.getContext();
                    if (activity == null) {
                        return;
                    }
                    activity.removeReadPageAd();
                    activity.onResume();
                }
            }

            @Override
            public void onAdExposed() {
                // Exposure goes through onAdStart, which forwards to AdCallbackUtil; the fault
                // event is then logged only when a FaultBean is stored.
                onAdStart();
                FaultBean bean = AdEndTimeStore.getFaultBean();
                if (bean != null) {
                    BiStoreEngine.getInstance().logEvent("12-3-23", "show", new HashMap<>());
                }
            }

            public void onAdStart() {
                AdCallbackUtil.notifyAdExposed(this);
            }

            @Override
            public void onError(int errCode, String errMsg) {

            }

            @Override
            public void onReward(Context context, AdSlot slot) {
                // Duration and end time are computed for the event first, then saveEndTime stores
                // the end. With no FaultBean, only the reward report is sent.
                FaultBean bean = AdEndTimeStore.getFaultBean();
                if (bean != null) {
                    // The double-brace initializer builds an anonymous HashMap subclass that holds
                    // a reference to this listener and its enclosing processor.
                    BiStoreEngine.getInstance().logEvent("12-3-24", "show", BiStoreEngine.getInstance().buildParams(0, "", new HashMap<String, String>() {{
                        put("duration", computeDuration(bean) + "");
                        put("endTime", computeEndTime(bean) + "");
                    }}));
                    saveEndTime(bean);
                }
                RewardReporter.reportReward();
            }

            @Override
            public void onRewardItem(RewardItem rewardItem) {
                // Reward items are only forwarded to AdCallbackUtil; they do not change this
                // processor's state.
                AdCallbackUtil.notifyRewardItem(this, rewardItem);
            }
        });
        return rewardAd;
    }
}
