/*
 * Part of the stand-in for the app's backend servers (the hosts in ActionUrl): the bookshelf
 * (first-run books, default book, pull, sections, recommendations, order) and the cloud shelf.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Backend.ApiError;
import static stubserver.Json.list;
import static stubserver.Json.obj;

/** /goway/goread/app/shelf/..., /goway/retent/app/shelf/..., /goway/uland/app/cloudyShelf/... */
final class ShelfRoutes {
    private ShelfRoutes() {
    }

    static void register(Backend b) {
        b.on("/goway/goread/app/shelf/v4/getBookList", r -> builtin(b, r));
        b.on("/goway/goread/app/shelf/v4/getDftOpen", r -> defaultOpen(b, r));
        b.on("/goway/goread/app/shelf/v4/pullBook", r -> pull(b, r));
        b.on("/goway/goread/app/shelf/idsPush", r -> idsPush(b, r));
        b.on("/goway/goread/app/shelf/getSection", r -> sections(b, r));
        b.on("/goway/goread/app/shelf/getSecBookList", r -> sectionBooks(b, r));
        b.on("/goway/goread/app/shelf/getBookDetail", r -> {
            Catalog.Book book = b.book(r);
            Map<String, Object> m = shelfBook(b, b.user(r), book);
            int chapterId = r.num(0, "chapterId");
            if (book.chapter(chapterId) != null) {
                m.put("chapterId", chapterId);
                m.put("chapterIndex", chapterId);
            }
            return m;
        });
        b.on("/goway/goread/app/shelf/getBookByWapId", r -> shelfBook(b, b.user(r), b.book(r)));
        b.on("/goway/goread/app/shelf/reportFirstBookEvent", r -> obj("bookId", r.num(0, "bookId")));
        b.on("/goway/goread/app/book/checkState", r -> checkState(b, r));
        b.on("/goway/retent/app/shelf/getShelfRecommend", r -> recommend(b, b.user(r)));
        b.on("/goway/retent/app/shelf/toggleAdBanner", r -> obj("status", 0, "toggle", 0, "show", 0));
        // cloud shelf
        b.on("/goway/uland/app/cloudyShelf/save", r -> cloudSave(b, r));
        b.on("/goway/uland/app/cloudyShelf/delete", r -> cloudDelete(b, r));
        b.on("/goway/uland/app/cloudyShelf/pull", r -> cloudList(b, b.user(r)));
        b.on("/goway/uland/app/cloudyShelf/query", r -> cloudList(b, b.user(r)));
        b.on("/goway/uland/app/cloudyShelf/get", r -> cloudProgress(b, r));
    }

    /** First-run books by the reader's sex (2 male, 1 female), a requested book first. */
    static int[] builtinIds(int sex) {
        return sex == 2 ? new int[]{110000, 130000, 120000}
                : sex == 1 ? new int[]{140000, 150000, 160000}
                : new int[]{110000, 140000, 160000};
    }

    static void addToShelf(Backend b, State.User u, Catalog.Book book, int chapterId) {
        State.ShelfEntry e = u.shelf.get(book.id);
        if (e == null) {
            State.ShelfEntry p = u.progress.get(book.id);
            e = new State.ShelfEntry(book.id, p != null ? p.chapterId : book.id + 1);
            u.shelf.put(book.id, e);
            b.state.shelfAdds.merge(book.id, 1, Integer::sum);
        }
        if (chapterId > 0 && book.chapter(chapterId) != null) e.chapterId = chapterId;
        e.updated = System.currentTimeMillis();
    }

    static void removeFromShelf(State.User u, int bookId) {
        u.shelf.remove(bookId);
    }

    /** A book with where this user is in it (shelf entry or last progress). */
    static Map<String, Object> shelfBook(Backend b, State.User u, Catalog.Book book) {
        Map<String, Object> m = b.card(book);
        State.ShelfEntry e = u.shelf.containsKey(book.id) ? u.shelf.get(book.id) : u.progress.get(book.id);
        int chapterId = e != null ? e.chapterId : book.id + 1;
        m.put("chapterId", chapterId);
        m.put("chapterIndex", chapterId);
        m.put("displayOffset", e != null ? e.offset : 0);
        m.put("inShelf", u.shelf.containsKey(book.id) ? 1 : 0);
        m.put("isInShelf", u.shelf.containsKey(book.id) ? 1 : 0);
        return m;
    }

    private static List<Object> shelfBooks(Backend b, State.User u, Iterable<Integer> ids) {
        List<Object> l = new ArrayList<>();
        for (int id : ids) {
            Catalog.Book book = b.catalog.book(id);
            if (book != null) l.add(shelfBook(b, u, book));
        }
        return l;
    }

    private static Object builtin(Backend b, Req r) {
        State.User u = b.user(r);
        int sex = r.num(u.sex, "sex", "sexType", "gender");
        List<Integer> ids = new ArrayList<>();
        int asked = r.num(0, "bookId", "builtinBookId", "book_id");
        if (b.catalog.book(asked) != null) ids.add(asked);
        for (int id : builtinIds(sex)) if (!ids.contains(id)) ids.add(id);
        for (int id : ids) addToShelf(b, u, b.catalog.book(id), 0);
        List<Object> books = shelfBooks(b, u, ids);
        return obj("list", books, "bookList", books, "total", books.size(), "defaultOpenBookId", ids.get(0));
    }

    private static Object defaultOpen(Backend b, Req r) {
        State.User u = b.user(r);
        int sex = r.num(u.sex, "sex", "sexType", "gender");
        Catalog.Book book = b.catalog.book(r.num(0, "bookId", "book_id"));
        if (book == null) book = b.catalog.book(builtinIds(sex)[0]);
        int chapterId = r.num(0, "chapterId", "chapter_id");
        addToShelf(b, u, book, chapterId);
        Map<String, Object> m = shelfBook(b, u, book);
        m.put("openBookId", book.id);
        return m;
    }

    /** The latest state of the books on the app's shelf; books the server did not have on it are added. */
    private static Object pull(Backend b, Req r) {
        State.User u = b.user(r);
        List<Integer> ids = r.nums("bookIds", "bookId", "ids", "book_ids");
        for (int id : ids) {
            Catalog.Book book = b.catalog.book(id);
            if (book != null) addToShelf(b, u, book, 0);
        }
        List<Object> books = shelfBooks(b, u, ids.isEmpty() ? u.shelf.keySet() : ids);
        return obj("list", books, "bookList", books, "total", books.size());
    }

    /** The app's shelf order: the server's shelf becomes exactly these books, in this order. */
    private static Object idsPush(Backend b, Req r) {
        State.User u = b.user(r);
        List<Integer> ids = r.nums("bookIds", "ids", "bookId", "book_ids");
        LinkedHashMap<Integer, State.ShelfEntry> old = new LinkedHashMap<>(u.shelf);
        u.shelf.clear();
        for (int id : ids) {
            Catalog.Book book = b.catalog.book(id);
            if (book == null) continue;
            if (old.containsKey(id)) u.shelf.put(id, old.get(id));
            else addToShelf(b, u, book, 0);
        }
        return obj("bookIds", new ArrayList<>(u.shelf.keySet()), "count", u.shelf.size());
    }

    @SuppressWarnings("unchecked")
    private static Object checkState(Backend b, Req r) {
        List<Object> l = new ArrayList<>();
        for (int id : r.nums("bookIds", "bookId", "ids")) {
            boolean known = b.catalog.book(id) != null;
            l.add(obj("bookId", id, "status", known ? 1 : 0, "state", known ? 0 : 1, "offline", known ? 0 : 1));
        }
        if (l.size() == 1) {
            Map<String, Object> one = new LinkedHashMap<>((Map<String, Object>) l.get(0));
            one.put("list", l);
            return one;
        }
        return obj("list", l);
    }

    /** Books for the shelf's section rows: the store's books the user has not shelved. */
    private static List<Catalog.Book> notOnShelf(Backend b, State.User u) {
        List<Catalog.Book> l = new ArrayList<>();
        for (Catalog.Book book : b.catalog.books.values()) if (!u.shelf.containsKey(book.id)) l.add(book);
        return l;
    }

    private static Object sections(Backend b, Req r) {
        State.User u = b.user(r);
        List<Object> books = new ArrayList<>();
        for (Catalog.Book book : notOnShelf(b, u)) books.add(b.card(book));
        Map<String, Object> sec = obj("id", 1, "sectionId", 1, "type", 10, "renderType", 10,
                "sectionTitle", "猜你喜欢", "title", "猜你喜欢", "rankId", 1, "sectionHeaderUrl", "",
                "sectionJumpTitle", "去书城", "sectionJumpUrl", "evveza://tab/bookStore",
                "list", books, "books", books, "lastIndex", books.size(), "hasMore", 0);
        return obj("list", books.isEmpty() ? list() : list(sec));
    }

    /** The next page of a section's books after the ones the app already has (ids) or lastIndex. */
    private static Object sectionBooks(Backend b, Req r) {
        State.User u = b.user(r);
        List<Integer> have = r.nums("ids", "bookIds");
        int from = r.num(0, "lastIndex", "offset");
        int size = r.num(20, "pageSize", "size", "limit");
        List<Object> out = new ArrayList<>();
        List<Catalog.Book> all = notOnShelf(b, u);
        int i = Math.max(0, from);
        for (; i < all.size() && out.size() < size; i++) {
            if (!have.contains(all.get(i).id)) out.add(b.card(all.get(i)));
        }
        return obj("list", out, "books", out, "lastIndex", i, "hasMore", i < all.size() ? 1 : 0,
                "sectionId", r.num(1, "sectionId", "id"));
    }

    /** The shelf's recommendation block; the hot section holds books not yet on the user's shelf. */
    private static Object recommend(Backend b, State.User u) {
        List<Object> hot = new ArrayList<>();
        int n = 0;
        for (Catalog.Book book : notOnShelf(b, u)) {
            Map<String, Object> m = b.card(book);
            m.put("id", ++n);
            m.put("recomId", 1);
            hot.add(m);
            if (n == 3) break;
        }
        List<Object> rec = new ArrayList<>();
        for (int id : u.shelf.keySet()) rec.add(obj("bookId", id));
        return obj(
                "adSection", obj("id", 1, "list", banner(b, u)),
                "recommendSection", obj("id", 2, "list", rec),
                "hotSection", obj("id", 3, "title", "热门推荐", "list", hot),
                "headerSection", obj("id", 4, "list", list()),
                "2", obj("list", list(obj("id", 1, "type", 1, "recomId", 1, "bookId", 0, "title", "去福利中心签到领金币",
                        "jumpUrl", "evveza://tab/bookWelfare", "iconUrl", ""))),
                "5", obj("id", 5, "title", "为你推荐", "list", popup(hot)),
                "6", obj("id", 6, "title", "今日好书", "list", popup(hot.isEmpty() ? hot : hot.subList(0, 1))),
                "benefitInfo", benefitInfo(b, u));
    }

    /**
     * The shelf's banner row: today's sign-in (the welfare tab), today's reading time (the read-time
     * tasks) and the first store book not yet shelved.
     */
    private static List<Object> banner(Backend b, State.User u) {
        int reward = b.catalog.signRewards[u.signStreak() % 7];
        List<Object> l = list(
                obj("id", 1, "type", 2, "bookId", 0, "recomId", "1", "iconUrl", "", "jumpUrl", "evveza://tab/bookWelfare",
                        "title", u.signedToday() ? "已连续签到" + u.signStreak() + "天" : "签到领" + reward + "金币"),
                obj("id", 2, "type", 2, "bookId", 0, "recomId", "1", "iconUrl", "", "jumpUrl", UserRoutes.H5 + "/benefit?from=1",
                        "title", "今日已读" + u.readSecondsToday() / 60 + "分钟"));
        for (Catalog.Book book : notOnShelf(b, u)) {
            l.add(obj("id", 3, "type", 1, "bookId", book.id, "recomId", "1", "iconUrl", b.coverUrl(book.id),
                    "jumpUrl", "evveza://bookStore/bookDetail?book_id=" + book.id, "title", book.name));
            break;
        }
        return l;
    }

    /**
     * The shelf's floating benefit icon: the read-time tasks (type 1) while a tier of today's reading
     * is still unclaimed, then the welfare tab (a link); its picture is the floating icons' one.
     */
    private static Map<String, Object> benefitInfo(Backend b, State.User u) {
        int claimed = u.claimedTiers.getOrDefault(java.time.LocalDate.now(), new java.util.HashSet<>()).size();
        return claimed < b.catalog.readTiers.length
                ? obj("type", 1, "targetUrl", UserRoutes.H5 + "/benefit?from=1", "imageUrl", b.baseUrl() + Covers.ICON)
                : obj("type", 2, "targetUrl", "evveza://tab/bookWelfare", "imageUrl", b.baseUrl() + Covers.ICON);
    }

    /** Recommendation pop-up entries: the book cards with the cover as the pop-up's image. */
    @SuppressWarnings("unchecked")
    private static List<Object> popup(List<Object> cards) {
        List<Object> l = new ArrayList<>();
        for (Object o : cards) {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
            m.put("iconUrl", m.get("bookCover"));
            l.add(m);
        }
        return l;
    }

    // ---------------------------------------------------------------- cloud shelf

    private static Object cloudSave(Backend b, Req r) {
        State.User u = b.user(r);
        Catalog.Book book = b.book(r);
        int chapterId = r.num(0, "chapterId", "chapterIndex", "chapter_id");
        if (book.chapter(chapterId) == null) chapterId = book.id + 1;
        State.ShelfEntry e = u.cloudShelf.computeIfAbsent(book.id, id -> new State.ShelfEntry(id, book.id + 1));
        e.chapterId = chapterId;
        e.offset = r.num(0, "offset", "displayOffset", "chapterOffset");
        e.source = r.strOr("", "source");
        e.updated = System.currentTimeMillis();
        String readTime = r.str("readTime", "readTimer");
        if (readTime != null) {
            // a book's read time only grows: the growth since the last upload is today's reading
            long seconds = parseSeconds(readTime);
            long grown = seconds - e.readSeconds;
            if (grown > 0 && grown <= 6 * 3600) u.progressSeconds.merge(java.time.LocalDate.now(), (int) grown, Integer::sum);
            e.readSeconds = Math.max(e.readSeconds, seconds);
        }
        State.ShelfEntry p = u.progress.computeIfAbsent(book.id, id -> new State.ShelfEntry(id, book.id + 1));
        p.chapterId = chapterId;
        p.offset = e.offset;
        addToShelf(b, u, book, chapterId);
        return cloudEntry(b, book, e);
    }

    /** "HH:mm:ss", "mm:ss" or a plain number of seconds. */
    private static long parseSeconds(String s) {
        long total = 0;
        try {
            for (String part : s.trim().split(":")) total = total * 60 + Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }

    private static Object cloudDelete(Backend b, Req r) {
        State.User u = b.user(r);
        List<Integer> ids = r.nums("bookIds", "bookId", "ids");
        if (ids.isEmpty()) throw new ApiError(Backend.BAD_REQUEST, "请选择书籍");
        int removed = 0;
        for (int id : ids) {
            if (u.cloudShelf.remove(id) != null) removed++;
            removeFromShelf(u, id);
        }
        return obj("deleted", removed, "count", u.cloudShelf.size());
    }

    private static Map<String, Object> cloudEntry(Backend b, Catalog.Book book, State.ShelfEntry e) {
        Map<String, Object> m = b.card(book);
        m.put("chapterId", e.chapterId);
        m.put("chapterIndex", e.chapterId);
        m.put("offset", e.offset);
        m.put("displayOffset", e.offset);
        m.put("readTime", e.readSeconds);
        m.put("updateTime", Backend.time(e.updated));
        Catalog.Chapter c = book.chapter(e.chapterId);
        m.put("chapterName", c != null ? c.title : "");
        return m;
    }

    private static Object cloudList(Backend b, State.User u) {
        List<Object> l = new ArrayList<>();
        List<State.ShelfEntry> entries = new ArrayList<>(u.cloudShelf.values());
        entries.sort((x, y) -> Long.compare(y.updated, x.updated));
        for (State.ShelfEntry e : entries) l.add(cloudEntry(b, b.catalog.book(e.bookId), e));
        return obj("list", l, "total", l.size(), "hasMore", 0);
    }

    private static Object cloudProgress(Backend b, Req r) {
        State.User u = b.user(r);
        Catalog.Book book = b.book(r);
        State.ShelfEntry e = u.cloudShelf.get(book.id);
        if (e == null) return obj("bookId", book.id, "chapterId", 0, "offset", 0, "displayOffset", 0);
        return cloudEntry(b, book, e);
    }
}
