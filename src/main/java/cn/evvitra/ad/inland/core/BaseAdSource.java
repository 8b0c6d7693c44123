/*
 * Holds the ad platforms for one load request and reports the load outcome to a listener. It also
 * drops platforms that have hit their frequency limits and frees platform resources. Code outside
 * this class records results in successSource and failSource and sets the loadAllFinished and
 * timedOut flags. checkLoadResult reads these and reports a success first, then a recorded
 * failure, then a generic no-fill error. Frequency-limit records live in a singleton strategy
 * store, keyed by the show ID of the first platform in adSources. checkLoadResult,
 * removeLimitedSources and the two strategy setters are synchronized on this instance, and the
 * flags are volatile so other threads see their updates.
 */
package cn.evvitra.ad.inland.core;

import android.app.Activity;
import android.content.Context;

import cn.evvitra.ad.inland.base.javabean.EvvitraAdLimitStrategyBean;
import cn.evvitra.ad.inland.base.javabean.EvvitraAdapterADConfig;
import cn.evvitra.ad.inland.base.util.EvvitraAdLimitStrategyUtils;
import cn.evvitra.ad.inland.base.util.config.EvvitraAdBaseError;
import cn.evvitra.ad.inland.base.util.init.EvvitraSDkManager;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;
import cn.evvitra.ad.inland.core.config.EvvitraAdError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public abstract class BaseAdSource implements AdSource {

    public Activity activity;
    public Context context;

    /**
     * Candidate platforms for this load. removeLimitedSources removes entries from this list in
     * place and release empties it; its first element's show ID is the key for the strategy store.
     */
    public volatile ArrayList<AdPlatform> adSources;

    //所有广告源是否都已加载结束
    public volatile boolean loadAllFinished = false;

    /**
     * Once set by setTimedOut it stays true, and from then on non-timeout calls to checkLoadResult
     * report nothing.
     */
    public volatile boolean timedOut = false;

    //存在加载成功的广告数据
    public AdPlatform successSource = null;

    //存在失败的广告数据
    public AdPlatform failSource = null;

    /**
     * May be null, in which case every notification in this class is skipped.
     */
    public AdEventListener loadListener;
    public boolean loadStarted = false;

    public BaseAdSource(Context context, Activity activity, ArrayList<AdPlatform> adSources) {
        this.context = context;
        this.activity = activity;
        this.adSources = adSources;
    }

    /**
     * Timeout checks (isTimeOutCheck true) report only while loadAllFinished is false, using the
     * timeout callbacks; normal checks report only while timedOut is false, so a result that
     * arrives after a timeout is dropped. Synchronization keeps a timeout check and a finish check
     * from interleaving.
     */
    public final synchronized void checkLoadResult(boolean isTimeOutCheck, boolean isLoadFinishSuccess) {
        try {
            LogEvvitra.e("EvvitraBaseAdSource checkLoadResultCallback " + " isTimeOutCheck=" + isTimeOutCheck + " isLoadAllFinished()=" + loadAllFinished + "  isLoadFinishSuccess=" + isLoadFinishSuccess + " isTimeOut()=" + timedOut + " endBaseAdSourceData=" + (successSource == null) + " failBaseAdSourceData=" + failSource);
            //超时流程
            if (isTimeOutCheck) {
                //广告源未全部处于终态时才进行检验
                if (!loadAllFinished) {
                    //存在加载成功的广告数据
                    if (successSource != null) {
                        if (loadListener != null)
                            loadListener.onAdLoadTimeoutSuccess(successSource.getBidPrice());
                    } else if (failSource != null) {//不存在加载成功的广告源数据，但是存在请求广告源失败的数据
                        if (loadListener == null) return;

                        EvvitraAdBaseError noFill = EvvitraAdBaseError.AD_IS_NOT_FILL;
                        // The platform's numeric error code becomes the secondary code string, for
                        // example 40020 becomes "40020", alongside the SDK-level no-fill code.
                        EvvitraAdError adError = new EvvitraAdError(noFill.getErrorCode(),noFill.getErrorMessage() ,String.valueOf(failSource.getErrorCode()), failSource.getErrorMessage());
                        loadListener.onAdLoadTimeoutFailure(adError);
                    } else {//不存在加载成功或失败的广告源数据

                        if (loadListener == null) return;

                        EvvitraAdBaseError fillTimeout = EvvitraAdBaseError.AD_IS_NOT_FILL_TIME_OUT;
                        // No platform reported anything before the timeout, so the secondary code
                        // and message are empty strings.
                        EvvitraAdError adError = new EvvitraAdError(fillTimeout.getErrorCode(), fillTimeout.getErrorMessage(), "", "");
                        loadListener.onAdLoadTimeoutFailure(adError);
                    }

                }
            } else if (!timedOut) {
                //非超时流程，且尚未超时

                //存在加载成功的广告数据
                if (successSource != null) {
                    if (loadListener != null) {
                        loadListener.onAdLoadSuccess(successSource.getBidPrice());
                    }
                } else if (failSource != null) {//不存在加载成功的广告源数据，但是存在请求广告源失败的数据
                    if (loadListener == null) return;
                    EvvitraAdBaseError fill = EvvitraAdBaseError.AD_IS_NOT_FILL;
                    EvvitraAdError adError = new EvvitraAdError(fill.getErrorCode(), fill.getErrorMessage(), String.valueOf(failSource.getErrorCode()), failSource.getErrorMessage());
                    loadListener.onAdLoadFailure(adError);
                } else {//不存在加载成功或失败的广告源数据

                    if (loadListener == null) return;

                    EvvitraAdBaseError fill = EvvitraAdBaseError.AD_IS_NOT_FILL;
                    // Unlike the timeout path, the case with no recorded data here uses the plain
                    // no-fill error rather than the timeout variant.
                    EvvitraAdError adError = new EvvitraAdError(fill.getErrorCode(), fill.getErrorMessage(), "", "");
                    loadListener.onAdLoadFailure(adError);
                }
            }
        } catch (Throwable e) {
            // Any throwable, including one raised inside a listener callback, is reported and
            // swallowed, so callers never see it.
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * 从列表中查找或创建策略对象
     */
    public static EvvitraAdLimitStrategyBean.AdLimitStrategyBean getOrCreateLimitBean(
            List limitStrategyBean, String platformName) {
        // Callers get null here and on any exception, and must handle it; removeLimitedSources
        // skips the platform in that case.
        if (limitStrategyBean == null) return null;
        try {
            // 查找列表中已有的对象
            for (EvvitraAdLimitStrategyBean.AdLimitStrategyBean bean : (List<EvvitraAdLimitStrategyBean.AdLimitStrategyBean>) limitStrategyBean) {
                // Names match exactly and case-sensitively; a stored bean with a null name throws,
                // which falls to the catch and returns null.
                if (bean.getAdSrcName().equals(platformName)) {
                    return bean;
                }
            }

            // 列表中不存在则新增
            EvvitraAdLimitStrategyBean.AdLimitStrategyBean newBean = new EvvitraAdLimitStrategyBean.AdLimitStrategyBean();
            // A new record starts with count 0 and last time 0, so it does not limit the platform
            // at first. It is appended to the caller's list, which removeLimitedSources then
            // stores back.
            newBean.setAdSrcName(platformName);
            newBean.setCount(0);
            newBean.setLasttime(0L);
            LogEvvitra.e("频控策略 : EvvitraBaseAdSource  -新增了频次策略对象 ：=" + platformName);
            // 将新对象添加到列表中
            limitStrategyBean.add(newBean);

            return newBean;
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
            return null;
        }
    }

    //随机是否点击返回
    public static boolean isClickBackAllowed(EvvitraAdapterADConfig adapterADConfig, String platformName) {
        // Without a config, clicking back is always allowed.
        if (adapterADConfig == null) {
            return true;
        }
        // Only the platform named "VL" goes through the random draw; every other platform name,
        // including null, returns true.
        if (platformName != null && platformName.equals("VL")) {
            LogEvvitra.e("isClickBack ====  PlatformName =" + platformName);
            LogEvvitra.e("isClickBack ====  getAutoJumpPercent =" + adapterADConfig.getClickBackPercent());
            if (adapterADConfig.getClickBackPercent() == 100) {
                return true;
            } else {
                // The draw is 0 to 99 and false is returned only when it exceeds the percent. With
                // percent 30, draws 31 to 99 (69 of 100) give false and 0 to 30 give true.
                int randomNumber = new Random().nextInt(100);
                LogEvvitra.e("isClickBack" + " =====randomNumber =" + randomNumber + "     getAutoJumpPercent =" + adapterADConfig.getClickBackPercent());
                if (randomNumber > adapterADConfig.getClickBackPercent()) {
                    LogEvvitra.e("isClickBack" + " ==return===false =");
                    // Both branches reset the percent to 100, so later calls with the same config
                    // object always return true; the random draw happens at most once per config.
                    adapterADConfig.setClickBackPercent(100);
                    return false;
                } else {
                    adapterADConfig.setClickBackPercent(100);
                    return true;
                }
            }
        } else {
            return true;
        }
    }

    public final void setFailSource(AdPlatform adPlatform) {
        this.failSource = adPlatform;
    }

    public final AdPlatform getFailSource() {
        return this.failSource;
    }

    public final AdPlatform getSuccessSource() {
        return this.successSource;
    }

    public final boolean isLoadAllFinished2() {
        return loadAllFinished;
    }

    /**
     * In progress means neither all platforms have finished nor the timeout has fired.
     */
    public final boolean isLoadInProgress() {
        return !loadAllFinished && !timedOut;
    }

    public final boolean isTimedOut() {
        return timedOut;
    }

    public final void setLoadAllFinished() {
        LogEvvitra.e("EvvitraBaseAdSource setLoadAllFinished=" + true);
        // Only sets the flag and does not call checkLoadResult, so the caller must trigger the
        // final check separately.
        this.loadAllFinished = true;
    }

    public final void setTimedOut() {
        // The flag is set before the check so that any normal check that runs afterwards is
        // suppressed.
        this.timedOut = true;

        LogEvvitra.e("EvvitraBaseAdSource setTimeOut");

        checkLoadResult(true, false);
    }

    /**
     * 触发适配器频控限制
     *
     * @param limitStrategy 限制策略
     */
    public final synchronized void setAdLimitStrategy(String limitStrategy) {
        try {
            if (adSources != null && adSources.size() > 0) {
                LogEvvitra.e("EvvitraBaseAdSource triggerAdapterIsLimit getShowId  ==" + adSources.get(0).getShowId());
                // The whole strategy is stored under the first platform's show ID.
                EvvitraAdLimitStrategyUtils.getInstance().setLimitStrategyBean(adSources.get(0).getShowId(), limitStrategy);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * 根据限制策略，删除已被限制的广告源数据资源
     */
    public final synchronized boolean removeLimitedSources() {
        try {
            if (adSources != null && adSources.size() > 0) {
                Iterator<AdPlatform> itemIterator = adSources.iterator();
                // A null strategy object makes the next line throw, which is reported, and the
                // method returns false.
                EvvitraAdLimitStrategyBean evvitraAdLimitStrategyBean = EvvitraAdLimitStrategyUtils.getInstance().getStrategyBean(adSources.get(0).getShowId());
                List<EvvitraAdLimitStrategyBean.AdLimitStrategyBean> limitStrategyBean = evvitraAdLimitStrategyBean.getAdLimitStrategyBean();
                //处理为null 的情况
                if (limitStrategyBean == null) limitStrategyBean = new ArrayList<>();
                while (itemIterator.hasNext()) {
                    AdPlatform itembean = itemIterator.next();
                    LogEvvitra.e("频控策略 : EvvitraBaseAdSource  itembean.getShowId()=" + itembean.getShowId());
                    LogEvvitra.e("频控策略 : EvvitraBaseAdSource  itembean.getPlatformName()=" + itembean.getPlatformName());
                    // Platforms with a limit count of zero or less are never removed.
                    if (itembean.getLimitCount() > 0) {
                        EvvitraAdLimitStrategyBean.AdLimitStrategyBean adLimitBean = getOrCreateLimitBean(limitStrategyBean, itembean.getPlatformName());
                        if (adLimitBean == null) continue;
                        //1、判断时间限制
                        long currentTime = System.currentTimeMillis() / 1000;
                        long recordTime = adLimitBean.getLasttime();
                        boolean isTimeLimited = (currentTime - recordTime) <= itembean.getLimitTime();

                        LogEvvitra.e("频控策略 : EvvitraBaseAdSource (currentTime -recordTime)=" + (currentTime - recordTime) + " 后台设置时长控制：" + itembean.getLimitTime() + " 是否限制 ：" + isTimeLimited);

                        //2、判断次数限制
                        boolean isCountLimited = adLimitBean.getCount() >= itembean.getLimitCount();
                        LogEvvitra.e("频控策略 : EvvitraBaseAdSource  本机记录频次=" + adLimitBean.getCount() + " 后台设置频次：" + itembean.getLimitCount() + " 是否限制 ：" + isCountLimited);
                        if (isTimeLimited || isCountLimited) {
                            // Removing through the iterator avoids a concurrent-modification
                            // failure while looping.
                            itemIterator.remove();
                            LogEvvitra.e("频控策略 : EvvitraBaseAdSource  频次控制生效 删除广告源 ：" + adLimitBean.getAdSrcName());
                        }
                    }
                }
                // Storing the list back keeps records that getOrCreateLimitBean created during
                // this pass.
                evvitraAdLimitStrategyBean.setAdLimitStrategyBean(limitStrategyBean);
                // If every platform was filtered out, the listener gets the request-limit failure
                // and true tells the caller not to load. An empty starting list or an exception
                // returns false.
                if (adSources.size() == 0) {
                    if (loadListener != null)
                        loadListener.onAdLoadFailure(new EvvitraAdError(EvvitraAdBaseError.AD_APP_REQUEST_LIMIT.getErrorCode(), EvvitraAdBaseError.AD_APP_REQUEST_LIMIT.getErrorMessage(), "", ""));
                    return true;
                }
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
        return false;
    }

    /**
     * Releases the success and fail sources, then every platform in the list, and finally empties
     * the list. It is not synchronized.
     */
    public void release() {
        try {
            if (successSource != null) {
                successSource.release();
                successSource = null;
            }
            if (failSource != null) {
                failSource.release();
                failSource = null;
            }
            if (adSources != null && adSources.size() > 0) {
                for (int i = 0; i < adSources.size(); i++) {
                    AdPlatform adPlatform = adSources.get(i);
                    if (adPlatform != null) {
                        adPlatform.release();
                    }
                }
                adSources.clear();
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

    /**
     * 清除单个广告源的频控策略数据
     */
    public final synchronized void clearAdLimitStrategy() {
        try {
            if (adSources != null && adSources.size() > 0) {
                LogEvvitra.e("EvvitraBaseAdSource triggerAdapterIsLimit getShowId  ==" + adSources.get(0).getShowId());
                // Storing null in place of a strategy drops the frequency data kept under this
                // show ID.
                EvvitraAdLimitStrategyUtils.getInstance().setLimitStrategyBean(adSources.get(0).getShowId(), null);
            }
        } catch (Throwable e) {
            EvvitraSDkManager.getInstance().upLoadCatchException(e);
        }
    }

}
