/*
 * Part of the stand-in for the app's backend servers (the hosts in ActionUrl): what the app has
 * sent, kept in memory (users, shelves, progress, coins, sign-ins, cloud shelf, settings).
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Every user the server has seen and what each has done. Guarded by the server's one lock. */
final class State {

    /** A book on a user's shelf (or cloud shelf) and where the user is in it. */
    static final class ShelfEntry {
        final int bookId;
        int chapterId;
        int offset;
        long readSeconds;
        String source = "";
        long updated = System.currentTimeMillis();

        ShelfEntry(int bookId, int chapterId) {
            this.bookId = bookId;
            this.chapterId = chapterId;
        }
    }

    /** One change of a user's coins, for the record lists. */
    static final class CoinRecord {
        final long time = System.currentTimeMillis();
        final int amount;
        final String title;

        CoinRecord(int amount, String title) {
            this.amount = amount;
            this.title = title;
        }
    }

    static final class User {
        final String userId;
        String token;
        String deviceId;
        /** 0 tourist (device login), 1 logged in with phone, WeChat or QQ. */
        int loginType;
        String name;
        String mobile = "";
        String wechatId = "";
        String qqId = "";
        /** 0 unknown, 1 female, 2 male. */
        int sex;
        int coins;
        /** Book coins (recharge currency); only a paid recharge would raise them, and payment answers unpaid. */
        int yyCoins;
        final long createdAt = System.currentTimeMillis();
        final List<CoinRecord> coinRecords = new ArrayList<>();
        final LinkedHashMap<Integer, ShelfEntry> shelf = new LinkedHashMap<>();
        final LinkedHashMap<Integer, ShelfEntry> cloudShelf = new LinkedHashMap<>();
        /** Last read position of every book opened, shelf or not. */
        final LinkedHashMap<Integer, ShelfEntry> progress = new LinkedHashMap<>();
        final Set<Integer> boughtChapters = new HashSet<>();
        /** Paid chapters the unlock page's reward video opened (no coins taken). */
        final Set<Integer> videoChapters = new HashSet<>();
        final Map<Integer, Boolean> autoBuy = new HashMap<>();
        final TreeSet<LocalDate> signDays = new TreeSet<>();
        /** Seconds read per day as the read timer's records count them. */
        final Map<LocalDate, Integer> readSeconds = new HashMap<>();
        /** Seconds read per day as the uploaded reading progress (cloud shelf read times) counts them. */
        final Map<LocalDate, Integer> progressSeconds = new HashMap<>();
        final Map<LocalDate, Set<Integer>> claimedTiers = new HashMap<>();
        final Map<LocalDate, Integer> successiveClaims = new HashMap<>();
        final Map<LocalDate, Integer> boxesOpened = new HashMap<>();
        long lastBoxTime;
        final Set<Integer> newBookRewarded = new HashSet<>();
        final Map<String, String> settings = new LinkedHashMap<>();
        /** How many of each day-limited reward were paid, by "date|kind". */
        final Map<String, Integer> daily = new HashMap<>();
        boolean teenMode;
        String teenPassword = "";
        boolean pullActTaken;
        boolean firstLoginTaken;
        boolean cancelled;

        User(String userId) {
            this.userId = userId;
            this.name = "读者" + userId;
        }

        void addCoins(int amount, String title) {
            coins += amount;
            coinRecords.add(0, new CoinRecord(amount, title));
        }

        /** Today's reading: the larger of the two counts, which measure the same reading. */
        int readSecondsToday() {
            LocalDate d = LocalDate.now();
            return Math.max(readSeconds.getOrDefault(d, 0), progressSeconds.getOrDefault(d, 0));
        }

        /** Days signed in a row up to today (or up to yesterday when today is not signed yet). */
        int signStreak() {
            LocalDate d = LocalDate.now();
            if (!signDays.contains(d)) d = d.minusDays(1);
            int n = 0;
            while (signDays.contains(d)) {
                n++;
                d = d.minusDays(1);
            }
            return n;
        }

        boolean signedToday() {
            return signDays.contains(LocalDate.now());
        }
    }

    private final Map<String, User> byId = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> byDevice = new HashMap<>();
    private int nextId = 800001;
    /** The user of the latest login, for requests that name no user. */
    User current;
    /** Shelf adds per book over all users: the live part of the reader counts and the rank order. */
    final Map<Integer, Integer> shelfAdds = new HashMap<>();

    User newUser(String deviceId) {
        User u = new User(String.valueOf(nextId++));
        u.deviceId = deviceId;
        u.token = "tk" + u.userId + Long.toHexString(System.nanoTime());
        byId.put(u.userId, u);
        byToken.put(u.token, u);
        if (deviceId != null) byDevice.put(deviceId, u);
        return u;
    }

    User byDevice(String deviceId) {
        return deviceId == null ? null : byDevice.get(deviceId);
    }

    User byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    User byId(String id) {
        return id == null ? null : byId.get(id);
    }

    /** The user a phone number, WeChat or QQ id already belongs to. */
    User byAccount(String mobile, String wechat, String qq) {
        for (User u : byId.values()) {
            if (u.cancelled) continue;
            if (mobile != null && mobile.equals(u.mobile)) return u;
            if (wechat != null && wechat.equals(u.wechatId)) return u;
            if (qq != null && qq.equals(u.qqId)) return u;
        }
        return null;
    }

    void newToken(User u) {
        byToken.remove(u.token);
        u.token = "tk" + u.userId + Long.toHexString(System.nanoTime());
        byToken.put(u.token, u);
    }

    void bindDevice(User u, String deviceId) {
        if (deviceId == null) return;
        byDevice.put(deviceId, u);
        u.deviceId = deviceId;
    }

    void forgetDevice(String deviceId) {
        if (deviceId != null) byDevice.remove(deviceId);
    }
}
