/*
 * Keeps one Room database for the movie_history table open and closes it after a period without
 * use. Each getInstance call opens the database if needed, cancels any pending close task and
 * schedules a new one through scheduleClose. The connection therefore stays open until 10 seconds
 * pass with no getInstance call. Both methods share instance, pendingClose and closeHash under the
 * class lock.
 */
package com.zenvorio.data.database;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lrz.coroutine.Dispatcher;
import com.evveza.common.util.Util;

import app.log2.Logger;
import app.common.base.task.ScheduledTask;
import app.common.base.task.TaskScheduler;
import app.core.data.database.dao.HistoryDao;
import app.core.data.database.model.HistoryBean;

@Database(entities = {HistoryBean.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Upgrades version 1 files by adding cp_id and third_id as NOT NULL columns; the default of 1
    // gives every existing row a value, which ALTER TABLE requires for a NOT NULL column.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `movie_history` ADD COLUMN `cp_id` INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE `movie_history` ADD COLUMN `third_id` INTEGER NOT NULL DEFAULT 1");
        }
    };

    // 延迟关闭时间（毫秒），默认 10 秒
    private static final int CLOSE_DELAY_MS = 10 * 1000;

    // 单例实例（volatile 保证可见性）
    private static volatile AppDatabase instance;

    // SQLite 连接延迟关闭定时任务
    private static volatile ScheduledTask pendingClose;

    // 最近一次调度的关闭任务的 hash 值
    private static int closeHash;

    /**
     * 延迟关闭数据库连接
     * 仅当传入的 hash 与当前记录的 closeHash 一致时才会关闭
     * @param hash 与 closeHash 比较的值
     */
    public static synchronized void scheduleClose(int hash) {
        // The task takes the same class lock that this synchronized method holds, so it cannot
        // test closeHash before the assignment below has run.
        pendingClose = TaskScheduler.executeDelayed(Dispatcher.IO, () -> {
            synchronized (AppDatabase.class) {
                // 判断 hash 是否一致，以及数据库连接是否打开
                if (hash == closeHash && instance != null && instance.isOpen()) {
                    instance.close();
                    instance = null;
                    Logger.Loggers.console.error("Database", null, "closed");
                }
                // 关闭后置空定时任务
                pendingClose = null;
            }
        }, CLOSE_DELAY_MS);
        // 记录本次关闭任务的 hash
        closeHash = hash;
    }

    /**
     * 获取数据库单例实例
     * 使用延迟关闭机制，每次调用都会重置关闭定时器
     */
    public static AppDatabase getInstance() {
        Thread thread = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();

        // Inside the lock, each call raises the hash by one, so only the newest task can close the
        // database. After two calls closeHash is 2, and a task scheduled with 1 that still runs
        // finds 1 != 2 and leaves the database open.
        synchronized (AppDatabase.class) {
            // 首次创建数据库实例
            if (instance == null) {
                // Any upgrade path other than 1 to 2 falls back to dropping and recreating the
                // table, which loses stored history rows.
                instance = Room.databaseBuilder(
                        Util.getContext(),
                        AppDatabase.class,
                        "database.db" // 数据库文件名
                ).addMigrations(MIGRATION_1_2).fallbackToDestructiveMigration().build();
                Logger.Loggers.console.error("Database", null, "open");
            }

            // 取消之前的关闭定时任务（如果存在）
            if (pendingClose != null) {
                pendingClose.cancel();
                pendingClose = null;
            }

            // 重新调度关闭任务，每次获取实例时都会重置定时器
            scheduleClose(closeHash + 1);
        }

        return instance;
    }

    public abstract HistoryDao historyDao();
}
