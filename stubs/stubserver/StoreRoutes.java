/*
 * Part of the stand-in for the app's backend servers (the hosts in ActionUrl): the book store
 * (channels, pages, sections), categories, rank lists and search, all computed from the data set
 * and the live reader counts.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Backend.ApiError;
import static stubserver.Json.list;
import static stubserver.Json.obj;

/** /goway/goread/app/bookStore/..., section, feed, classify, clsTag, rank and search paths. */
final class StoreRoutes {
    private StoreRoutes() {
    }

    static void register(Backend b) {
        b.on("/goway/goread/app/bookStore/v4/getMain", r -> pages(b));
        b.on("/goway/goread/app/bookStore/v4/getMainByMode", r -> pages(b));
        b.on("/goway/goread/app/bookStore/v4/getSecondMain", r -> page(b, channelOf(b, r)));
        b.on("/goway/goread/app/bookStore/getSingle", r -> page(b, channelOf(b, r)));
        b.on("/goway/goread/app/bookStore/v4/toggle", r -> obj("status", 1, "toggle", 1, "channelId", channelOf(b, r).id));
        b.on("/goway/goread/app/section/v4/book/list", r -> sectionBooks(b, r));
        b.on("/goway/goread/app/section/v4/recommend/list", r -> sectionBooks(b, r));
        b.on("/goway/goread/app/section/v4/getSectionSet", r -> page(b, channelOf(b, r)));
        b.on("/goway/goread/app/section/bannerList", r -> banners(b));
        b.on("/goway/goread/app/feed/getRecFeedList", r -> feed(b, r));
        b.on("/goway/goread/app/feed/click", r -> obj("bookId", r.num(0, "bookId")));
        b.on("/goway/goread/app/feed/getFeedModuleInfo", r -> obj("status", 1, "title", "为你推荐", "id", 1));
        // categories
        b.on("/goway/goread/app/classify/v4/index", r -> categories(b, r));
        b.on("/goway/goread/app/classify/index", r -> categories(b, r));
        b.on("/goway/goread/app/classify/getNavTab", r -> categories(b, r));
        b.on("/goway/goread/app/classify/getCondition", r -> conditions(b));
        b.on("/goway/goread/app/search/getCondition", r -> conditions(b));
        b.on("/goway/goread/app/classify/search", r -> filter(b, r));
        b.on("/goway/goread/app/classify/v352/search", r -> filter(b, r));
        b.on("/goway/goread/app/clsTag/getBookList", r -> filter(b, r));
        // ranks
        b.on("/goway/goread/app/rank/index", r -> rankIndex(b));
        b.on("/goway/goread/app/rank/v4/index", r -> rankIndex(b));
        b.on("/goway/goread/app/rank/bookList", r -> rankBooks(b, r));
        b.on("/goway/goread/app/rank/searchBook", r -> rankBooks(b, r));
        b.on("/goway/goread/app/rank/v4/searchBook", r -> rankBooks(b, r));
        b.on("/goway/goread/app/rank/getTreeWithBookByRankId", r -> rankTree(b, r));
        // search
        b.on("/goway/goread/app/search/index", r -> searchIndex(b, r));
        b.on("/goway/goread/app/search/v4/index", r -> searchIndex(b, r));
        b.on("/app/search/v4/index", r -> searchIndex(b, r));
        b.on("/goway/goread/app/search/v4/getBookByKeyword", r -> search(b, r));
        b.on("/goway/goread/app/search/v4/getBookByAssociateWord", r -> associate(b, r));
    }

    private static Catalog.Channel channelOf(Backend b, Req r) {
        // "channelId" last: the signing query also carries the app's distribution channel under that name
        Catalog.Channel c = b.catalog.channel(r.num(0, "pageId", "storeChannelId", "tabId", "choiceId", "id", "channelId"));
        if (c != null) return c;
        int sex = r.num(0, "sex", "sexType");
        return b.catalog.channels.get(sex == 1 ? 1 : 0);
    }

    /** The store's tabs (PageBean): type 1 a page of sections, 3 the rank page. */
    private static Object pages(Backend b) {
        List<Object> l = new ArrayList<>();
        for (Catalog.Channel c : b.catalog.channels) {
            l.add(obj("id", c.id, "channelId", c.id, "type", c.type, "name", c.name, "defaultSelect", c.id == 1 ? 1 : 0,
                    "imageUrl", "", "selectedImageUrl", "", "items", c.type == 3 ? list() : sections(b, c)));
        }
        return obj("list", l, "pages", l);
    }

    /** A section; its "more" opens the section set of its channel (the channel's page of sections). */
    private static Map<String, Object> section(Backend b, Catalog.Channel c, Catalog.Section s) {
        return obj("id", s.id, "sectionId", s.id, "title", s.title, "displayName", s.title, "subTitle", s.subTitle,
                "rightSideText", "更多", "displayNameImgUrl", "", "style", s.style, "type", s.style,
                "jumpUrl", "evveza://bookStore/secSet/" + c.id, "books", b.cards(s.bookIds), "list", b.cards(s.bookIds));
    }

    private static List<Object> sections(Backend b, Catalog.Channel c) {
        List<Object> l = new ArrayList<>();
        for (Catalog.Section s : c.sections) l.add(section(b, c, s));
        return l;
    }

    /** One store page: its sections, then the rank header (two ranks, as the store's two-rank row shows them). */
    private static Object page(Backend b, Catalog.Channel c) {
        List<Object> ranks = new ArrayList<>();
        for (Catalog.Rank rank : b.catalog.ranks.subList(0, 2)) {
            ranks.add(obj("id", rank.id, "rankId", rank.id, "classifyId", c.id, "subId", 0, "displayName", rank.name,
                    // the header shows the title and "more" (更多); the first rank's "more" opens the rank tab, the second's (no link) its list-level page
                    "rankDisplayName", "排行榜", "rightSideText", "更多",
                    "source", 1, "rightSideJumpUrl", ranks.isEmpty() ? "evveza://tabV4/rank/index/v4/" + c.id + "/" + rank.id + "/0/0" : "",
                    "books", ranked(b, rank.id, c.id == 3 ? 0 : c.id)));
        }
        return obj("id", c.id, "channelId", c.id, "name", c.name, "type", c.type,
                "list", sections(b, c), "sections", sections(b, c), "rankSection", obj("id", 1000 + c.id, "ranks", ranks),
                "banner", banners(b).get("list"), "menus", menus(b, c), "vault", vault(b, c));
    }

    private static Object sectionBooks(Backend b, Req r) {
        Catalog.Section s = b.catalog.section(r.num(0, "sectionId", "id", "secId"));
        if (s == null) throw new ApiError(Backend.NOT_FOUND, "栏目不存在");
        return paged(r, b.cards(s.bookIds), obj("id", s.id, "title", s.title));
    }

    private static Map<String, Object> banners(Backend b) {
        List<Object> l = new ArrayList<>();
        for (int id : new int[]{110000, 140000}) {
            Catalog.Book book = b.catalog.book(id);
            l.add(obj("id", id, "bookId", id, "title", book.name, "imageUrl", b.coverUrl(id), "bannerUrl", b.coverUrl(id),
                    "jumpUrl", "evveza://bookStore/bookDetail?book_id=" + id));
        }
        return obj("list", l);
    }

    /** The recommendation feed: books ordered by readers, paged. */
    private static Object feed(Backend b, Req r) {
        List<Catalog.Book> all = new ArrayList<>(b.catalog.books.values());
        all.sort(Comparator.comparingInt(b::readers).reversed());
        List<Object> l = new ArrayList<>();
        for (Catalog.Book book : all) l.add(b.card(book));
        return paged(r, l, null);
    }

    /** A page of items: page (1-based) and pageSize, or offset and size. */
    static Map<String, Object> paged(Req r, List<Object> items, Map<String, Object> extra) {
        int size = Math.max(1, r.num(20, "pageSize", "size", "limit", "num"));
        int page = Math.max(1, r.num(1, "page", "pageNo", "pageNum", "pageIndex"));
        int from = r.str("offset", "lastIndex") != null ? r.num(0, "offset", "lastIndex") : (page - 1) * size;
        from = Math.min(Math.max(0, from), items.size());
        int to = Math.min(items.size(), from + size);
        Map<String, Object> m = obj("list", new ArrayList<>(items.subList(from, to)), "total", items.size(),
                "page", page, "pageSize", size, "lastIndex", to, "hasMore", to < items.size() ? 1 : 0);
        if (extra != null) m.putAll(extra);
        return m;
    }

    // ---------------------------------------------------------------- categories

    private static Object categories(Backend b, Req r) {
        int channel = r.num(0, "sex", "sexType", "gender", "channelId");
        Map<String, List<Catalog.Book>> byCategory = new LinkedHashMap<>();
        for (Catalog.Book book : b.catalog.books.values()) {
            if (channel == 1 || channel == 2) {
                // channel ids: 1 male, 2 female
                if (book.channel != channel) continue;
            }
            byCategory.computeIfAbsent(book.category, k -> new ArrayList<>()).add(book);
        }
        List<Object> l = new ArrayList<>();
        int id = 1;
        for (Map.Entry<String, List<Catalog.Book>> e : byCategory.entrySet()) {
            List<Catalog.Book> books = e.getValue();
            l.add(obj("id", categoryId(b, e.getKey()), "classifyId", categoryId(b, e.getKey()), "name", e.getKey(),
                    "count", books.size(), "bookCount", books.size(), "iconUrl", b.coverUrl(books.get(0).id),
                    "style", id++ % 2, "channel", books.get(0).channel));
        }
        return obj("list", l, "items", l);
    }

    /** A category's id: its rank in the data set's category order, from 1. */
    private static int categoryId(Backend b, String category) {
        List<String> seen = new ArrayList<>();
        for (Catalog.Book book : b.catalog.books.values()) {
            if (!seen.contains(book.category)) seen.add(book.category);
        }
        return seen.indexOf(category) + 1;
    }

    private static Object conditions(Backend b) {
        List<Object> cats = new ArrayList<>();
        cats.add(obj("id", 0, "name", "全部"));
        List<String> seen = new ArrayList<>();
        for (Catalog.Book book : b.catalog.books.values()) {
            if (!seen.contains(book.category)) {
                seen.add(book.category);
                cats.add(obj("id", seen.size(), "name", book.category));
            }
        }
        return obj("list", list(
                obj("key", "channelId", "name", "频道", "items", list(obj("id", 0, "name", "全部"), obj("id", 1, "name", "男生"), obj("id", 2, "name", "女生"))),
                obj("key", "classifyId", "name", "分类", "items", cats),
                obj("key", "fullFlag", "name", "状态", "items", list(obj("id", -1, "name", "全部"), obj("id", 0, "name", "连载"), obj("id", 1, "name", "完结"))),
                obj("key", "sort", "name", "排序", "items", list(obj("id", 1, "name", "人气"), obj("id", 2, "name", "评分"), obj("id", 3, "name", "字数")))));
    }

    /** Books filtered by channel, category (id or name), tag, finished state, sorted by readers, score or words. */
    private static Object filter(Backend b, Req r) {
        int channel = r.num(0, "sex", "sexType", "gender", "channelId");
        int classify = r.num(0, "classifyId", "categoryId", "clsId", "id");
        String tag = r.str("tag", "tagName", "clsTag", "keyword");
        int full = r.num(-1, "fullFlag", "status", "finished");
        int sort = r.num(1, "sort", "sortType", "order");
        List<Catalog.Book> hits = new ArrayList<>();
        for (Catalog.Book book : b.catalog.books.values()) {
            if ((channel == 1 || channel == 2) && book.channel != channel) continue;
            if (classify > 0 && categoryId(b, book.category) != classify) continue;
            if (tag != null && !book.tags.contains(tag) && !book.category.equals(tag)) continue;
            if (full >= 0 && (book.finished ? 1 : 0) != full) continue;
            hits.add(book);
        }
        Comparator<Catalog.Book> order = sort == 2 ? Comparator.comparingDouble((Catalog.Book x) -> x.score)
                : sort == 3 ? Comparator.comparingInt(Catalog.Book::words) : Comparator.comparingInt(b::readers);
        hits.sort(order.reversed());
        List<Object> l = new ArrayList<>();
        for (Catalog.Book book : hits) l.add(b.card(book));
        return paged(r, l, null);
    }

    // ---------------------------------------------------------------- ranks

    /** A rank's books, best first: 1 readers, 2 score, 3 finished books by readers, 4 newest (highest id). */
    static List<Object> ranked(Backend b, int rankId, int channel) {
        List<Catalog.Book> books = new ArrayList<>();
        for (Catalog.Book book : b.catalog.books.values()) {
            if ((channel == 1 || channel == 2) && book.channel != channel) continue;
            if (rankId == 3 && !book.finished) continue;
            books.add(book);
        }
        Comparator<Catalog.Book> order = rankId == 2 ? Comparator.comparingDouble((Catalog.Book x) -> x.score)
                : rankId == 4 ? Comparator.comparingInt((Catalog.Book x) -> x.id)
                : Comparator.comparingInt(b::readers);
        books.sort(order.reversed());
        List<Object> l = new ArrayList<>();
        int pos = 1;
        for (Catalog.Book book : books) {
            Map<String, Object> m = b.card(book);
            m.put("rank", pos);
            m.put("position", pos++);
            m.put("bannerUrl", "");
            m.put("screenTitle", rankId == 2 ? "评分" : "在读");
            m.put("screenValue", rankId == 2 ? String.valueOf(book.score) : String.valueOf(b.readers(book)));
            m.put("viewPoint", book.intro);
            m.put("tag", rankId == 1 ? "人气" : rankId == 3 ? "完本" : rankId == 4 ? "最新" : "好评");
            l.add(m);
        }
        return l;
    }

    private static Object rankIndex(Backend b) {
        List<Object> l = new ArrayList<>();
        for (Catalog.Rank rank : b.catalog.ranks) {
            l.add(obj("id", rank.id, "rankId", rank.id, "name", rank.name, "subName", rank.subName, "displayName", rank.name));
        }
        return obj("list", l, "rankList", l,
                "channels", list(obj("id", 1, "name", "男生"), obj("id", 2, "name", "女生")),
                "defaultRankId", b.catalog.ranks.get(0).id);
    }

    private static Object rankBooks(Backend b, Req r) {
        int rankId = r.num(1, "rankId", "id");
        Catalog.Rank rank = b.catalog.rank(rankId);
        if (rank == null) throw new ApiError(Backend.NOT_FOUND, "榜单不存在");
        int channel = r.num(0, "classifyId", "sex", "sexType", "gender", "channelId");
        return paged(r, ranked(b, rankId, channel), obj("rankId", rank.id, "name", rank.name));
    }

    private static Object rankTree(Backend b, Req r) {
        int rankId = r.num(1, "rankId", "id");
        Catalog.Rank rank = b.catalog.rank(rankId);
        if (rank == null) throw new ApiError(Backend.NOT_FOUND, "榜单不存在");
        List<Object> subs = list(
                obj("id", 1, "name", "男生", "books", ranked(b, rankId, 1)),
                obj("id", 2, "name", "女生", "books", ranked(b, rankId, 2)));
        return obj("rankId", rank.id, "name", rank.name, "list", subs, "children", subs);
    }

    // ---------------------------------------------------------------- search

    private static Object searchIndex(Backend b, Req r) {
        List<Object> words = new ArrayList<>();
        int id = 1;
        for (String w : b.catalog.hotWords) words.add(obj("id", id++, "word", w, "name", w, "keyword", w));
        List<Catalog.Book> all = new ArrayList<>(b.catalog.books.values());
        all.sort(Comparator.comparingInt(b::readers).reversed());
        List<Object> hot = new ArrayList<>();
        for (Catalog.Book book : all) hot.add(b.card(book));
        int reading = r.num(0, "readerBookId", "bookId");
        return obj("hotWords", words, "hotWordList", words, "hotBooks", hot, "list", hot,
                "recommend", BookRoutes.related(b, b.catalog.book(reading), 4), "placeholder", b.catalog.hotWords.get(0));
    }

    private static int score(Catalog.Book book, String q) {
        int s = 0;
        if (book.name.contains(q)) s += 100;
        if (book.author.contains(q)) s += 50;
        if (book.category.contains(q)) s += 20;
        for (String t : book.tags) if (t.contains(q) || q.contains(t)) s += 20;
        if (book.intro.contains(q)) s += 5;
        return s;
    }

    private static Object search(Backend b, Req r) {
        String q = r.str("keyword", "keyWord", "word", "kw", "q", "name");
        if (q == null || q.trim().isEmpty()) throw new ApiError(Backend.BAD_REQUEST, "请输入关键词");
        String query = q.trim();
        List<Catalog.Book> hits = new ArrayList<>();
        for (Catalog.Book book : b.catalog.books.values()) if (score(book, query) > 0) hits.add(book);
        hits.sort(Comparator.comparingInt((Catalog.Book x) -> score(x, query)).reversed());
        List<Object> l = new ArrayList<>();
        for (Catalog.Book book : hits) l.add(b.card(book));
        return paged(r, l, obj("keyword", query, "recommend", l.isEmpty() ? BookRoutes.related(b, null, 3) : list()));
    }

    private static Object associate(Backend b, Req r) {
        String q = r.str("keyword", "keyWord", "word", "kw", "q");
        List<Object> l = new ArrayList<>();
        if (q != null && !q.trim().isEmpty()) {
            for (Catalog.Book book : b.catalog.books.values()) {
                if (book.name.contains(q.trim()) || book.author.contains(q.trim())) {
                    Map<String, Object> m = b.card(book);
                    m.put("word", book.name);
                    m.put("highlight", q.trim());
                    l.add(m);
                }
            }
        }
        return obj("list", l, "keyword", q == null ? "" : q);
    }

    /** A channel's books (rank page: all), most read first. */
    private static List<Catalog.Book> channelBooks(Backend b, Catalog.Channel c) {
        List<Catalog.Book> l = new ArrayList<>();
        for (Catalog.Book book : b.catalog.books.values()) if (c.type == 3 || book.channel == c.id) l.add(book);
        l.sort(Comparator.comparingInt(b::readers).reversed());
        return l;
    }

    /** The page's menu cards: the channel's categories (at most four), most read first, each opening its category. */
    private static List<Object> menus(Backend b, Catalog.Channel c) {
        List<Object> l = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Catalog.Book book : channelBooks(b, c)) {
            if (seen.contains(book.category) || seen.size() == 4) continue;
            seen.add(book.category);
            int id = categoryId(b, book.category);
            l.add(obj("id", id, "source", seen.size() == 1 ? 3 : 1, "displayName", book.category,
                    "imageUrl", b.coverUrl(book.id), "jumpUrl", "evveza://tabV3/classify/" + id));
        }
        return l;
    }

    /** The book-vault filters: the channel's categories (roles) and tags, by readers; the most read of each is hot (style 2). */
    private static Object vault(Backend b, Catalog.Channel c) {
        List<String> roles = new ArrayList<>();
        Map<String, Integer> tags = new LinkedHashMap<>();
        for (Catalog.Book book : channelBooks(b, c)) {
            if (!roles.contains(book.category)) roles.add(book.category);
            for (String t : book.tags) tags.merge(t, b.readers(book), Integer::sum);
        }
        List<String> tagNames = new ArrayList<>(tags.keySet());
        tagNames.sort(Comparator.comparingInt((String t) -> tags.get(t)).reversed());
        return obj("classify", c.name, "roleList", entries(roles), "tagList", entries(tagNames));
    }

    private static List<Object> entries(List<String> names) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < names.size() && i < 3; i++) l.add(obj("id", i + 1, "name", names.get(i), "style", i == 0 ? 2 : 1));
        return l;
    }
}
