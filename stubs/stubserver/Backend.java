/*
 * Part of the stand-in for the app's backend servers (the hosts in ActionUrl): the routing by
 * URL path, the ApiResponse envelope, the user a request belongs to, and the JSON shapes of books
 * and chapters shared by the route groups.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import static stubserver.Json.obj;

/** Answers one request from its path, its parameters and the state. All answers run under one lock. */
final class Backend {

    /** A route's body: the "data" of a code-0 answer, or an ApiError for code != 0. */
    interface Handler {
        Object handle(Req r);
    }

    /** A failed request: the answer carries this code (never 0), message and optional data. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object data;

        ApiError(int code, String msg) {
            this(code, msg, null);
        }

        ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    static final class Answer {
        final int status;
        final String json;

        Answer(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    /** Codes of failures. */
    static final int NOT_LOGGED_IN = 401;
    static final int NOT_FOUND = 404;
    static final int BAD_REQUEST = 400;
    static final int NEED_PAY = 3001;
    static final int NOT_ENOUGH_COINS = 3002;
    static final int UNPAID = 3003;
    static final int ALREADY_DONE = 3004;
    static final int NOT_YET = 3005;

    final Catalog catalog = new Catalog();
    final State state = new State();
    private final Supplier<String> baseUrl;
    private final Map<String, Handler> routes = new HashMap<>();
    /** Phone numbers a login code was sent to, and the code. */
    final Map<String, String> sentCodes = new HashMap<>();

    Backend(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
        UserRoutes.register(this);
        ShelfRoutes.register(this);
        BookRoutes.register(this);
        StoreRoutes.register(this);
        TaskRoutes.register(this);
        MovieRoutes.register(this);
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    synchronized Answer answer(Req r) {
        Handler h = routes.get(r.path);
        if (h == null && r.path.equals("/pipi/newList")) return ok(obj("list", new ArrayList<>()));
        if (h == null) {
            if (isReport(r.path)) return ok(null);
            return new Answer(404, envelope(NOT_FOUND, "no such endpoint: " + r.path, null));
        }
        try {
            return ok(h.handle(r));
        } catch (ApiError e) {
            return new Answer(200, envelope(e.code, e.getMessage(), e.data));
        }
    }

    private static Answer ok(Object data) {
        return new Answer(200, envelope(0, "ok", data));
    }

    /** The ApiResponse envelope; "message" repeats "msg" for the readers that take that name. */
    static String envelope(int code, String msg, Object data) {
        return Json.write(obj("code", code, "msg", msg, "message", msg, "data", data));
    }

    /** Analytics and report uploads (the bi and notify hosts' /api/... paths): taken and dropped. */
    private static boolean isReport(String path) {
        return path.startsWith("/api/") || path.startsWith("/app/evt/") || path.contains("/report")
                || path.endsWith("/create") || path.endsWith("/create.do");
    }

    /** The h5 host's pages (web views): a plain page per path, with the user's figures where it shows any; else null. */
    synchronized String page(Req r) {
        String title;
        String body;
        switch (r.path) {
            case "/coinVipPop.html":
                Map<String, Object> offer = TaskRoutes.level(r.num(0, "type"));
                if (offer != null) { // an exchange for coins: the page's button asks the app's bridge to exchange
                    title = "金币兑换" + offer.get("name");
                    body = "余额：" + user(r).coins + "金币<br><button onclick=\"YYJsBridge.exchange('" + offer.get("id") + "', "
                            + offer.get("coins") + ", " + offer.get("amount") + ")\">" + offer.get("coins") + "金币兑换"
                            + offer.get("name") + "</button>";
                    break;
                }
                // the other exchanges (VIP): the VIP page
            case "/privilegeVIP":
                title = "会员";
                body = "开通会员需要付费。本服务器不接受支付，不开通会员。";
                break;
            case "/benefit":
            case "/welfareExchange":
                State.User u = user(r);
                title = "福利中心";
                body = "金币：" + u.coins + "　今日阅读：" + u.readSecondsToday() / 60 + "分钟　连续签到：" + u.signStreak() + "天";
                break;
            case "/cash":
            case "/newRaffleRecord":
                title = "提现记录";
                body = "暂无记录。";
                break;
            case "/appProtocol.html":
            case "/recExplain":
            case "/personalInfo":
            case "/childRules":
            case "/sdk":
                title = "说明";
                body = "本应用为演示版本，协议与说明以正式版本为准。";
                break;
            case "/endpage":
                title = "全书完";
                body = "本书已读完，去书城看看更多好书。";
                break;
            case "/h5/ucenter/login":
            case "/h5/ucenter/bind":
            case "/bookStore/search":
            case "/bookStore/userCenter":
                title = "书城";
                body = "请在应用内使用此功能。";
                break;
            default:
                return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>";
    }

    String baseUrl() {
        return baseUrl.get();
    }

    // ---------------------------------------------------------------- users

    /**
     * The user a request belongs to: by token, user id or device id; a device seen for the first
     * time gets a new tourist; a request naming nobody (a hand-made one) gets the latest login.
     */
    State.User user(Req r) {
        State.User u = state.byToken(r.str("token", "sessionToken", "session_token", "accessToken", "access_token"));
        if (u == null) u = state.byToken(r.header("token"));
        if (u == null) u = state.byId(r.str("userId", "uid", "user_id", "userid"));
        if (u == null) u = state.byDevice(deviceId(r));
        if (u == null && deviceId(r) == null) u = state.current;
        if (u == null) {
            u = state.newUser(deviceId(r));
            if (state.current == null) state.current = u;
        }
        return u;
    }

    /** The user, who must have logged in with an account (not a tourist). */
    State.User account(Req r) {
        State.User u = user(r);
        if (u.loginType != 1) throw new ApiError(NOT_LOGGED_IN, "请先登录");
        return u;
    }

    static String deviceId(Req r) {
        return r.str("deviceId", "device_id", "did", "udid", "imei", "oaid", "androidId", "android_id");
    }

    // ---------------------------------------------------------------- shared shapes

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    String coverUrl(int bookId) {
        return baseUrl() + "/cover/" + bookId + ".png";
    }

    Catalog.Book book(Req r) {
        int id = r.num(0, "bookId", "book_id", "bid", "id", "wapId", "deeplinkId");
        Catalog.Book b = catalog.book(id);
        if (b == null) throw new ApiError(NOT_FOUND, "书籍不存在");
        return b;
    }

    /** Readers of a book: a fixed base from its score plus every shelf add the server has seen. */
    int readers(Catalog.Book b) {
        return (int) Math.round(b.score * 1000) + 37 * (b.id / 10000) + state.shelfAdds.getOrDefault(b.id, 0);
    }

    static String wordsText(int words) {
        return words >= 10000 ? String.format("%.1f万字", words / 10000.0) : words + "字";
    }

    /** A book as every list, card and shelf row reads it (the names the app's beans use). */
    Map<String, Object> card(Catalog.Book b) {
        Catalog.Chapter first = b.chapters.get(0);
        Catalog.Chapter last = b.chapters.get(b.chapters.size() - 1);
        String status = b.finished ? "完结" : "连载";
        return obj(
                "bookId", b.id,
                "bookName", b.name,
                "name", b.name,
                "siteBookID", b.id,
                "title", b.name,
                "author", b.author,
                "authorName", b.author,
                "bookCover", coverUrl(b.id),
                "bookPic", coverUrl(b.id),
                "coverUrl", coverUrl(b.id),
                "cover", coverUrl(b.id),
                "imageUrl", coverUrl(b.id),
                "intro", b.intro,
                "introOrRec", b.intro,
                "desc", b.intro,
                "recText", b.intro,
                "category", b.category,
                "classifyName", b.category,
                "classifySecondName", b.category,
                "classifyTag", b.category,
                "categoryName", b.category,
                "tags", String.join(",", b.tags),
                "tagList", new ArrayList<>(b.tags),
                "tag", b.tags.get(0),
                "channel", b.channel,
                "sex", b.channel == 1 ? 2 : 1,
                "fullFlag", b.finished ? 1 : 0,
                "finishStatus", b.finished ? 1 : 0,
                "status", b.finished ? 1 : 0,
                "statusText", status,
                "wordCount", b.words(),
                "wordsDesc", wordsText(b.words()),
                "wordsText", wordsText(b.words()),
                "chapterCount", b.chapters.size(),
                "firstChapterId", first.id(),
                "lastChapterId", last.id(),
                "lastChapterName", last.title,
                "updateTime", time(Catalog.UPDATED),
                "score", String.valueOf(b.score),
                "scoreReaders", b.score + "分",
                "readers", readers(b),
                "sentiment", readers(b) + "人在读",
                "exponent", String.format("%.1f", readers(b) / 1000.0),
                "exponentUnit", "千人在读",
                "recommendDesc", b.intro,
                "feeState", b.hasPaidChapters() ? 2 : 1, // the app's book types: 1 free, 2 paid
                "freeChapterCount", b.freeChapters,
                "chapterPrice", b.price,
                "bookType", 1,
                "readMode", 1,
                "source", 1,
                "copyrightName", "稿纸书局",
                "tips", "",
                "bottomColour", "",
                "bottomText", "",
                "traceId", "",
                "iconUrl", "");
    }

    List<Object> cards(int... ids) {
        List<Object> l = new ArrayList<>();
        for (int id : ids) {
            Catalog.Book b = catalog.book(id);
            if (b != null) l.add(card(b));
        }
        return l;
    }

    /** One chapter's entry in a chapter list, with whether this user may read it. */
    Map<String, Object> chapterEntry(Catalog.Chapter c, State.User u) {
        boolean open = !c.paid() || u.boughtChapters.contains(c.id()) || u.videoChapters.contains(c.id());
        return obj(
                "bookId", c.book.id,
                "chapterId", c.id(),
                "id", c.id(),
                "chapterIndex", c.id(),
                "index", c.number,
                "sort", c.number,
                "chapterName", c.title,
                "title", c.title,
                "wordCount", c.content.length(),
                "isFree", c.paid() ? 0 : 1,
                "isFee", c.paid() ? 1 : 0,
                "feeState", c.paid() ? 1 : 0,
                "price", c.price(),
                "isBuy", c.paid() && open ? 1 : 0,
                "canRead", open ? 1 : 0,
                "prevChapterId", c.number > 1 ? c.id() - 1 : 0,
                "nextChapterId", c.number < c.book.chapters.size() ? c.id() + 1 : 0,
                "updateTime", time(Catalog.UPDATED));
    }

    List<Object> chapterList(Catalog.Book b, State.User u) {
        List<Object> l = new ArrayList<>();
        for (Catalog.Chapter c : b.chapters) l.add(chapterEntry(c, u));
        return l;
    }

    /** What a locked chapter costs this user and where to get more (recharge and VIP pages answer unpaid). */
    Map<String, Object> payInfo(Catalog.Chapter c, State.User u) {
        return obj(
                "bookId", c.book.id,
                "chapterId", c.id(),
                "chapterName", c.title,
                "price", c.price(),
                "balance", u.coins,
                "coins", u.coins,
                "yyCoins", u.yyCoins,
                "unlockPer", 1,
                "autoBuy", u.autoBuy.getOrDefault(c.book.id, false) ? 1 : 0,
                "rechargeUrl", "https://h5.bookapp.example/recharge?YYFullScreen=1",
                "vipUrl", "https://h5.bookapp.example/privilegeVIP?YYFullScreen=1");
    }

    /** A user's VIP state: never VIP, since no VIP is granted without payment and payment answers unpaid. */
    Map<String, Object> vip(State.User u, Catalog.Book b) {
        return obj(
                "userId", u.userId,
                "vipType", 0,
                "isVip", 0,
                "vipEndTime", null,
                "readVipEndTime", null,
                "allVipEndTime", null,
                "bookIsFee", b != null && b.hasPaidChapters() ? 1 : 0,
                "bookVipFree", 0,
                "expireText", "",
                "vipPrice", 1800);
    }
}
