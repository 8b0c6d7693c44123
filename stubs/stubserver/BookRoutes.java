/*
 * Part of the stand-in for the app's backend servers (the hosts in ActionUrl): book detail,
 * chapter lists, chapter content (paid chapters only when bought with enough coins or unlocked by the
 * unlock page's reward video), batch
 * download, auto-buy, sharing and chapter-end recommendations.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Backend.ApiError;
import static stubserver.Json.list;
import static stubserver.Json.obj;

/** /goway/goread/app/book/..., dl host /userCenter/..., /asset/updateAuto, /goway/retent/app/chapter... */
final class BookRoutes {
    private BookRoutes() {
    }

    static void register(Backend b) {
        b.on("/goway/goread/app/book/detail", r -> detail(b, r));
        b.on("/goway/goread/app/book/getDetailRecomList", r -> obj("list", related(b, b.book(r), 4)));
        b.on("/goway/goread/app/book/getShareInfo", r -> share(b, r));
        b.on("/goway/goread/app/book/setShareData", r -> obj("shareId", "s" + b.user(r).userId + "_" + r.num(0, "bookId"),
                "url", UserRoutes.H5 + "/share?bookId=" + r.num(0, "bookId")));
        // chapters (dl host)
        b.on("/userCenter/downloadChapterList", r -> chapterList(b, r));
        b.on("/userCenter/v310/downloadChapter", r -> chapter(b, r));
        b.on("/userCenter/batchDLChapter", r -> batch(b, r));
        b.on("/userCenter/v342/batchDLChapter", r -> batch(b, r));
        b.on("/userCenter/chapter/getChapterAudio", r -> {
            throw new ApiError(Backend.NOT_FOUND, "暂无音频");
        });
        b.on("/asset/updateAuto", r -> autoBuy(b, r));
        // chapter-end recommendations
        b.on("/goway/retent/app/chapter/getEndRecommend", r -> obj("list", related(b, b.book(r), 3)));
        b.on("/goway/retent/app/chapterEndRec/getConf", r -> chapterEndTasks(b, r));
        b.on("/goway/retent/app/chapterEndRec/getBookList", r -> obj("data", related(b, b.catalog.book(r.num(0, "bookId")), 3)));
    }

    /**
     * The chapter-end task config, the tasks taking turns under a chapter's end: the read-time task
     * card and the banner leading to the welfare page (with the book's cover as its picture), each
     * shown at one chapter end before it hands over, then the recommended-book card.
     */
    static Object chapterEndTasks(Backend b, Req r) {
        Catalog.Book book = b.catalog.book(r.num(0, "bookId"));
        return obj("data", list(
                obj("id", 1, "type", 1, "recStartChapter", 1, "recShowCount", 1, "recChapterStep", 0, "cacheDay", 1),
                obj("id", 2, "type", 2, "recStartChapter", 1, "recShowCount", 1, "recChapterStep", 0, "cacheDay", 1,
                        "bannerTitle", "福利中心", "bannerDesc", "看视频、读好书，天天领金币",
                        "bannerImageUrl", book != null ? b.coverUrl(book.id) : "",
                        "bannerJumpUrl", UserRoutes.H5 + "/benefit?from=1"),
                obj("id", 3, "type", 3, "recStartChapter", 1, "recShowCount", 0, "recChapterStep", 0, "cacheDay", 1)));
    }

    /** Books of the same channel (then the rest), without the book itself. */
    static List<Object> related(Backend b, Catalog.Book book, int max) {
        List<Object> l = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            for (Catalog.Book other : b.catalog.books.values()) {
                if (l.size() >= max) return l;
                if (book != null && other.id == book.id) continue;
                boolean same = book == null || other.channel == book.channel;
                if (same == (pass == 0)) l.add(b.card(other));
            }
        }
        return l;
    }

    private static Object detail(Backend b, Req r) {
        State.User u = b.user(r);
        Catalog.Book book = b.book(r);
        Map<String, Object> m = ShelfRoutes.shelfBook(b, u, book);
        Catalog.Chapter last = book.chapters.get(book.chapters.size() - 1);
        int chapterId = (Integer) m.get("chapterId");
        Catalog.Chapter at = book.chapter(chapterId);
        m.put("id", book.id);
        m.put("recommend", book.intro);
        m.put("latestChapterName", last.title);
        m.put("latestChapterId", last.id());
        m.put("isFee", book.hasPaidChapters() ? 1 : 0);
        m.put("isVipFree", 0);
        m.put("chapterInfo", obj("chapterId", chapterId, "chapterName", at != null ? at.title : "",
                "chapterIndex", chapterId));
        List<Object> firstChapters = new ArrayList<>();
        for (Catalog.Chapter c : book.chapters) {
            if (firstChapters.size() < 3) firstChapters.add(b.chapterEntry(c, u));
        }
        return obj("book", m,
                "chapterList", firstChapters,
                "recomList", related(b, book, 4),
                "sameAuthorList", list(),
                "vipInfo", b.vip(u, book));
    }

    private static Object share(Backend b, Req r) {
        Catalog.Book book = b.book(r);
        return obj("bookId", book.id, "title", "我在读《" + book.name + "》", "content", book.intro,
                "desc", book.intro, "imageUrl", b.coverUrl(book.id), "iconUrl", b.coverUrl(book.id),
                "url", UserRoutes.H5 + "/share?bookId=" + book.id, "shareUrl", UserRoutes.H5 + "/share?bookId=" + book.id);
    }

    private static Object chapterList(Backend b, Req r) {
        State.User u = b.user(r);
        Catalog.Book book = b.book(r);
        List<Object> chapters = b.chapterList(book, u);
        return obj("bookId", book.id, "bookName", book.name, "chapterCount", book.chapters.size(),
                "fullFlag", book.finished ? 1 : 0, "list", chapters, "chapterList", chapters);
    }

    /** The chapter a request names: by chapterId, else the book's n-th (chapterIndex / index), else the first. */
    private static Catalog.Chapter chapterOf(Backend b, Req r) {
        int chapterId = r.num(0, "chapterId", "chapter_id", "cid");
        Catalog.Chapter c = b.catalog.chapterById(chapterId);
        Catalog.Book book = b.catalog.book(r.num(0, "bookId", "book_id", "bid"));
        if (c != null && (book == null || c.book == book)) return c;
        if (book == null) throw new ApiError(Backend.NOT_FOUND, "书籍不存在");
        int n = r.num(0, "chapterIndex", "index");
        if (n >= book.id) n -= book.id;
        if (n >= 1 && n <= book.chapters.size()) return book.chapters.get(n - 1);
        if (chapterId == 0 && n == 0) return book.chapters.get(0);
        throw new ApiError(Backend.NOT_FOUND, "章节不存在");
    }

    /** An explicit purchase of the chapter(s) asked for. */
    static boolean wantsBuy(Req r) {
        return r.flag("buy", "isBuy", "pay", "isPay", "confirmBuy");
    }

    /**
     * Whether this user may read the chapter now. It is bought when the request buys it (buy=1), or
     * when the request allows buying (autoBuy=1, as every download and preload sends) and the user
     * turned auto-buy on for the book (/asset/updateAuto) - and only when the coins cover the price.
     * The unlock page's reward video opens it without coins (videoUnlock=1, which the app sends
     * once that video paid out, as the ad network would tell the real server). Refuses with a
     * pay-info answer otherwise.
     */
    static void unlock(Backend b, State.User u, Catalog.Chapter c, Req r) {
        boolean buy = wantsBuy(r);
        boolean mayAutoBuy = r.str("autoBuy", "auto_buy") == null || r.flag("autoBuy", "auto_buy");
        if (!c.paid() || u.boughtChapters.contains(c.id()) || u.videoChapters.contains(c.id())) return;
        if (r.flag("videoUnlock")) { // the unlock page's reward video (slot 19) paid out for this chapter
            u.videoChapters.add(c.id());
            return;
        }
        boolean auto = mayAutoBuy && u.autoBuy.getOrDefault(c.book.id, false);
        Map<String, Object> refusal = obj("bookId", c.book.id, "chapterId", c.id(), "chapterName", c.title,
                "content", "", "isFee", 1, "price", c.price(), "payInfo", b.payInfo(c, u));
        if (!buy && !auto) throw new ApiError(Backend.NEED_PAY, "本章需要购买后阅读", refusal);
        if (u.coins < c.price()) throw new ApiError(Backend.NOT_ENOUGH_COINS, "金币不足", refusal);
        u.addCoins(-c.price(), "购买《" + c.book.name + "》" + c.title);
        u.boughtChapters.add(c.id());
    }

    static Map<String, Object> content(Backend b, State.User u, Catalog.Chapter c) {
        Map<String, Object> m = b.chapterEntry(c, u);
        m.put("content", c.content);
        m.put("chapterCount", c.book.chapters.size());
        m.put("bookName", c.book.name);
        m.put("payInfo", c.paid() ? b.payInfo(c, u) : null);
        return m;
    }

    private static Object chapter(Backend b, Req r) {
        State.User u = b.user(r);
        Catalog.Chapter c = chapterOf(b, r);
        unlock(b, u, c, r);
        State.ShelfEntry p = u.progress.computeIfAbsent(c.book.id, id -> new State.ShelfEntry(id, c.id()));
        p.chapterId = c.id();
        p.updated = System.currentTimeMillis();
        State.ShelfEntry s = u.shelf.get(c.book.id);
        if (s != null) s.chapterId = c.id();
        return content(b, u, c);
    }

    /**
     * Several chapters at once: from chapterIds, or from a start chapter for a count (or to an end
     * chapter), else the whole book. Locked chapters are left out and listed, unless the request
     * asks to buy them and the coins last.
     */
    private static Object batch(Backend b, Req r) {
        State.User u = b.user(r);
        Catalog.Book book = b.book(r);
        List<Catalog.Chapter> chosen = new ArrayList<>();
        for (int id : r.nums("chapterIds", "chapterIdList", "ids")) {
            Catalog.Chapter c = book.chapter(id);
            if (c != null) chosen.add(c);
        }
        if (chosen.isEmpty()) {
            Catalog.Chapter start = book.chapter(r.num(book.id + 1, "startChapterId", "chapterId", "start"));
            int from = start != null ? start.number : 1;
            if (r.str("startChapter") != null) from = r.num(0, "startChapter") + 1; // DLBookService: how many it has
            int count = r.num(book.chapters.size(), "count", "num", "chapterCount");
            Catalog.Chapter end = book.chapter(r.num(0, "endChapterId", "end"));
            int to = end != null ? end.number : Math.min(book.chapters.size(), from + count - 1);
            for (int n = from; n <= to; n++) chosen.add(book.chapters.get(n - 1));
        }
        List<Object> got = new ArrayList<>();
        List<Object> locked = new ArrayList<>();
        for (Catalog.Chapter c : chosen) {
            try {
                unlock(b, u, c, r);
                got.add(content(b, u, c));
            } catch (ApiError e) {
                locked.add(c.id());
            }
        }
        return obj("bookId", book.id, "list", got, "chapterList", got, "lockedChapterIds", locked,
                "balance", u.coins, "chapterCount", book.chapters.size());
    }

    private static Object autoBuy(Backend b, Req r) {
        State.User u = b.user(r);
        Catalog.Book book = b.book(r);
        boolean on = r.flag("autoBuy", "isAutoBuy", "state", "status", "auto", "value");
        u.autoBuy.put(book.id, on);
        return obj("bookId", book.id, "autoBuy", on ? 1 : 0, "isAutoBuy", on ? 1 : 0);
    }
}
