/*
 * Maps BookShelfItem objects to rows of the shelf_book table, keyed by bookId. save writes every
 * field with insert-or-replace, so a stored row always mirrors one whole item, and read turns a
 * cursor row back into an item by column name. Each method gets the helper's database, runs one
 * statement and closes its cursor before returning, all on the calling thread.
 */
package com.evveza.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evveza.adreader.model.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's books: one row per book with the reader's place in it.
 */
public class BookDao {

    static final String TABLE = "shelf_book";
    /**
     * bookId is an INTEGER PRIMARY KEY, so a second save with the same id replaces that book's row
     * rather than adding another. lastReadTime is an INTEGER here, so ordering by it is numeric.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "bookId INTEGER PRIMARY KEY, bookType INTEGER, bookName TEXT, author TEXT, bookCover TEXT, "
            + "copyrightName TEXT, source TEXT, tips TEXT, chapterCount INTEGER, chapterIndex INTEGER, "
            + "chapterName TEXT, displayOffset INTEGER, offsetType INTEGER, listenChapterIndex INTEGER, "
            + "listenOffset INTEGER, fullFlag INTEGER, feeState INTEGER, isRead INTEGER, readTimer INTEGER, "
            + "readCount INTEGER, lastReadTime INTEGER)";

    private final SQLiteOpenHelper helper;

    public BookDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** Ids of the books on the shelf. */
    public Integer[] getBookIds() {
        List<Integer> ids = new ArrayList<>();
        // With no ORDER BY, the ids come in whatever order SQLite returns. An empty shelf gives an
        // empty array, not null.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"bookId"}, null, null,
                null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids.toArray(new Integer[0]);
    }

    /** The shelf's books, the most recently read first. */
    public List<BookShelfItem> queryAll() {
        List<BookShelfItem> items = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null,
                "lastReadTime DESC")) {
            while (cursor.moveToNext()) {
                items.add(read(cursor));
            }
        }
        return items;
    }

    /** Adds the book or replaces its row. */
    public void save(BookShelfItem item) {
        ContentValues v = new ContentValues();
        v.put("bookId", item.getBookId());
        v.put("bookType", item.getBookType());
        v.put("bookName", item.getBookName());
        v.put("author", item.getAuthor());
        v.put("bookCover", item.getBookCover());
        v.put("copyrightName", item.getCopyrightName());
        v.put("source", item.getSource());
        v.put("tips", item.getTips());
        v.put("chapterCount", item.getChapterCount());
        v.put("chapterIndex", item.getChapterIndex());
        v.put("chapterName", item.getChapterName());
        v.put("displayOffset", item.getDisplayOffset());
        v.put("offsetType", item.getOffsetType());
        v.put("listenChapterIndex", item.getListenChapterIndex());
        v.put("listenOffset", item.getListenOffset());
        v.put("fullFlag", item.getFullFlag());
        v.put("feeState", item.getFeeState());
        v.put("isRead", item.isRead());
        v.put("readTimer", item.getReadTimer());
        v.put("readCount", item.getReadCount());
        v.put("lastReadTime", item.getLastReadTime());
        // CONFLICT_REPLACE deletes the old row and inserts the new one, so a column not put above
        // would be reset. Every column of the table is set.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The book's row, null when it is not on the shelf. */
    public BookShelfItem findByBookId(int bookId) {
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "bookId=?",
                new String[]{String.valueOf(bookId)}, null, null, null)) {
            // Only the first row is read; the primary key allows at most one per id.
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    public void delete(int bookId) {
        // Deleting an id that is not on the shelf removes nothing and does not throw.
        helper.getWritableDatabase().delete(TABLE, "bookId=?", new String[]{String.valueOf(bookId)});
    }

    private static BookShelfItem read(Cursor c) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a column missing from the
        // cursor. read therefore needs a cursor queried with a null projection, as queryAll and
        // findByBookId use, and not the id-only cursor of getBookIds.
        BookShelfItem item = new BookShelfItem(c.getInt(c.getColumnIndexOrThrow("bookId")),
                c.getInt(c.getColumnIndexOrThrow("bookType")));
        item.setBookName(c.getString(c.getColumnIndexOrThrow("bookName")));
        item.setAuthor(c.getString(c.getColumnIndexOrThrow("author")));
        item.setBookCover(c.getString(c.getColumnIndexOrThrow("bookCover")));
        item.setCopyrightName(c.getString(c.getColumnIndexOrThrow("copyrightName")));
        item.setSource(c.getString(c.getColumnIndexOrThrow("source")));
        item.setTips(c.getString(c.getColumnIndexOrThrow("tips")));
        item.setChapterCount(c.getInt(c.getColumnIndexOrThrow("chapterCount")));
        item.setChapterIndex(c.getInt(c.getColumnIndexOrThrow("chapterIndex")));
        item.setChapterName(c.getString(c.getColumnIndexOrThrow("chapterName")));
        item.setDisplayOffset(c.getInt(c.getColumnIndexOrThrow("displayOffset")));
        item.setOffsetType(c.getInt(c.getColumnIndexOrThrow("offsetType")));
        item.setListenChapterIndex(c.getInt(c.getColumnIndexOrThrow("listenChapterIndex")));
        item.setListenOffset(c.getInt(c.getColumnIndexOrThrow("listenOffset")));
        item.setFullFlag(c.getInt(c.getColumnIndexOrThrow("fullFlag")));
        item.setFeeState(c.getInt(c.getColumnIndexOrThrow("feeState")));
        item.setRead(c.getInt(c.getColumnIndexOrThrow("isRead")));
        item.setReadTimer(c.getInt(c.getColumnIndexOrThrow("readTimer")));
        item.setReadCount(c.getInt(c.getColumnIndexOrThrow("readCount")));
        // lastReadTime is read as a long; every other numeric column is read as an int.
        item.setLastReadTime(c.getLong(c.getColumnIndexOrThrow("lastReadTime")));
        return item;
    }
}
