/*
 * Decides whether a banner appears at a chapter's end and counts its exposures against a
 * configured cap that resets after an expiry time. shouldShow runs an ordered chain of checks on
 * the shared ChapterEndData. loadContent then sets the banner, and recordExposure records the
 * chapter, increments showCount and logs a BI event. showCount, cacheDays and cacheExpireTime
 * start from CacheStore and are written back when reset and in onPause. When the cap is reached,
 * switchToNextTask rotates data.taskType through data.taskTypes and asks the holder for the new
 * type in processManager.holderMap to preload.
 */
package app.readtime.task;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sgswh.dashen.R;
import com.evveza.adreader.ui.read.readPage.recommend.view.ChapterEndBannerView;
import com.evveza.common.YYLog;
import com.evveza.common.util.ScreenUtils;

import java.util.HashMap;

import app.bi.BiStoreEngine;
import sh.ad.config.AdSdk;
import app.reader.feature.read.page.recommend.chapterend.cache.CacheStore;
import app.ad.manager.AdManager;

/**
 * @Description: 章末推荐
 */
public class ChapterEndBannerHolder extends BaseRecommendView {
    //上边距
    public final int topMargin = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10);
    //下边距
    public final int bottomMargin = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 10);
    //内容高度
    public final int contentHeight = (int) ScreenUtils.dpToPx(AdSdk.getAppContext(), 160);

    /**
     * This is set only by createView, and loadContent dereferences it. createView must therefore
     * run before show.
     */
    public ChapterEndBannerView bannerView;
    /**
     * These are chapter indexes already exposed, used as a set with key equal to value. Revisiting
     * such a chapter keeps it eligible but does not count it again.
     */
    public HashMap<Integer, Integer> shownChapters = new HashMap<>();
    //跳过展示的章节
    public HashMap<Integer, Integer> skippedChapters = new HashMap<>();
    //最近一次展示的章节
    public int lastChapterIndex = 0;
    /**
     * This becomes true on the first loadContent. Until then the chapter-spacing check in
     * shouldShow is skipped, so the first banner is limited only by the other checks.
     */
    public boolean isLoaded = false;
    //banner缓存的天数
    public int cacheDays = CacheStore.getCacheDays();
    //banner缓存的过期时间
    public int cacheExpireTime = CacheStore.getExpireTime();
    //banner已曝光次数
    public int showCount = CacheStore.getShowCount();
    //上次检查是否过期的时间
    public int lastCheckTime;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The layout is inflated with a null parent, so its root layout params are not applied.
        // The caller attaches the returned view.
        View contentView = inflater.inflate(R.layout.read_chapter_end_banner_view, null);
        bannerView = contentView.findViewById(R.id.read_chapter_end_banner);
        // Trace and book id reach the banner only if setData ran before createView.
        if (data != null) {
            bannerView.setTrace(data.trace);
            bannerView.setBookId(data.bookId);
        }
        return contentView;
    }

    @Override
    public int getTopMargin() {
        return topMargin;
    }

    @Override
    public int getBottomMargin() {
        return bottomMargin;
    }

    @Override
    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public void onHide() {
    }


    @Override
    public boolean shouldShow() {
        //屏蔽了广告，返回
        if (AdManager.getInstance().isAdFree()) return false;
        //参数或bannerCfg为空,不满足展示条件，返回
        if (data == null || data.config == null) {
            YYLog.logD("chapterEndTask", "banner  param或bannerCfg为空,不满足展示条件，返回");
            return false;
        }
        // Effective chapter number compared against recStartChapter: the chapter's number.
        int recommendSortIndex = data.chapterIndex;
        //翻页模式为上下翻页，不展示Banner
        if (data.pageMode == 4) {
            YYLog.logD("Recommend", "翻页模式为上下翻页，返回");
            return false;
        }
        if (data.otherTaskShowing) {
            YYLog.logD("chapterEndTask", "banner  有其他任务展示，返回");
            return false;
        }
        YYLog.logD("chapterEndTask", "banner  当前有效章节数：" + recommendSortIndex);
        //起始章节不满足展示条件,不展示
        if (data.config.recStartChapter > recommendSortIndex) {
            YYLog.logD("chapterEndTask", String.format("阅读时长任务   起始章节不满足展示条件,当前章节：%s 配置章节：%s", recommendSortIndex, data.config.recStartChapter));
            return false;
        }

        // The required space is the sum of the 10, 160 and 10 dp sizes converted at construction.
        // If remainingHeight is smaller than that sum, the chapter is rejected without being
        // remembered.
        int needContentHeight = getTopMargin() + getContentHeight() + getBottomMargin();
        //剩余高度不满足展示
        if (data.remainingHeight < needContentHeight) {
            YYLog.logD("chapterEndTask", "banner  剩余高度不满足展示，剩余高度：" + data.remainingHeight + "  需要高度：" + needContentHeight);
            return false;
        }

        //当前章节已曝光过,认为之前满足条件
        if (shownChapters.containsKey(data.chapterIndex)) {
            YYLog.logD("chapterEndTask", "banner  当前章节已曝光过,认为之前满足条件");
            return true;
        }

        //之前章节不满足条件，再滑到此章节认为仍然不满足条件
        if (skippedChapters.containsKey(data.chapterIndex)) {
            YYLog.logD("chapterEndTask", "banner  之前章节不满足条件，再滑到此章节认为仍然不满足条件");
            return false;
        }

        if (data.taskType != data.config.type) {
            YYLog.logD("chapterEndTask", "banner  任务类型不符合当前任务类型  当前任务类型 ："
                    + data.taskType + "    banner任务类型:" + data.config.type);
            return false;
        }

        //banner 配置次数不满足展示条件
        if (data.config.recShowCount < 0) {
            YYLog.logD("chapterEndTask", "banner  配置没有次数：" + data.config.recShowCount);
            switchToNextTask();
            return false;
        }

        YYLog.logD("chapterEndTask", String.format("banner  今日已曝光次数：%s 配置最大曝光次数：%s", showCount, data.config.recShowCount));
        //banner 最大曝光次数不满足展示条件
        if (data.config.recShowCount > 0 && showCount >= data.config.recShowCount) {
            YYLog.logD("chapterEndTask", "banner  今日已曝光次数达到配置次数：" + data.config.recShowCount);
            switchToNextTask();
            return false;
        }

        //banner 当前章节与上次广告展示章节的间隔章节数不满足条件
        if (isLoaded) {
            // For example, with recChapterStep 2 and the last exposure at chapter 5, chapters 6
            // and 7 fail (gaps 1 and 2) and chapter 8 passes (gap 3). A failed chapter stays
            // skipped for later visits.
            if (data.chapterIndex - lastChapterIndex <= data.config.recChapterStep) {
                YYLog.logD("chapterEndTask", String.format("banner  间隔章不满足展示条件,已看有效章节：%s 配置间隔：%s", data.chapterIndex - lastChapterIndex, data.config.recChapterStep));
                skippedChapters.put(data.chapterIndex, data.chapterIndex);
                return false;
            }
        }

        YYLog.logD("chapterEndTask", "banner  满足展示条件,去展示");
        return true;
    }


    private void switchToNextTask() {
        YYLog.logD("chapterEndTask", "banner  章末任务轮训检测 切换任务 ： ");
        // With no task list, taskType becomes -1 and no holder is asked to preload.
        if (data.taskTypes == null || data.taskTypes.size() == 0) {
            data.taskType = -1;
            YYLog.logD("chapterEndTask", "banner  没有下一个任务1");
            return;
        }

        // Rotation happens only while the current task is the banner's own type. Otherwise the
        // method only preloads the holder for the current taskType.
        if (data.taskType == data.config.type) {
            int index = data.taskTypes.indexOf(data.taskType);
            // The next type is read before the current one is removed. For example, with [1, 2, 3]
            // and current 2 at index 1, next is 2, taskType becomes 3 and the list shrinks to [1,
            // 3]. With current 3 at index 2, next wraps to 0 and taskType becomes 1.
            int next = (index + 1) % data.taskTypes.size();
            YYLog.logD("chapterEndTask", "banner  下一任务下标 ： " + next);
            data.taskType = data.taskTypes.get(next);
            YYLog.logD("chapterEndTask", "banner  新任务类型 ： " + data.taskType);
            data.taskTypes.remove(index);
            if (data.taskTypes.size() == 0) {
                data.taskType = -1;
                YYLog.logD("chapterEndTask", "banner  没有下一个任务2");
                return;
            }

            if (index == next) return;
        }
        YYLog.logE("chapterEndTask", "banner  预加载下一任务数据 == " + data.taskType);
        //预加载下一任务数据
        BaseRecommendView holder = processManager.holderMap.get(data.taskType);
        if (holder != null) {
            holder.preloadData();
        }
    }

    @Override
    public void checkCacheExpiry() {
        if (data == null || data.config == null) return;
        if (data.taskType != data.config.type) return;
        // The expiry is checked only when the configured cacheDay is unchanged. A changed cacheDay
        // is handled in preloadData.
        if (cacheDays == data.config.cacheDay) {
            YYLog.logE("chapterEndTask", "banner  缓存天数一致  上次缓存天数 == " + cacheDays + "   本次配置缓存天数 == " + data.config.cacheDay);
            // This is the current time in whole seconds, cast to int, to match cacheExpireTime.
            lastCheckTime = (int) (System.currentTimeMillis() / 1000);
            //当前时间超过缓存过期时间，重置曝光次数
            if (cacheExpireTime <= lastCheckTime) {
                if (showCount != 0) {
                    showCount = 0;
                    CacheStore.saveShowCount(showCount);
                    YYLog.logE("chapterEndTask", "banner  缓存时间已过 重置曝光次数");
                }
            }
        }
    }

    @Override
    public void preloadData() {
        super.preloadData();
        YYLog.logE("chapterEndTask", "banner  preloadData 预加载 检测banner任务状态 == ");
        if (data == null || data.config == null) return;
        if (data.taskType != data.config.type) {
            YYLog.logE("chapterEndTask", "banner  预加载数据 当前任务权重不符合banner权重"
                    + "  当前任务类型 == " + data.taskType
                    + "   banner类型 == " + data.config.type);
            return;
        }
        //缓存天数变化时以新配置为准，重置曝光次数
        if (cacheDays != data.config.cacheDay) {
            YYLog.logE("chapterEndTask", "banner  缓存天数不一致 上次缓存天数 == " + cacheDays + "   本次配置缓存天数 == " + data.config.cacheDay);
            showCount = 0;
            cacheDays = data.config.cacheDay;
            CacheStore.saveShowCount(showCount);
            CacheStore.saveCacheDays(cacheDays);
        } else {
            YYLog.logE("chapterEndTask", "banner  缓存天数一致  上次缓存天数 == " + cacheDays + "   本次配置缓存天数 == " + data.config.cacheDay);
            lastCheckTime = (int) (System.currentTimeMillis() / 1000);
            //当前时间超过缓存过期时间，重置曝光次数
            if (cacheExpireTime <= lastCheckTime) {
                showCount = 0;
                CacheStore.saveShowCount(showCount);
                YYLog.logE("chapterEndTask", "banner  缓存时间已过 重置曝光次数");
            } else {
                //已曝光满次数，切换任务
                if (data.config.recShowCount > 0 && showCount >= data.config.recShowCount) {
                    YYLog.logD("chapterEndTask", "banner  已曝光次数达到配置次数：" + data.config.recShowCount);
                    switchToNextTask();
                }
            }
        }

    }


    @Override
    public void loadContent() {

        // This dereferences data without a null check, so setData must have run first. An already
        // exposed chapter is neither reloaded nor counted again.
        if (shownChapters.containsKey(data.chapterIndex)) {
            YYLog.logD("chapterEndTask", "banner  当前章节已曝光过,不更新");
            return;
        }
        // This is set before the banner is filled, which turns on the spacing check for later
        // chapters.
        isLoaded = true;
        bannerView.setBanner(data.config);
        //上报曝光，记录曝光过当前章节
        recordExposure();
    }

    @Override
    public void onPause() {
        super.onPause();
        YYLog.logD("chapterEndTask", "banner  read activity 暂停，去保存下数据!!");
        // recordExposure increments showCount in memory without saving it. This save, together
        // with the resets, is what keeps the count in CacheStore.
        CacheStore.saveShowCount(showCount);
    }

    private void recordExposure() {
        if (data != null && data.config != null) {
            // This repeats loadContent's guard, so one chapter can raise showCount at most once.
            if (!shownChapters.containsKey(data.chapterIndex)) {
                //记录当前已曝光的章节
                shownChapters.put(data.chapterIndex, data.chapterIndex);
                //记录最近曝光的章节
                lastChapterIndex = data.chapterIndex;

                //banner曝光次数+1
                showCount++;
                YYLog.logD("chapterEndTask", "banner  曝光次数+1，当前已曝光次数：" + showCount);

                YYLog.logE("chapterEndTask", "banner  上报banner曝光 BI----");
                BiStoreEngine.getInstance().logEvent("12-50-1", "show", BiStoreEngine.getInstance().buildParams(data.config.id, data.trace, new HashMap<>()));

                //banner首次曝光，记录过期时间
                if (showCount == 1) {
                    // The window starts at the first exposure. For example, cacheDay 1 gives an
                    // expiry of now + 86400 seconds.
                    cacheExpireTime = (int) (System.currentTimeMillis() / 1000) + (data.config.cacheDay * 3600 * 24);
                    CacheStore.saveExpireTime(cacheExpireTime);
                    YYLog.logE("chapterEndTask", "banner  首次曝光 记录过期时间----" + cacheExpireTime);
                }

                //曝光次数达到配置次数
                if (data.config.recShowCount > 0 && showCount >= data.config.recShowCount) {
                    YYLog.logD("chapterEndTask", "banner  检查并上报曝光 任务到达最大次数 切换任务：");
                    //切换下一任务，若有
                    switchToNextTask();
                }

            }
        }
    }


    @Override
    public void applyTheme(int bgId, int bgColor, int textColor, boolean isNightMode) {
        if (bannerView!=null){
            // Only bgId, textColor and the night-mode flag are passed on; bgColor is not used
            // here.
            bannerView.applyTheme(bgId, textColor, isNightMode);
        }
    }
}
