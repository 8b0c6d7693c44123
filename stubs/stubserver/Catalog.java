/*
 * Part of the stand-in for the app's backend servers (the hosts in ActionUrl): the data set it
 * ships (books and chapters from Books.TEXT, store channels and sections, rank lists, tasks,
 * sign-in days) and the JSON shapes it answers them in.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The fixed data set. Chapter ids follow their book id: book 110000's chapters are 110001, 110002, ... */
final class Catalog {
    /** The time every book was last updated (2025-01-01), as the lists give it. */
    static final long UPDATED = 1735689600000L;


    static final class Chapter {
        final Book book;
        final int number;
        final String title;
        final String content;

        Chapter(Book book, int number, String title, String content) {
            this.book = book;
            this.number = number;
            this.title = title;
            this.content = content;
        }

        int id() {
            return book.id + number;
        }

        boolean paid() {
            return number > book.freeChapters;
        }

        int price() {
            return paid() ? book.price : 0;
        }
    }

    static final class Book {
        int id;
        String name;
        String author;
        int channel;
        String category;
        List<String> tags;
        boolean finished;
        int freeChapters;
        int price;
        double score;
        String intro;
        final List<Chapter> chapters = new ArrayList<>();

        Chapter chapter(int chapterId) {
            int n = chapterId - id;
            return n >= 1 && n <= chapters.size() ? chapters.get(n - 1) : null;
        }

        int words() {
            int w = 0;
            for (Chapter c : chapters) w += c.content.length();
            return w;
        }

        boolean hasPaidChapters() {
            return freeChapters < chapters.size();
        }
    }

    /** A store section: a titled list of books in one display style. */
    static final class Section {
        final int id;
        final String title;
        final String subTitle;
        final int style;
        final int[] bookIds;

        Section(int id, String title, String subTitle, int style, int... bookIds) {
            this.id = id;
            this.title = title;
            this.subTitle = subTitle;
            this.style = style;
            this.bookIds = bookIds;
        }
    }

    /** A store channel (tab) with its sections. */
    static final class Channel {
        final int id;
        final String name;
        final int type;
        final List<Section> sections;

        Channel(int id, String name, int type, Section... sections) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.sections = Arrays.asList(sections);
        }
    }

    /** A rank list; its order is computed from the books and the live reader counts. */
    static final class Rank {
        final int id;
        final String name;
        final String subName;

        Rank(int id, String name, String subName) {
            this.id = id;
            this.name = name;
            this.subName = subName;
        }
    }

    final Map<Integer, Book> books = new LinkedHashMap<>();
    final List<Channel> channels = new ArrayList<>();
    final List<Rank> ranks = new ArrayList<>();
    /** Coins for sign-in day 1..7 of a streak. */
    final int[] signRewards = {10, 20, 30, 40, 50, 60, 100};
    /** Daily read-time tiers: minutes read and the coins each tier pays once a day. */
    final int[][] readTiers = {{5, 10}, {15, 20}, {30, 30}, {60, 50}};
    /** Treasure box: coins of the n-th box of a day (cycled), boxes a day, minutes between boxes. */
    final int[] boxRewards = {20, 30, 50, 30, 80};
    final int boxesPerDay = 5;
    final int boxIntervalMinutes = 30;
    /** Hot search words. */
    final List<String> hotWords = Arrays.asList("灯塔", "修仙", "甜宠", "美食", "科幻", "治愈");

    Catalog() {
        parse(Books.TEXT);
        channels.add(new Channel(1, "男生", 1,
                new Section(101, "主编力荐", "编辑部精选好书", 1, 110000, 130000, 120000),
                new Section(102, "热门连载", "大家都在追", 2, 130000, 120000),
                new Section(103, "完本精品", "一口气读完", 3, 110000, 140000, 160000)));
        channels.add(new Channel(2, "女生", 1,
                new Section(201, "甜宠推荐", "心动不止一点点", 1, 140000, 150000, 160000),
                new Section(202, "古言种田", "烟火人间", 2, 150000, 140000),
                new Section(203, "治愈好书", "温暖每一天", 3, 160000, 140000, 110000)));
        channels.add(new Channel(3, "排行", 3));
        ranks.add(new Rank(1, "人气榜", "读者最多"));
        ranks.add(new Rank(2, "好评榜", "评分最高"));
        ranks.add(new Rank(3, "完本榜", "已完结好书"));
        ranks.add(new Rank(4, "新书榜", "新书速递"));
    }

    private void parse(String text) {
        Book book = null;
        String title = null;
        StringBuilder body = new StringBuilder();
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            if (line.startsWith("## ") || line.startsWith("# ")) {
                if (book != null && title != null) {
                    book.chapters.add(new Chapter(book, book.chapters.size() + 1, title, body.toString().trim()));
                }
                title = null;
                body.setLength(0);
            }
            if (line.startsWith("## ")) {
                title = line.substring(3).trim();
            } else if (line.startsWith("# ")) {
                String[] f = line.substring(2).split("\\|");
                book = new Book();
                book.id = Integer.parseInt(f[0].trim());
                book.name = f[1].trim();
                book.author = f[2].trim();
                book.channel = Integer.parseInt(f[3].trim());
                book.category = f[4].trim();
                book.tags = Arrays.asList(f[5].trim().split(","));
                book.finished = "1".equals(f[6].trim());
                book.freeChapters = Integer.parseInt(f[7].trim());
                book.price = Integer.parseInt(f[8].trim());
                book.score = Double.parseDouble(f[9].trim());
                book.intro = f[10].trim();
                books.put(book.id, book);
            } else if (!line.isEmpty() && title != null) {
                body.append("\u3000\u3000").append(line).append('\n');
            }
        }
        if (book != null && title != null) {
            book.chapters.add(new Chapter(book, book.chapters.size() + 1, title, body.toString().trim()));
        }
    }

    Book book(int id) {
        return books.get(id);
    }

    /** The book a chapter id belongs to (chapter ids follow their book id). */
    Chapter chapterById(int chapterId) {
        for (Book b : books.values()) {
            Chapter c = b.chapter(chapterId);
            if (c != null) return c;
        }
        return null;
    }

    Rank rank(int id) {
        for (Rank r : ranks) if (r.id == id) return r;
        return null;
    }

    Channel channel(int id) {
        for (Channel c : channels) if (c.id == id) return c;
        return null;
    }

    Section section(int id) {
        for (Channel c : channels) for (Section s : c.sections) if (s.id == id) return s;
        return null;
    }
}
