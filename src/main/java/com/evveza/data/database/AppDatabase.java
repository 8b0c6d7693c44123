/*
 * Opens reader.db through SQLiteOpenHelper and owns one BookDao and one BookReadHistoryDao, both
 * built on this helper. getInstance hands out one instance per application context object and
 * makes a new one when that object changes. onCreate creates both tables on first open. onUpgrade
 * does nothing, so raising VERSION alone leaves the schema unchanged.
 */
package com.evveza.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.data.database.dao.BookDao;
import com.evveza.data.database.dao.BookReadHistoryDao;

/**
 * The reading app's database (reader.db): the books on the shelf and the reading history.
 */
public class AppDatabase extends SQLiteOpenHelper {

    static final String NAME = "reader.db";
    static final int VERSION = 1;

    private static AppDatabase instance;
    private static Context instanceContext;

    /**
     * The DAOs keep only this helper and ask it for a database on every call, so building them
     * here opens nothing.
     */
    private final BookDao bookDao = new BookDao(this);
    private final BookReadHistoryDao bookReadHistoryDao = new BookReadHistoryDao(this);

    private AppDatabase(Context context, String name) {
        super(context, name, null, VERSION);
    }

    /** The database of the running application. */
    public static synchronized AppDatabase getInstance() {
        Context context = EvveZaApplication.getContext();
        // The contexts are compared by identity. A different context object replaces the cached
        // helper with a new one on the same file name.
        if (instance == null || instanceContext != context) {
            instance = new AppDatabase(context, NAME);
            instanceContext = context;
        }
        return instance;
    }

    /** The shelf's books. */
    public BookDao bookDao() {
        return bookDao;
    }

    /** The reading history. */
    public BookReadHistoryDao bookReadHistoryDao() {
        return bookReadHistoryDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. Each statement also uses IF NOT
        // EXISTS.
        db.execSQL(BookDao.CREATE_TABLE);
        db.execSQL(BookReadHistoryDao.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
