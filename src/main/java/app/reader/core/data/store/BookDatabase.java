/*
 * Lazily creates one SQLiteOpenHelper, version 1, for the local_books.db file, with a single table
 * named after LocalBookItem's simple name. getInstance builds it on the first call from the given
 * context or the application's; delete works on any table name, while query maps only that table's
 * rows into LocalBookItem objects, newest createTime first.
 */
package app.reader.core.data.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.model.LocalBookItem;

import java.util.List;

/**
 * The imported books' database (local_books.db): one table per stored class, named by the class's
 * simple name; today only {@link LocalBookItem}.
 */
public class BookDatabase extends SQLiteOpenHelper {
    private static final String NAME = "local_books.db";
    private static final String LOCAL = LocalBookItem.class.getSimpleName();
    private static BookDatabase instance;

    /**
     * Only the application context is kept, so the shared helper never holds an activity.
     */
    private BookDatabase(Context context) {
        super(context.getApplicationContext(), NAME, null, 1);
    }

    /**
     * Synchronized so that two threads cannot create two helpers; once the instance exists, the
     * context passed on later calls is ignored.
     */
    public static synchronized BookDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BookDatabase(context != null ? context : EvveZaApplication.getContext());
        }
        return instance;
    }

    public static BookDatabase getInstance() {
        return getInstance(EvveZaApplication.getContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // bookId is the primary key, so each book id has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + LOCAL
                + " (bookId INTEGER PRIMARY KEY, bookName TEXT, filePath TEXT, createTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Deletes the rows of table that match where (with ? placeholders for args). */
    public int delete(String table, String where, String[] args) {
        return getWritableDatabase().delete(table, where, args);
    }

    /** Adds every stored row of type's table to out. */
    @SuppressWarnings("unchecked")
    public void query(List out, Class<?> type) {
        // For any other class, out is left unchanged.
        if (type != LocalBookItem.class) {
            return;
        }
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws because a
        // column is missing.
        try (Cursor c = getReadableDatabase().query(LOCAL, null, null, null, null, null, "createTime DESC")) {
            while (c.moveToNext()) {
                LocalBookItem item = new LocalBookItem();
                item.setBookId(c.getInt(c.getColumnIndexOrThrow("bookId")));
                item.setBookName(c.getString(c.getColumnIndexOrThrow("bookName")));
                item.setFilePath(c.getString(c.getColumnIndexOrThrow("filePath")));
                item.setCreateTime(c.getLong(c.getColumnIndexOrThrow("createTime")));
                out.add(item);
            }
        }
    }
}
