/*
 * Implements HistoryDao directly on Room's runtime. insert binds all eleven columns of a
 * HistoryBean to one INSERT OR REPLACE statement and runs it inside a transaction, so a second
 * insert with the same movie_id overwrites the row. query and queryAll each acquire a
 * RoomSQLiteQuery, run it through DBUtil, and map rows with read(). They close the cursor and
 * release the statement in finally.
 */
package app.core.data.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.data.database.model.HistoryBean;

/**
 * HistoryDao over Room's runtime, in the form Room's processor gives (the processor is not run in
 * this build, see AppDatabase_Impl).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDaoImpl implements HistoryDao {
    // The database that every statement here runs on; the insertion adapter is built on it as
    // well.
    private final RoomDatabase __db;

    // Built once in the constructor; it holds the insert SQL and the binding of a bean's fields to
    // it.
    private final EntityInsertionAdapter<HistoryBean> __insertionAdapterOfHistoryBean;

    public HistoryDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHistoryBean = new EntityInsertionAdapter<HistoryBean>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The column order here fixes the bind indexes in bind(): 1 is movie_id and 11 is
                // isSelected, so a new column must be added in both places. With REPLACE, a row
                // whose movie_id primary key clashes is replaced instead of failing.
                return "INSERT OR REPLACE INTO `movie_history` (`movie_id`,`movie_name`,`offset`,`current`,`last_time`,`image`,`cp_id`,`third_id`,`totalCnt`,`isInFollow`,`isSelected`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final HistoryBean entity) {
                statement.bindLong(1, entity.movieId);
                // bindString does not take null, so a null name is written as SQL NULL; read()
                // turns it back into null.
                if (entity.movieName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.movieName);
                }
                statement.bindLong(3, entity.offset);
                statement.bindLong(4, entity.current);
                statement.bindLong(5, entity.lastTime);
                if (entity.image == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.image);
                }
                statement.bindLong(7, entity.cpId);
                statement.bindLong(8, entity.thirdId);
                statement.bindLong(9, entity.totalCnt);
                // Booleans are stored as 1 or 0; read() treats any non-zero value as true.
                statement.bindLong(10, entity.isInFollow ? 1 : 0);
                statement.bindLong(11, entity.isSelected ? 1 : 0);
            }
        };
    }

    @Override
    public void insert(final HistoryBean history) {
        // Room's guard against running this blocking call inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfHistoryBean.insert(history);
            // Only marking success before endTransaction commits the row; if the adapter throws,
            // endTransaction runs without the mark and the insert is rolled back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public HistoryBean query(final int movieId) {
        // One argument, for the movie_id placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM movie_history WHERE movie_id = ?", 1);
        _statement.bindLong(1, movieId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Only the first row is mapped; movie_id is the primary key, so there is at most one.
            // When no row matches, the result is null.
            return _cursor.moveToFirst() ? read(_cursor) : null;
        } finally {
            // Runs on every path, including when read() throws on a missing column, so neither the
            // cursor nor the pooled statement leaks.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<HistoryBean> queryAll() {
        // No arguments; newest last_time comes first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM movie_history ORDER BY last_time DESC", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // An empty table gives an empty list, never null; getCount only sizes the list up
            // front.
            final List<HistoryBean> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(read(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Maps the cursor's current row. Each column is found by name, so the column order of SELECT *
    // does not matter; a missing column makes getColumnIndexOrThrow throw
    // IllegalArgumentException.
    private static HistoryBean read(final Cursor _cursor) {
        final HistoryBean _item = new HistoryBean();
        _item.movieId = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "movie_id"));
        final int _cursorIndexOfMovieName = CursorUtil.getColumnIndexOrThrow(_cursor, "movie_name");
        _item.movieName = _cursor.isNull(_cursorIndexOfMovieName) ? null : _cursor.getString(_cursorIndexOfMovieName);
        _item.offset = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "offset"));
        _item.current = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "current"));
        _item.lastTime = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "last_time"));
        final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
        _item.image = _cursor.isNull(_cursorIndexOfImage) ? null : _cursor.getString(_cursorIndexOfImage);
        _item.cpId = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "cp_id"));
        _item.thirdId = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "third_id"));
        _item.totalCnt = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "totalCnt"));
        // Any non-zero value reads as true, matching the 1/0 written in bind().
        _item.isInFollow = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isInFollow")) != 0;
        _item.isSelected = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected")) != 0;
        return _item;
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
