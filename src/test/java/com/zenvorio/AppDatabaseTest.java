/*
 * Builds a version-1 SQLite file by hand, with a movie_history table holding one row, and then
 * opens AppDatabase on it. Through historyDao it checks that the old row survives with cpId and
 * thirdId read as 1, and that a newly inserted row's fields come back intact. The test then idles
 * the main looper past ten seconds and waits for the database to report closed. After that,
 * getInstance must return a different object.
 */
package com.zenvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.zenvorio.data.database.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.core.data.database.model.HistoryBean;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /** Room keeps its queries off the main thread. */
    private static <T> T off(Callable<T> work) throws Exception {
        // Each call creates a single-thread executor and blocks on get. Any exception thrown by
        // the work comes back here wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void version1HistoryMigratesAndRowsComeBackUntilTheIdleClose() throws Exception {
        // The parent directory may not exist yet in a fresh sandbox, so it is created before the
        // file is opened.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("database.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL("CREATE TABLE `movie_history` (`movie_id` INTEGER NOT NULL, `movie_name` TEXT, `offset` INTEGER NOT NULL,"
                + " `current` INTEGER NOT NULL, `last_time` INTEGER NOT NULL, `image` TEXT, `totalCnt` INTEGER NOT NULL,"
                + " `isInFollow` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`movie_id`))");
        v1.execSQL("INSERT INTO movie_history VALUES (7, 'Old', 1200, 3, 100, NULL, 40, 1, 0)");
        // setVersion writes SQLite's user_version. Room reads that value to decide which migration
        // to run.
        v1.setVersion(1);
        v1.close();

        AppDatabase db = AppDatabase.getInstance();
        HistoryBean old = off(() -> db.historyDao().query(7));
        assertEquals("Old", old.movieName);
        // The version-1 table has no cpId or thirdId column, yet both read as 1 after the
        // migration.
        assertEquals(1, old.cpId);
        assertEquals(1, old.thirdId);

        HistoryBean bean = new HistoryBean();
        bean.movieId = 9;
        bean.movieName = "New";
        bean.current = 2;
        bean.lastTime = 200;
        bean.thirdId = 55;
        bean.isInFollow = true;
        off(() -> {
            db.historyDao().insert(bean);
            return null;
        });
        // The expected first row is the new movie 9, not the migrated movie 7.
        HistoryBean back = off(() -> db.historyDao().queryAll().get(0));
        assertEquals(9, back.movieId);
        assertEquals(55, back.thirdId);
        assertEquals(true, back.isInFollow);

        // ten idle seconds close the connection; the next caller opens a new one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The close is observed by waiting, through the MainLooper helper, until isOpen turns
        // false, rather than asserting straight away.
        MainLooper.runUntil(() -> !db.isOpen());
        // Once the idle close has happened, getInstance builds a new database object instead of
        // returning the closed one.
        assertNotSame(db, AppDatabase.getInstance());
    }
}
