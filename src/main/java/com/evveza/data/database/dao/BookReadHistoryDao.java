/*
 * Stores one BookReadHistoryItem per bookId in book_read_history, copying its public fields column
 * by column. save replaces any existing row for the same book. query fetches a single book, and
 * queryLatest returns the most recent reads up to a row limit. Each method runs on the calling
 * thread against the helper's database and closes its cursor before returning.
 */
package com.evveza.data.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading history table: one row per book, the newest read first.
 */
public class BookReadHistoryDao {

    static final String TABLE = "book_read_history";
    /**
     * lastReadTime is a TEXT column here, unlike in the shelf table, so numeric ordering needs a
     * cast.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "bookId INTEGER PRIMARY KEY, bookName TEXT, bookCover TEXT, author TEXT, copyrightName TEXT, "
            + "source TEXT, tips TEXT, chapterCount INTEGER, chapterIndex INTEGER, displayOffset INTEGER, "
            + "lastReadTime TEXT, readCount INTEGER, pushState INTEGER)";

    private final SQLiteOpenHelper helper;

    public BookReadHistoryDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** The book's row, null when the book was never read. */
    public BookReadHistoryItem query(int bookId) {
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "bookId=?",
                new String[]{String.valueOf(bookId)}, null, null, null)) {
            // At most one row can match, since bookId is the primary key.
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    /** Up to limit books, the most recently read first. */
    public List<BookReadHistoryItem> queryLatest(int limit) {
        List<BookReadHistoryItem> items = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null,
                "CAST(lastReadTime AS INTEGER) DESC", String.valueOf(Math.max(0, limit)))) {
            while (cursor.moveToNext()) {
                items.add(read(cursor));
            }
        }
        return items;
    }

    /** Adds the book's row or replaces it. */
    public void save(BookReadHistoryItem item) {
        ContentValues values = new ContentValues();
        values.put("bookId", item.bookId);
        values.put("bookName", item.bookName);
        values.put("bookCover", item.bookCover);
        values.put("author", item.author);
        values.put("copyrightName", item.copyrightName);
        values.put("source", item.source);
        values.put("tips", item.tips);
        values.put("chapterCount", item.chapterCount);
        values.put("chapterIndex", item.chapterIndex);
        values.put("displayOffset", item.displayOffset);
        // Stored as given, as text. queryLatest's ordering relies on the value starting with its
        // number.
        values.put("lastReadTime", item.lastReadTime);
        values.put("readCount", item.readCount);
        values.put("pushState", item.pushState);
        // The whole row is replaced, so every field of the item is written, including readCount
        // and pushState.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static BookReadHistoryItem read(Cursor c) {
        BookReadHistoryItem item = new BookReadHistoryItem();
        item.bookId = c.getInt(c.getColumnIndexOrThrow("bookId"));
        item.bookName = c.getString(c.getColumnIndexOrThrow("bookName"));
        item.bookCover = c.getString(c.getColumnIndexOrThrow("bookCover"));
        item.author = c.getString(c.getColumnIndexOrThrow("author"));
        item.copyrightName = c.getString(c.getColumnIndexOrThrow("copyrightName"));
        item.source = c.getString(c.getColumnIndexOrThrow("source"));
        item.tips = c.getString(c.getColumnIndexOrThrow("tips"));
        item.chapterCount = c.getInt(c.getColumnIndexOrThrow("chapterCount"));
        item.chapterIndex = c.getInt(c.getColumnIndexOrThrow("chapterIndex"));
        item.displayOffset = c.getInt(c.getColumnIndexOrThrow("displayOffset"));
        // Read back as the same string that was saved, with no conversion.
        item.lastReadTime = c.getString(c.getColumnIndexOrThrow("lastReadTime"));
        item.readCount = c.getInt(c.getColumnIndexOrThrow("readCount"));
        item.pushState = c.getInt(c.getColumnIndexOrThrow("pushState"));
        return item;
    }
}
