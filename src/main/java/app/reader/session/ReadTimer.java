/*
 * Runs a repeating Handler tick that counts reading time and pays coin rewards in cycles. Each
 * tick adds to a cycle counter. When counter times interval reaches the configured duration, the
 * cycle restarts, and while the record's sent count is below maxTimes a weighted random coin value
 * is queued in pendingCoins and the count is saved. Queued coins are uploaded in batches of
 * FLUSH_BATCH_SIZE, at the limit, or through flush and reset, and a failed upload marks the limit
 * as reached. loadConfig must run before any reward, and ticking stops after timeoutSeconds unless
 * startTicking opens a new window.
 */
package app.reader.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.task.ReadTaskConf;
import com.evveza.adreader.bean.task.ReadTimerCoins;
import com.evveza.adreader.service.api.TaskApi;
import com.evveza.common.YYHandler;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import app.bi.AppPrefs;
import app.core.main.ui.read.page.ad.ReadAdManager;
import app.core.main.util.DateUtils;

public class ReadTimer {

    private static final String TAG = "ReadTimer";

    /** 待上报金币累计到此数量时批量上报 */
    private static final int FLUSH_BATCH_SIZE = 5;

    private Context context;
    private TimerListener listener;
    private Handler handler;

    /**
     * Counts ticks in the current cycle, not seconds; progress multiplies it by
     * tickIntervalSeconds.
     */
    private int elapsedSeconds;
    private int tickIntervalSeconds;
    /**
     * Ticking stops once this many seconds have passed since startTimeMillis.
     */
    private int timeoutSeconds;
    /**
     * Cycle length in seconds, replaced by loadConfig.
     */
    private int durationSeconds;
    /**
     * The reward limit, which stays 0 until loadConfig sets it.
     */
    private int maxTimes;

    private boolean running;
    /**
     * Set by loadConfig and cleared after a failed upload. While it is false no reward is paid and
     * onTick is not sent.
     */
    private boolean configLoaded;
    private long startTimeMillis;

    /**
     * Holds the sent count and its date, saved through AppPrefs after each change.
     */
    private ReadTimerCoins coinRecord;

    /** 待上报的奖励金币列表 */
    private volatile List<Integer> pendingCoins = new ArrayList<>();

    private List<ReadTaskConf.CoinsConf> taskConfs;

    /**
     * Set once any reward is granted; nothing here clears it.
     */
    public boolean rewarded;

    @SuppressLint("HandlerLeak")
    public ReadTimer(Context context, TimerListener listener) {
        // The no-argument Handler binds to the constructing thread's Looper, so the timer must be
        // built on a thread that has one, and all tick work runs there.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 1 drives ticks, and a tick that arrives after stop is ignored.
                if (msg.what != 1) {
                    return;
                }
                if (!running) {
                    return;
                }
                elapsedSeconds++;
                // Example: with interval 2 and duration 60, progress is 2*2/60*100 = 6 after the
                // second tick and 100 after the 30th, which ends the cycle.
                int progress = (int) (((float) (elapsedSeconds * tickIntervalSeconds)
                        / (float) durationSeconds) * 100);
                int reward = 0;
                // Reaching 100 restarts the cycle even when the limit is already met; a reward is
                // drawn only below maxTimes.
                if (progress >= 100 && configLoaded) {
                    elapsedSeconds = 0;
                    if (coinRecord.getSentTimes() < maxTimes) {
                        reward = pickWeightedCoins();
                        if (reward > 0) {
                            try {
                                String today = DateUtils.DateFormatter.today();
                                // A record from another day is replaced with the one AppPrefs
                                // returns before this reward is counted.
                                if (!today.equals(coinRecord.getDate())) {
                                    coinRecord = AppPrefs.getReadTimerCoins();
                                }
                                rewarded = true;
                                coinRecord.setSentTimes(coinRecord.getSentTimes() + 1);
                                AppPrefs.saveReadTimerCoins(coinRecord);
                                // 将奖励加入待上报列表
                                pendingCoins.add(reward);
                                // 到达上限则结束
                                if (coinRecord.getSentTimes() >= maxTimes) {
                                    // No later tick pays out, so the rest is reported now.
                                    uploadPendingCoins();
                                    listener.onFinish();
                                } else {
                                    // 累积到批次大小时上报
                                    if (pendingCoins.size() >= FLUSH_BATCH_SIZE) {
                                        uploadPendingCoins();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // 通知进度回调
                if (configLoaded && coinRecord.getSentTimes() < maxTimes) {
                    // onTick stops once the limit is met or the config is dropped, but the tick
                    // loop keeps running for read time.
                    listener.onTick(progress, reward, tickIntervalSeconds);
                }
                if (listener != null) {
                    listener.onTickForReadTask(tickIntervalSeconds);
                }

                int chapterId = 0;
                int bookId = 0;

                if (listener != null) {
                    bookId = listener.bookId();
                    chapterId = listener.chapterId();
                }

                // Read seconds are credited on every tick, before the timeout check.
                ReadAdManager.getInstance().addReadSeconds(tickIntervalSeconds);
                // With the default 45 seconds and a 2-second interval, a run ends on about the
                // 23rd tick unless startTicking renews startTimeMillis.
                if ((new Date().getTime() - startTimeMillis) >= (timeoutSeconds * 1000L)) {
                    stop();
                    return;
                }
                // A non-positive interval ends the loop without scheduling another tick.
                if (tickIntervalSeconds <= 0) {
                    return;
                }
                handler.sendEmptyMessageDelayed(1, tickIntervalSeconds * 1000L);
            }
        };
        this.context = context;
        elapsedSeconds = 0;
        tickIntervalSeconds = 2;
        timeoutSeconds = 45;
        durationSeconds = 60;
        maxTimes = 0;
        running = false;
        configLoaded = false;
        this.listener = listener;
        coinRecord = AppPrefs.getReadTimerCoins();
    }

    /**
     * 根据权重随机抽取一个金币值
     */
    private int pickWeightedCoins() {
        // Builds cumulative half-open ranges. Weights 3 and 1 give [0,3) and [3,4), so a draw from
        // 0 to 3 returns the first coin value three times in four. With no configs the result is
        // 0, which pays nothing.
        if (taskConfs != null && taskConfs.size() > 0) {
            List<WeightedCoin> weightedCoinList = new ArrayList<>();
            int totalWeight = 0;
            for (ReadTaskConf.CoinsConf conf : taskConfs) {
                WeightedCoin weightedCoin = new WeightedCoin(conf.getCoins(), totalWeight,
                        totalWeight + conf.getWeight());
                weightedCoinList.add(weightedCoinList.size(), weightedCoin);
                totalWeight += conf.getWeight();
            }
            int randomWeight = new Random().nextInt(totalWeight);
            for (WeightedCoin wc : weightedCoinList) {
                if (randomWeight >= wc.rangeStart && randomWeight < wc.rangeEnd) {
                    return wc.coins;
                }
            }
        }
        return 0;
    }

    private void notifyConfigLoaded(ReadTaskConf taskConf) {
        listener.onConfigLoaded(taskConf);
        // A sent count already at the limit reports finish right away; otherwise the timer is
        // reported as started.
        if (coinRecord.getSentTimes() >= maxTimes) {
            listener.onFinish();
        } else {
            listener.onStart();
        }
    }

    /**
     * 将待上报的奖励列表批量上报到服务端
     */
    private void uploadPendingCoins() {
        if (pendingCoins == null || pendingCoins.size() <= 0) {
            return;
        }
        // 将列表中的金币值用逗号拼接
        StringBuilder sb = new StringBuilder();
        // Works on a copy so that rewards queued while the request is in flight stay in the list.
        // For example, [5, 10, 8] is sent as 5,10,8.
        final List<Integer> sentCoins = new ArrayList<>(pendingCoins);
        for (Integer coin : sentCoins) {
            sb.append(coin).append(",");
        }
        if (sb.length() <= 0) {
            return;
        }
        // 去掉末尾多余的逗号
        sb.deleteCharAt(sb.length() - 1);
        TaskApi.instance().addReadTimerRecord(context, sb.toString(),
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse apiResponse) {
                        if (apiResponse.getCode() == 0) {
                            // 上报成功，累加本地金币数
                            int coins = DefaultKV.getInstance(EvveZaApplication.getContext())
                                    .getValue("key_user_coin_num", 0);
                            if (apiResponse.getData() != null) {
                                DefaultKV.getInstance(EvveZaApplication.getContext())
                                        .putValue("key_user_coin_num",
                                                coins + ((Double) apiResponse.getData()).intValue());
                            }
                            // The sent coins are removed from the list only on code 0.
                            for (Integer sent : sentCoins) {
                                // Removing by value drops the first equal entry each time, which
                                // are the entries sent, so coins queued later remain.
                                pendingCoins.remove(sent);
                            }
                        } else {
                            // 上报失败 → 停止发放，状态标记满
                            configLoaded = false;
                            // Raising the sent count to maxTimes stops further payouts and onTick
                            // until loadConfig runs again.
                            coinRecord.setSentTimes(maxTimes);
                            AppPrefs.saveReadTimerCoins(coinRecord);
                            if (coinRecord.getSentTimes() >= maxTimes) listener.onFinish();
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // 上报失败 → 停止发放，状态标记满
                        configLoaded = false;
                        coinRecord.setSentTimes(maxTimes);
                        AppPrefs.saveReadTimerCoins(coinRecord);
                        if (coinRecord.getSentTimes() >= maxTimes) listener.onFinish();
                    }
                });
    }

    /**
     * 保存记录，重置当前的计时；调用时计时中断，重新调用 restart() 或 startTicking() 继续计时
     */
    public void reset() {
        // Stops ticking, zeroes the cycle count and reports the pending coins. The timeout window
        // is renewed on the next startTicking.
        elapsedSeconds = 0;
        running = false;
        handler.removeCallbacksAndMessages(null);
        AppPrefs.saveReadTimerCoins(coinRecord);
        flush();
    }

    /**
     * 启动计时；
     */
    public void start() {
        // restart then calls startTicking, which sets startTimeMillis again when it starts a run.
        startTimeMillis = System.currentTimeMillis();
        restart(false);
    }

    /**
     * 强制把当前待上报的金币立即上报到服务端
     */
    public void flush() {
        if (pendingCoins == null || pendingCoins.size() <= 0) {
            return;
        }
        uploadPendingCoins();
    }

    /**
     * 停止计时
     */
    public boolean stop() {
        // Only the pending tick is dropped; queued coins stay until flush or reset.
        handler.removeCallbacksAndMessages(null);
        running = false;
        return true;
    }

    /**
     * 重新开始计时，需要等待设置的间隔时间（2s），才能触发第一次 Tick。
     *
     * @param resetCount 为 true 时，清零已累计的计时次数；
     * @return true 代表开始，false 代表计时间隔无效，未能开始；
     */
    public boolean restart(boolean resetCount) {
        if (resetCount) {
            elapsedSeconds = 0;
        }
        // running is cleared first so that startTicking does not return early for an active timer.
        running = false;
        handler.removeCallbacksAndMessages(null);
        return startTicking();
    }

    public void syncDoneTimes(ReadTaskConf taskConf) {
        if (taskConf == null) {
            return;
        }
        try {
            int doneTimes = taskConf.getDoneTimes();
            // Overwrites the local sent count with the server's done count without saving the
            // record.
            coinRecord.setSentTimes(doneTimes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadConfig(ReadTaskConf taskConf) {
        if (taskConf == null) {
            return;
        }
        try {
            configLoaded = true;
            taskConfs = taskConf.getConfs();
            durationSeconds = taskConf.getDuration();
            maxTimes = taskConf.getMaxTimes();
            int doneTimes = taskConf.getDoneTimes();
            coinRecord.setSentTimes(doneTimes);
            // Listener callbacks are posted to the UI thread after the sent count has been synced.
            YYHandler.getInstance().runOnUi(() -> notifyConfigLoaded(taskConf));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 继续计时；
     *
     * @return true 如果成功，否则为 false
     */
    public boolean startTicking() {
        // An active timer is left alone, and its timeout window is not renewed.
        if (running) {
            return true;
        }
        if (tickIntervalSeconds <= 0) {
            return false;
        }
        // Starting a run opens a new timeout window, and the first tick comes one interval later.
        startTimeMillis = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(1, tickIntervalSeconds * 1000);
        running = true;
        return true;
    }

    /**
     * 计时器触发事件
     */
    public interface TimerListener {
        /**
         * 启动
         */
        void onStart();

        /**
         * 每次计时触发时回调
         *
         * @param seconds 时长(秒)
         */
        void onTickForReadTask(int seconds);


        /**
         * @param progress 进度, 0-100
         * @param coins    金币数, 0为未达成
         * @param second   计时间隔(秒)
         */
        void onTick(int progress, int coins, int second);

        /**
         * 停止
         */
        void onFinish();

        int bookId();

        int chapterId();

        /**
         * Called on the UI thread from loadConfig, before onStart or onFinish.
         */
        void onConfigLoaded(ReadTaskConf taskConf);
    }

    /**
     * One coin value with the half-open weight range [rangeStart, rangeEnd) that pickWeightedCoins
     * matches a draw against.
     */
    public static class WeightedCoin {
        public int coins;
        public int rangeStart;
        public int rangeEnd;

        public WeightedCoin(int coins, int rangeStart, int rangeEnd) {
            this.coins = coins;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
        }
    }
}
