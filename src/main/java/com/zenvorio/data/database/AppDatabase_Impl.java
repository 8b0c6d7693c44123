/*
 * Supplies the concrete AppDatabase: the SQLite open helper with its create, drop, open and
 * schema-check steps, the invalidation tracker, table clearing and the HistoryDao accessor. Room
 * calls createOpenHelper and createInvalidationTracker while building the database, and the
 * delegate callbacks then run as SQLite creates, upgrades or opens the file. The schema text, the
 * columns checked in onValidateSchema and version 2 must all agree with HistoryBean and with
 * MIGRATION_1_2, or opening the file fails validation.
 */
package com.zenvorio.data.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.core.data.database.dao.HistoryDao;
import app.core.data.database.dao.HistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    private volatile HistoryDao _historyDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate version 2 must match the @Database version; RoomOpenHelper compares the two
        // hashes passed at the end with the one stored in room_master_table to decide whether the
        // file's schema matches.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Creates the version 2 layout directly, including cp_id and third_id, so fresh
                // installs never run MIGRATION_1_2; movie_id is the only primary key, so a second
                // row with the same id conflicts.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `movie_history` (`movie_id` INTEGER NOT NULL, `movie_name` TEXT, `offset` INTEGER NOT NULL, `current` INTEGER NOT NULL, `last_time` INTEGER NOT NULL, `image` TEXT, `cp_id` INTEGER NOT NULL, `third_id` INTEGER NOT NULL, `totalCnt` INTEGER NOT NULL, `isInFollow` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`movie_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash in the fixed row 42; it must equal the first hash given
                // to RoomOpenHelper, or the next open treats the schema as changed.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2d180153e62c9459a7787e7433bcb135')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs during a destructive migration, dropping the table and then letting each
                // registered callback react before the tables are created again.
                _db.execSQL("DROP TABLE IF EXISTS `movie_history`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set and the invalidation tracker is initialised before user
                // callbacks run, so a callback that queries through the database finds it ready.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops full-text-search sync triggers before migration so that they do not act on
                // tables being altered.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Describes the expected table: notNull is true for the integer columns and false
                // for the two TEXT columns, and primaryKeyPosition is 1 only for movie_id.
                // TableInfo.equals compares this with the table read from the file.
                final HashMap<String, TableInfo.Column> _columnsMovieHistory = new HashMap<String, TableInfo.Column>(11);
                _columnsMovieHistory.put("movie_id", new TableInfo.Column("movie_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMovieHistory.put("movie_name", new TableInfo.Column("movie_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMovieHistory.put("offset", new TableInfo.Column("offset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMovieHistory.put("current", new TableInfo.Column("current", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMovieHistory.put("last_time", new TableInfo.Column("last_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMovieHistory.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMovieHistory.put("cp_id", new TableInfo.Column("cp_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMovieHistory.put("third_id", new TableInfo.Column("third_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMovieHistory.put("totalCnt", new TableInfo.Column("totalCnt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMovieHistory.put("isInFollow", new TableInfo.Column("isInFollow", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMovieHistory.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMovieHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMovieHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMovieHistory = new TableInfo("movie_history", _columnsMovieHistory, _foreignKeysMovieHistory, _indicesMovieHistory);
                final TableInfo _existingMovieHistory = TableInfo.read(_db, "movie_history");
                // Any difference in columns, types, nullability or key fails the open with a
                // message that shows both the expected and the found table.
                if (!_infoMovieHistory.equals(_existingMovieHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "movie_history(com.zenvorio.data.database.model.HistoryBean).\n"
                            + " Expected:\n" + _infoMovieHistory + "\n"
                            + " Found:\n" + _existingMovieHistory);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "2d180153e62c9459a7787e7433bcb135", "4aabbd7e935cbbc833d31e8913e8692f");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only movie_history is tracked, so writes to it notify any registered observers of that
        // table.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "movie_history");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because deleting and vacuuming block on disk.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `movie_history`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the deletions into the main
            // file and VACUUM then shrinks it. VACUUM cannot run inside a transaction, so it is
            // skipped while an outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Room uses this map to match supplied type converters to the DAO that needs them.
        _typeConvertersMap.put(HistoryDao.class, HistoryDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations; upgrades rely on MIGRATION_1_2 and the destructive fallback set in
        // AppDatabase.
        return Arrays.<Migration>asList();
    }

    @Override
    public HistoryDao historyDao() {
        // Double-checked locking: the volatile field lets later calls return without locking, and
        // the second check inside the lock keeps two threads from each creating a HistoryDaoImpl.
        if (_historyDao != null) {
            return _historyDao;
        } else {
            synchronized(this) {
                if(_historyDao == null) {
                    _historyDao = new HistoryDaoImpl(this);
                }
                return _historyDao;
            }
        }
    }
}
