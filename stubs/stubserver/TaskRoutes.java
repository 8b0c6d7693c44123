/*
 * Part of the stand-in for the app's backend servers (the hosts in ActionUrl): reading
 * configuration, read-time tasks and timer coins, sign-in, treasure box, coin exchange and the
 * activity endpoints. Coins come only from what the rules here allow; VIP is never granted.
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Backend.ApiError;
import static stubserver.Json.list;
import static stubserver.Json.obj;

/** /goway/act/app/..., /assemble/app/read/getInitCfg, /assemble/app/video/getSign ... */
final class TaskRoutes {
    private TaskRoutes() {
    }

    /** Seconds of reading one timer record stands for, and the coin values a record may carry. */
    static final int TIMER_SECONDS = 45;
    static final int[][] TIMER_COINS = {{5, 60}, {10, 30}, {20, 10}};
    static final int TIMER_MAX_TIMES = 20;
    /** Video rewards: coins each, and how many a day per kind. */
    static final int VIDEO_COINS = 20;
    static final int VIDEO_MAX = 5;
    /** Coins of the successive-reading task and the minutes it needs. */
    static final int SUCCESSIVE_MINUTES = 10;
    static final int SUCCESSIVE_COINS = 15;
    static final int NEW_BOOK_COINS = 10;
    static final int FIRST_LOGIN_COINS = 50;
    /** The chapter-end red packet: today's reading seconds it needs, its coins and claims a day. */
    static final int RED_PACKET_SECONDS = 10;
    static final int RED_PACKET_COINS = 20;
    static final int RED_PACKET_TIMES = 3;
    /**
     * Coin exchanges by type, {type, coins, amount}: ad-free minutes (1), listening minutes (4), a
     * whole-book download (5), auto page turning (7); the read config and the exchange page both
     * offer them from here, EXCHANGE_TIMES a day in all.
     */
    static final int[][] EXCHANGES = {{1, 100, 30}, {4, 100, 30}, {5, 120, 1}, {7, 300, 0}};
    static final String[] EXCHANGE_NAMES = {"30分钟免广告", "听书30分钟", "整本下载", "自动翻页"};
    static final int EXCHANGE_TIMES = 3;
    /** The reading page's offer of ad-free time: after this many seconds of reading, twice a day, 30 minutes apart. */
    static final int FREE_AD_POPUP_SECONDS = 120;
    /** The reading page's sign-in sheet: in the first SIGN_LAYER_DAYS days, after this many seconds of reading. */
    static final int SIGN_LAYER_DAYS = 7;
    static final int SIGN_LAYER_SECONDS = 60;
    /** The countdown award: once a day after this many seconds of reading. */
    static final int COUNTDOWN_SECONDS = 300;
    /** The paid book whose locked chapters show the super unlock page (one chapter a video). */
    static final int SUPER_UNLOCK_BOOK = 130000;
    /** The reading page's floating coin: its reward video's slot, the page turns between showings and its videos a day. */
    static final int FLOAT_COIN_SITE = 24;
    static final int FLOAT_COIN_PAGES = 5;
    static final int FLOAT_COIN_TIMES = 2;
    /** The pull activity's ad-free hours, given once to each user. */
    static final int PULL_ACT_HOURS = 3;

    static void register(Backend b) {
        b.on("/assemble/app/read/getInitCfg", r -> readCfg(b, r));
        b.on("/goway/act/app/assemble/getReadCfg", r -> readCfg(b, r));
        b.on("/goway/act/app/task/getReadTask", r -> timerConf(b.user(r)));
        b.on("/goway/act/app/task/addBatchTimerRcd", r -> timerRecords(b, r));
        b.on("/goway/act/app/task/getReadAgeTask", r -> "1".equals(r.str("source"))
                ? cardReadAgeTask(b.catalog, b.user(r)) : readAgeTask(b.catalog, b.user(r)));
        b.on("/goway/act/app/task/readAgeReqReward", r -> claimTier(b, r));
        b.on("/goway/act/app/task/onGoingReadReward", r -> successive(b.user(r)));
        b.on("/goway/act/app/task/newBookReward", r -> newBook(b, r));
        b.on("/goway/act/app/task/newBookUpload", r -> newBook(b, r));
        b.on("/goway/act/app/task/readAgeCheckVideoCB", r -> r.str("levelId") != null ? claimTier(b, r)
                : video(b.user(r), "readAge", "阅读时长看视频奖励"));
        b.on("/goway/act/app/countdownLayer/checkVideoCB", r -> video(b.user(r), "countdown", "倒计时看视频奖励"));
        b.on("/goway/act/app/countdownLayer/award", r -> video(b.user(r), "countdownAward", "倒计时奖励"));
        b.on("/goway/act/app/desktopCompAward", r -> video(b.user(r), "desktop", "桌面组件奖励"));
        b.on("/goway/act/app/task/updateFullScreenStatus", r -> video(b.user(r), "fullScreen", "全屏阅读奖励"));
        b.on("/goway/act/app/task/finishEasyGrowAd", r -> {
            if (countToday(b.user(r), "easyGrow") >= FLOAT_COIN_TIMES) throw new ApiError(Backend.ALREADY_DONE, "今日浮标金币已领完");
            return video(b.user(r), "easyGrow", "广告任务奖励");
        });
        b.on("/assemble/app/video/getSign", r -> obj("extra", "sig_" + b.user(r).userId + "_" + r.strOr("0", "taskId", "id")
                + "_" + r.strOr("0", "levelId"), "sign", "sig_" + b.user(r).userId));
        b.on("/goway/act/app/task/firstLogin", r -> firstLogin(b.user(r)));
        // sign-in
        b.on("/goway/act/app/sevenSignin/getConf", r -> signData(b.catalog, b.user(r)));
        b.on("/goway/act/app/sevenSignin/award", r -> sign(b, r));
        b.on("/goway/act/app/sevenSignin/checkVideoCB", r -> video(b.user(r), "signVideo", "签到看视频奖励"));
        b.on("/goway/act/app/sevenSignin/checkPatchVideoCB", r -> patchSign(b, r));
        b.on("/goway/act/app/sevenSignin/checkCashVideo", r -> obj("status", 0));
        b.on("/goway/act/app/sevenSignin/withdraw", r -> {
            throw new ApiError(Backend.UNPAID, "暂不支持提现");
        });
        b.on("/goway/act/app/signin/getSignInState", r -> signState(b.catalog, b.user(r)));
        b.on("/goway/act/app/assemble/getShelfBenefit", r -> shelfBenefit(b.user(r)));
        b.on("/goway/act/app/assemble/getAppCfg", r -> obj("chestTask", chest(b.catalog, b.user(r)),
                "signCfg", signData(b.catalog, b.user(r)), "status", 1));
        // treasure box and dig-treasure box
        b.on("/goway/act/app/task/chestTaskAward", r -> openBox(b, r));
        b.on("/goway/act/app/comnSw/wbDraw", r -> r.str("extra") != null ? digBox(b, b.user(r)) : waBao(b.catalog, b.user(r)));
        b.on("/ads/app/redPacket/reward", r -> redPacket(b.user(r)));
        // exchanges and activities that would grant VIP or cash: answer without granting it
        b.on("/goway/act/app/coinsExc/exchange", r -> exchange(b, r));
        b.on("/goway/act/app/coinsExc/getOffLineDLConf", r -> obj("status", 1, "coins", exchangeOf(5)[1],
                "price", exchangeOf(5)[1], "balance", b.user(r).coins, "desc", "金币兑换整本下载"));
        b.on("/goway/act/app/coinVip/exchange", r -> {
            throw new ApiError(Backend.UNPAID, "会员需付费开通");
        });
        b.on("/goway/act/app/comnSw/pullActAward", r -> r.str("bookId") == null ? pullAct(b.user(r)) : null);
        b.on("/goway/act/app/comnSw/readerNewAward", r -> obj("prizeType", 0, "amount", 0, "unit", 0, "status", 0));
        b.on("/goway/act/app/cashRaffle/getConfInfo", r -> obj("status", 0, "list", list()));
        b.on("/goway/act/app/cashRaffle/draw", r -> {
            throw new ApiError(Backend.UNPAID, "活动未开启");
        });
        b.on("/goway/goread/app/config/newbPop/getCfgInfo", r -> obj("status", 0, "list", list()));
        b.on("/goway/goread/app/config/rpExitPopup/getConf", r -> exitBooks(b, r));
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    private static int countToday(State.User u, String kind) {
        return u.daily.getOrDefault(today() + "|" + kind, 0);
    }

    private static void countUp(State.User u, String kind) {
        u.daily.merge(today() + "|" + kind, 1, Integer::sum);
    }

    // ---------------------------------------------------------------- reading config and tasks

    private static Object readCfg(Backend b, Req r) {
        State.User u = b.user(r);
        Catalog.Book book = b.catalog.book(r.num(0, "bookId", "book_id"));
        Map<String, Object> readAge = readAgeTask(b.catalog, u);
        int minutes = u.readSecondsToday() / 60;
        return obj(
                "bookId", book != null ? book.id : 0,
                "dailyReadAge", minutes,
                "readAge", readAge.get("readAge"),
                "taskReadAge", readAge.get("readAge"),
                "readAgeTaskTips", 1,
                "delayTimeFactor", 1,
                "sevenSignText", u.signedToday() ? "" : "签到领金币",
                "sevenSignCfgId", 1,
                "sevenSignAdFeePopText", "",
                "sevenSignLayer", signLayer(b.catalog, u),
                "firstLoginButtonDesc", u.loginType == 1 ? "" : "登录领" + FIRST_LOGIN_COINS + "金币",
                "taskTimer", timerConf(u),
                "taskNewBook", obj("duration", 60, "amount", NEW_BOOK_COINS),
                "onGoingRead", obj("duration", SUCCESSIVE_MINUTES, "amount", SUCCESSIVE_COINS,
                        "status", countToday(u, "successive") > 0 ? 2 : minutes >= SUCCESSIVE_MINUTES ? 1 : 0),
                "acct", obj("coins", u.coins, "yyCoins", u.yyCoins),
                "coinExchange", obj(
                        "textLinkList", list(obj("type", 1, "description", "金币兑换免广告时长", "exposeRatio", 100)),
                        "exchangeFreeAds", obj("id", 1, "userDailyExchangeCnt", countToday(u, "exchange"),
                                "levelList", list(level(1)), "readPopupSw", freeAdPopup(u)),
                        "exchangeVip", obj("readPopupSw", popupOff(), "levelList", list()),
                        // listening time for coins, at the exchange's price and minutes (exchange type 4)
                        "exchangeListenBk", obj("listenBkPopupSw", 1, "levelList", list(level(4))),
                        "exchangeOffLineDl", obj("offLineDlPopupSw", exchangesLeft(u) ? 1 : 0, "levelList", list(level(5))),
                        "exchangeAutoPaging", obj("id", 7, "coins", exchangeOf(7)[1], "needLogin", u.loginType == 1 ? 0 : 1)),
                "wbShowConf", obj("status", 0),
                // taken once a day, directly (award way 1)
                "countdownLayer", countToday(u, "countdownAward") > 0 ? null
                        : obj("id", 1, "readAge", COUNTDOWN_SECONDS, "awardWay", 1),
                "isAutoBuy", book != null && u.autoBuy.getOrDefault(book.id, false) ? 1 : 0,
                "vipInfo", b.vip(u, book),
                "relocateMode", 0,
                "flipDuration", 300,
                "turnPageCnt", 0,
                "superUnlockCfg", book != null && book.id == SUPER_UNLOCK_BOOK && locked(u, book)
                        ? obj("open", 1, "chapterCount", 1) : null,
                // on: it follows the read timer, then offers its video (paid FLOAT_COIN_TIMES a day, then off)
                "adFloatCoinCfg", obj("status", countToday(u, "easyGrow") < FLOAT_COIN_TIMES ? 1 : 0,
                        "adSite", FLOAT_COIN_SITE, "coins", VIDEO_COINS, "pageInterval", FLOAT_COIN_PAGES),
                "chapterAdsCfg", chapterAdsCfg(b.catalog, u),
                "readEndRecomCfg", obj("status", 1),
                "bookRedPacketCfg", obj("id", 1, "showSwitch", 1, "readSeconds", RED_PACKET_SECONDS, "coins", RED_PACKET_COINS,
                        "startChapter", 1, "intervalChapter", 0, "maxShowCountPerLoop", 0, "finishCountPerDay", RED_PACKET_TIMES),
                "ttsCfg", obj("status", 0),
                "autoPagingLevelBean", null);
    }

    /** Page ads: the banner from the first chapter, a full-page slot every 3 turned pages; the box and sign cards take their turn while the day has some. */
    static final int SCREEN_PAGE_STEP = 3;

    private static Map<String, Object> chapterAdsCfg(Catalog catalog, State.User u) {
        List<Object> cards = list(0);
        if (countToday(u, "wabao") < catalog.boxesPerDay) cards.add(1);
        if (!u.signedToday()) cards.add(2);
        return obj("open", 1, "chapterStep", 0, "pageStep", SCREEN_PAGE_STEP, "screenCards", cards);
    }

    private static Map<String, Object> timerConf(State.User u) {
        List<Object> confs = new ArrayList<>();
        for (int[] c : TIMER_COINS) confs.add(obj("coins", c[0], "weight", c[1]));
        return obj("confs", confs, "duration", TIMER_SECONDS, "maxTimes", TIMER_MAX_TIMES,
                "doneTimes", countToday(u, "timer"), "timeout", 120);
    }

    /** Timer records: each allowed coin value is paid (up to the day's limit) and counts TIMER_SECONDS of reading. */
    private static Object timerRecords(Backend b, Req r) {
        State.User u = b.user(r);
        Set<Integer> allowed = new HashSet<>();
        for (int[] c : TIMER_COINS) allowed.add(c[0]);
        int paid = 0;
        for (int coins : r.nums("coins", "coin", "records", "data", "list", "value")) {
            if (!allowed.contains(coins) || countToday(u, "timer") >= TIMER_MAX_TIMES) continue;
            countUp(u, "timer");
            paid += coins;
            u.readSeconds.merge(today(), TIMER_SECONDS, Integer::sum);
        }
        if (paid == 0) throw new ApiError(Backend.ALREADY_DONE, "今日阅读金币已领完");
        u.addCoins(paid, "阅读奖励");
        return paid;
    }

    static Map<String, Object> readAgeTask(Catalog catalog, State.User u) {
        int minutes = u.readSecondsToday() / 60;
        Set<Integer> claimed = u.claimedTiers.getOrDefault(today(), new HashSet<>());
        List<Object> tiers = new ArrayList<>();
        for (int i = 0; i < catalog.readTiers.length; i++) {
            int level = i + 1;
            int[] t = catalog.readTiers[i];
            int status = claimed.contains(level) ? 2 : minutes >= t[0] ? 1 : 0;
            tiers.add(obj("id", level, "levelId", level, "duration", t[0], "amount", t[1], "coins", t[1],
                    "type", 1, "status", status));
        }
        return obj("readAge", obj("id", 1, "dailyReadAge", minutes, "type", 1, "amount", 0, "list", tiers),
                "dailyReadAge", minutes);
    }

    /**
     * The chapter-end task card's form of the read-time task: tier statuses 1 not reached, 2 claimable,
     * 3 claimed, and today's reading in seconds.
     */
    static Map<String, Object> cardReadAgeTask(Catalog catalog, State.User u) {
        Map<String, Object> task = readAgeTask(catalog, u);
        @SuppressWarnings("unchecked")
        Map<String, Object> readAge = (Map<String, Object>) task.get("readAge");
        for (Object tier : (List<?>) readAge.get("list")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> t = (Map<String, Object>) tier;
            t.put("status", (Integer) t.get("status") + 1);
        }
        readAge.put("dailyReadAge", u.readSecondsToday());
        task.put("dailyReadAge", u.readSecondsToday());
        return task;
    }

    /** The chapter-end red packet: paid when today's reading reached RED_PACKET_SECONDS, RED_PACKET_TIMES a day. */
    private static Object redPacket(State.User u) {
        if (u.readSecondsToday() < RED_PACKET_SECONDS) {
            throw new ApiError(Backend.NOT_YET, "再读" + (RED_PACKET_SECONDS - u.readSecondsToday()) + "秒可领取红包");
        }
        if (countToday(u, "redPacket") >= RED_PACKET_TIMES) throw new ApiError(Backend.ALREADY_DONE, "今日红包已领完");
        countUp(u, "redPacket");
        u.addCoins(RED_PACKET_COINS, "章末红包");
        return (double) RED_PACKET_COINS;
    }

    /** Pays a read-time tier once a day as the app claims it on reaching it; the answer's data is the coins. */
    private static Object claimTier(Backend b, Req r) {
        State.User u = b.user(r);
        int level = r.num(0, "levelId", "level", "taskLevel", "taskId", "index", "id", "type");
        int[][] tiers = b.catalog.readTiers;
        if (level < 1 || level > tiers.length) throw new ApiError(Backend.BAD_REQUEST, "任务不存在");
        // The claim is the app's report that today's reading reached the tier (the timer's records,
        // uploaded five at a time, lag behind it): today's reading time counts at least that much.
        u.readSeconds.merge(today(), tiers[level - 1][0] * 60, Math::max);
        Set<Integer> claimed = u.claimedTiers.computeIfAbsent(today(), d -> new HashSet<>());
        if (!claimed.add(level)) throw new ApiError(Backend.ALREADY_DONE, "奖励已领取");
        u.addCoins(tiers[level - 1][1], "阅读" + tiers[level - 1][0] + "分钟奖励");
        return (double) tiers[level - 1][1];
    }

    private static Object successive(State.User u) {
        if (countToday(u, "successive") > 0) throw new ApiError(Backend.ALREADY_DONE, "奖励已领取");
        if (u.readSecondsToday() / 60 < SUCCESSIVE_MINUTES) throw new ApiError(Backend.NOT_YET, "连续阅读时长不足");
        countUp(u, "successive");
        u.addCoins(SUCCESSIVE_COINS, "连续阅读奖励");
        return (double) SUCCESSIVE_COINS;
    }

    /** A book read for the first time pays once (three books a day). */
    private static Object newBook(Backend b, Req r) {
        State.User u = b.user(r);
        Catalog.Book book = b.book(r);
        if (u.newBookRewarded.contains(book.id) || countToday(u, "newBook") >= 3) return 0.0;
        u.newBookRewarded.add(book.id);
        countUp(u, "newBook");
        u.addCoins(NEW_BOOK_COINS, "阅读新书《" + book.name + "》");
        return (double) NEW_BOOK_COINS;
    }

    /** A reward after a (stand-in) video: VIDEO_COINS, VIDEO_MAX times a day per kind. */
    private static Object video(State.User u, String kind, String title) {
        if (countToday(u, kind) >= VIDEO_MAX) throw new ApiError(Backend.ALREADY_DONE, "今日奖励次数已用完");
        countUp(u, kind);
        u.addCoins(VIDEO_COINS, title);
        return (double) VIDEO_COINS;
    }

    private static Object firstLogin(State.User u) {
        if (u.loginType != 1 || u.firstLoginTaken) return 0.0;
        u.firstLoginTaken = true;
        u.addCoins(FIRST_LOGIN_COINS, "首次登录奖励");
        return (double) FIRST_LOGIN_COINS;
    }

    // ---------------------------------------------------------------- sign-in

    /** The seven-day sign-in: levelId is today's day in the streak (1..7), prizes the seven days. */
    static Map<String, Object> signData(Catalog catalog, State.User u) {
        int streak = u.signStreak();
        boolean today = u.signedToday();
        int level = today ? (streak - 1) % 7 + 1 : streak % 7 + 1;
        int signedInCycle = today ? level : level - 1;
        List<Object> prizes = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            prizes.add(obj("levelId", d, "day", d, "title", "第" + d + "天", "prizeType", 1, "awardType", 1,
                    "amount", catalog.signRewards[d - 1], "coins", catalog.signRewards[d - 1], "unit", "金币",
                    "signWay", 2, "status", d <= signedInCycle ? 1 : 0));
        }
        return obj("id", 1, "awardType", 1, "levelId", level, "isTodaySign", today ? 1 : 0,
                "isTodayWatchTV", countToday(u, "signVideo") > 0 ? 1 : 0, "isTodayWithdraw", 0,
                "continueDays", streak, "signDays", streak, "totalSignDays", u.signDays.size(),
                "prizes", prizes, "btnText", today ? "明日再来" : "立即签到");
    }

    private static Object sign(Backend b, Req r) {
        State.User u = b.user(r);
        if (u.signedToday()) throw new ApiError(Backend.ALREADY_DONE, "今日已签到");
        u.signDays.add(today());
        int day = (u.signStreak() - 1) % 7 + 1;
        int coins = b.catalog.signRewards[day - 1];
        u.addCoins(coins, "第" + day + "天签到");
        Map<String, Object> m = signData(b.catalog, u);
        m.put("amount", coins);
        m.put("rewardCount", coins);
        return m;
    }

    /** Fills the latest missed day of the last week (after a stand-in video), which can mend a streak; pays nothing. */
    private static Object patchSign(Backend b, Req r) {
        State.User u = b.user(r);
        for (LocalDate d = today().minusDays(1); d.isAfter(today().minusDays(7)); d = d.minusDays(1)) {
            if (!u.signDays.contains(d)) {
                if (countToday(u, "patch") >= 1) throw new ApiError(Backend.ALREADY_DONE, "今日补签次数已用完");
                countUp(u, "patch");
                u.signDays.add(d);
                return signData(b.catalog, u);
            }
        }
        throw new ApiError(Backend.ALREADY_DONE, "没有需要补签的日期");
    }

    private static Object signState(Catalog catalog, State.User u) {
        boolean today = u.signedToday();
        int day = today ? (u.signStreak() - 1) % 7 + 1 : u.signStreak() % 7 + 1;
        Map<String, Object> todaySign = obj("status", today ? 1 : 0, "signState", today ? 1 : 0, "type", 1,
                "rewardCount", catalog.signRewards[day - 1], "rewardUnit", "金币");
        return obj("id", 1, "signType", 1, "autoClose", 1, "autoCloseSeconds", 5, "historyRead", 0,
                "todaySign", todaySign, "historySign", obj("status", u.signDays.isEmpty() ? 0 : 1, "signState",
                        u.signDays.isEmpty() ? 0 : 1, "type", 1, "rewardCount", u.signDays.size(), "rewardUnit", "天"),
                "endTime", Backend.day(System.currentTimeMillis()) + " 23:59:59");
    }

    private static Object shelfBenefit(State.User u) {
        return obj("daliReadAgeInfo", obj("dailyReadAge", u.readSecondsToday() / 60, "jumpUrl", UserRoutes.H5 + "/benefit?from=1"),
                "signInfo", obj("isTodaySign", u.signedToday() ? 1 : 0, "continueDays", u.signStreak()));
    }

    // ---------------------------------------------------------------- boxes

    static Map<String, Object> chest(Catalog catalog, State.User u) {
        int opened = u.boxesOpened.getOrDefault(today(), 0);
        long wait = Math.max(0, u.lastBoxTime + catalog.boxIntervalMinutes * 60_000L - System.currentTimeMillis());
        int coins = catalog.boxRewards[opened % catalog.boxRewards.length];
        return obj("id", 1, "coins", coins, "directGetCoins", coins, "countdownVideoRewards", VIDEO_COINS,
                "openedTimes", opened, "maxTimes", catalog.boxesPerDay, "leftTimes", catalog.boxesPerDay - opened,
                "nextOpenSeconds", wait / 1000, "intervalMinutes", catalog.boxIntervalMinutes,
                "interval", catalog.boxIntervalMinutes * 60, "desc", "每" + catalog.boxIntervalMinutes + "分钟可开一次宝箱，每天"
                        + catalog.boxesPerDay + "次");
    }

    /** Opens the day's next box: boxesPerDay a day, boxIntervalMinutes apart. */
    private static Object openBox(Backend b, Req r) {
        State.User u = b.user(r);
        Catalog c = b.catalog;
        int opened = u.boxesOpened.getOrDefault(today(), 0);
        if (opened >= c.boxesPerDay) throw new ApiError(Backend.ALREADY_DONE, "今日宝箱已开完");
        long wait = u.lastBoxTime + c.boxIntervalMinutes * 60_000L - System.currentTimeMillis();
        if (wait > 0) throw new ApiError(Backend.NOT_YET, "宝箱还需" + (wait / 60_000 + 1) + "分钟才能打开");
        int coins = c.boxRewards[opened % c.boxRewards.length];
        u.boxesOpened.put(today(), opened + 1);
        u.lastBoxTime = System.currentTimeMillis();
        u.addCoins(coins, "开宝箱");
        Map<String, Object> m = chest(c, u);
        m.put("amount", coins);
        m.put("rewardCoins", coins);
        return m;
    }

    /** The dig-treasure box: coins only (its cash reward is never paid), times left today, WeChat binding. */
    private static Map<String, Object> waBao(Catalog catalog, State.User u) {
        int opened = countToday(u, "wabao");
        int coins = catalog.boxRewards[opened % catalog.boxRewards.length];
        return obj("times", Math.max(0, catalog.boxesPerDay - opened),
                "info", obj("id", 1, "name", "挖宝", "title", "挖宝箱领金币", "style", 1, "coins", coins,
                        "rewardType", 1, "rewardAmount", coins, "notifyType", 6, "isClick", opened < catalog.boxesPerDay,
                        "desc", "每天可挖" + catalog.boxesPerDay + "次", "levelId", opened + 1,
                        "taskField", "wbDraw", "taskFieldVideo", "wbDrawVideo", "watchDesc", "看视频多领金币"),
                "isBindWx", !u.wechatId.isEmpty());
    }

    /** Opens the day's next dig-treasure box (the claim carries "extra"): its coins, boxesPerDay a day. */
    private static Object digBox(Backend b, State.User u) {
        Catalog c = b.catalog;
        int opened = countToday(u, "wabao");
        if (opened >= c.boxesPerDay) throw new ApiError(Backend.ALREADY_DONE, "今日挖宝次数已用完");
        int coins = c.boxRewards[opened % c.boxRewards.length];
        countUp(u, "wabao");
        u.addCoins(coins, "挖宝");
        Map<String, Object> m = waBao(c, u);
        m.put("amount", coins);
        return m;
    }

    // ---------------------------------------------------------------- exchanges and activities

    /** The exchange of a type ({type, coins, amount}), null for none (VIP, type 2, is never had for coins here). */
    static int[] exchangeOf(int type) {
        for (int[] e : EXCHANGES) if (e[0] == type) return e;
        return null;
    }

    /** An exchange as the read config's level lists carry it (its id is its type). */
    static Map<String, Object> level(int type) {
        for (int i = 0; i < EXCHANGES.length; i++) {
            if (EXCHANGES[i][0] == type) {
                return obj("id", type, "name", EXCHANGE_NAMES[i], "coins", EXCHANGES[i][1], "amount", EXCHANGES[i][2]);
            }
        }
        return null;
    }

    private static boolean exchangesLeft(State.User u) {
        return countToday(u, "exchange") < EXCHANGE_TIMES;
    }

    /**
     * Coins for one of EXCHANGES (type 1 by default): the coins are taken, and the app grants the ad-free
     * minutes (type 1) or the download (type 5) on this answer. Nothing here grants VIP.
     */
    private static Object exchange(Backend b, Req r) {
        State.User u = b.user(r);
        int type = r.num(1, "type", "exchangeType");
        int[] e = exchangeOf(type);
        if (e == null) throw new ApiError(Backend.UNPAID, "会员需付费开通");
        if (!exchangesLeft(u)) throw new ApiError(Backend.ALREADY_DONE, "今日兑换次数已用完");
        if (u.coins < e[1]) throw new ApiError(Backend.NOT_ENOUGH_COINS, "金币不足，需要" + e[1] + "金币");
        countUp(u, "exchange");
        u.addCoins(-e[1], "兑换" + level(type).get("name"));
        long now = System.currentTimeMillis();
        return obj("type", type, "minutes", e[2], "amount", e[2], "coins", e[1], "balance", u.coins,
                "endTime", Backend.time(now + e[2] * 60_000L));
    }

    /** Whether the book has paid chapters this user has not opened. */
    private static boolean locked(State.User u, Catalog.Book book) {
        for (Catalog.Chapter c : book.chapters) {
            if (c.paid() && !u.boughtChapters.contains(c.id()) && !u.videoChapters.contains(c.id())) return true;
        }
        return false;
    }

    /** The reading page's sign-in sheet: in the first SIGN_LAYER_DAYS days since the first start, while today is not signed. */
    private static Map<String, Object> signLayer(Catalog catalog, State.User u) {
        LocalDate first = java.time.Instant.ofEpochMilli(u.createdAt).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
        if (u.signedToday() || !today().isBefore(first.plusDays(SIGN_LAYER_DAYS))) return null;
        int day = u.signStreak() % 7;
        return obj("id", 1, "readeAge", SIGN_LAYER_SECONDS, "interval", 10, "curDayShowCnt", 2,
                "showTotalCnt", 2 * SIGN_LAYER_DAYS, "prize", "今日签到领" + catalog.signRewards[day] + "金币",
                "btnText", "立即签到", "nextDrawBntText", "明日签到领" + catalog.signRewards[(day + 1) % 7] + "金币");
    }

    /**
     * The pull activity, asked at the app's start (the reader's request names a book, which has no
     * activity): its prize, PULL_ACT_HOURS of ad-free time (prize type 2, unit 3: hours; a free
     * activity grant, not VIP), goes to each user once; after that it answers no activity.
     */
    private static Object pullAct(State.User u) {
        if (u.pullActTaken) return null;
        u.pullActTaken = true;
        return obj("id", 1, "prizeType", 2, "amount", PULL_ACT_HOURS, "unit", 3, "status", 1, "jumpUrl", "");
    }

    /** Books offered when leaving the app: ones not on the shelf (nor the device's shelfBookIds), not in ignoreExposeBids. */
    private static Object exitBooks(Backend b, Req r) {
        State.User u = b.user(r);
        List<Integer> ignore = r.nums("ignoreExposeBids");
        ignore.addAll(r.nums("shelfBookIds"));
        List<Object> l = new ArrayList<>();
        for (Catalog.Book book : b.catalog.books.values()) {
            if (!u.shelf.containsKey(book.id) && !ignore.contains(book.id) && l.size() < 3) {
                Map<String, Object> card = b.card(book);
                card.put("type", 2); // a book (1 would be an activity link)
                l.add(card);
            }
        }
        if (l.size() == 1) {
            @SuppressWarnings("unchecked")
            Map<String, Object> only = (Map<String, Object>) l.get(0);
            only.put("style", 3); // one book left to offer: the book dialog (several: the sheet)
        }
        // the app picks the books by today's reading time: one range covering the whole day
        return obj("id", 1, "status", l.isEmpty() ? 0 : 1, "title", "猜你喜欢",
                "list", list(obj("startMin", 0, "endMin", 24 * 60, "list", l)), "bookList", l,
                "manExposeCnt", 3, "singleDayCounts", 3, "totalCounts", 10);
    }

    /** The reading page's exchange popup switch: off (status 0), so the page never offers it. */
    private static Object popupOff() {
        return obj("status", 0, "readAge", 0, "count", 0, "interval", 0);
    }

    /** The reading page's ad-free offer: on while exchanges are left today (the app offers it to a user who has the coins). */
    private static Object freeAdPopup(State.User u) {
        return exchangesLeft(u) ? obj("status", 1, "readAge", FREE_AD_POPUP_SECONDS, "count", 2, "interval", 30) : popupOff();
    }
}
