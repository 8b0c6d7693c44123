/*
 * Keeps one download task per book inside the binder and walks it chapter batch by chapter batch.
 * startTask calls requestNext, which posts a batch request through ApiEngine; the answer reaches
 * onBatch, which writes each chapter to disk, moves the count on, tells listeners and calls
 * requestNext again, until finish reports done or failed. The tasks map and the listener list are
 * shared by all bound screens and guarded by the binder's monitor. A cancelled flag on each task
 * lets late network answers be dropped. Listener callbacks always run on the UI thread through
 * YYHandler.
 */
package com.evveza.adreader.service.download.book;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads whole books for reading offline: the chapters are fetched in batches of
 * {@link #BATCH} (ActionUrl action 1, the batch chapter download) and kept where the reader reads
 * them ({@link ChapterApi#chapterFile}). Screens bind to it and get its {@link DownloadBinder}, start
 * or cancel a book's task, ask how far it got and hear its progress through a
 * {@link DownloadListener}.
 */
public class DLBookService extends Service {

    /** Chapters asked for per request. */
    public static final int BATCH = 20;

    /**
     * No Task is ever set to STATUS_NONE; getTaskStatus returns it only when the map has no entry
     * for the book.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_FAILED = 3;

    private static final Gson GSON = new Gson();

    /** Progress of a book's download, on the main thread. */
    public interface DownloadListener {
        /**
         * The chapterId argument carries the number of chapters downloaded so far
         * (task.downloaded), not a chapter's id.
         */
        void onDownloadChange(int bookId, int chapterCount, int chapterId, int status);

        /** A batch ended with the server's answer (message: what to tell the reader). */
        void onDownloadResponse(int bookId, int chapterCount, int chapterId, int status, String message);
    }

    private final DownloadBinder binder = new DownloadBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // onBind runs only after onCreate, so the binder has its context before any screen can
        // start a task; requestNext and save both need it.
        binder.context = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Cancelling every task makes in-flight batch answers and finish calls return early, so no
        // listener hears from a destroyed service.
        binder.cancelAll();
        super.onDestroy();
    }

    /** The download controller a bound screen gets. */
    public static class DownloadBinder extends Binder {

        Context context;
        /**
         * Keyed by bookId. Done and failed tasks stay here, so their status is still readable,
         * until the book is cancelled or started again.
         */
        private final Map<Integer, Task> tasks = new HashMap<>();
        /**
         * One owner may register for several books; each Registration is matched to progress by
         * its bookId.
         */
        private final List<Registration> listeners = new ArrayList<>();

        /** owner's listener hears the book's progress until {@link #removeListener}. */
        public synchronized void registerListener(Object owner, int bookId, DownloadListener listener) {
            listeners.add(new Registration(owner, bookId, listener));
        }

        public synchronized void removeListener(Object owner) {
            // Owners are compared by reference, and all of the owner's registrations are removed,
            // for every book.
            listeners.removeIf(registration -> registration.owner == owner);
        }

        /** Starts downloading the book (chapterCount chapters) unless it is already being downloaded. */
        public synchronized void startTask(int bookId, String bookName, int chapterCount, int mode) {
            Task task = tasks.get(bookId);
            // A done or failed task is replaced by a new one, which starts again from chapter 0.
            if (task != null && task.status == STATUS_DOWNLOADING) {
                return;
            }
            // A negative count becomes 0; requestNext then finishes the task as done at once,
            // without a request.
            task = new Task(bookId, bookName, Math.max(0, chapterCount));
            tasks.put(bookId, task);
            task.status = STATUS_DOWNLOADING;
            notifyChange(task);
            requestNext(task);
        }

        public synchronized void cancelTask(int bookId) {
            Task task = tasks.remove(bookId);
            if (task != null) {
                // Removing the entry makes getTaskStatus return STATUS_NONE. The flag makes the
                // task's pending answer be ignored, and no listener is told of the cancel.
                task.cancelled = true;
            }
        }

        void cancelAll() {
            // Iterates over a copy because cancelTask removes entries from the map while the loop
            // runs.
            for (Task task : new ArrayList<>(tasks.values())) {
                cancelTask(task.bookId);
            }
        }

        /** {@link #STATUS_NONE}, downloading, done or failed. */
        public synchronized int getTaskStatus(int bookId) {
            Task task = tasks.get(bookId);
            return task == null ? STATUS_NONE : task.status;
        }

        /** How many chapters have been downloaded. */
        public synchronized int getMaxChapter(int bookId) {
            Task task = tasks.get(bookId);
            return task == null ? 0 : task.downloaded;
        }

        /** Percent downloaded. */
        public synchronized int getProgress(int bookId) {
            Task task = tasks.get(bookId);
            if (task == null || task.chapterCount == 0) {
                return 0;
            }
            // Example: 45 of 120 chapters gives 4500 / 120 = 37 percent.
            return Math.min(100, task.downloaded * 100 / task.chapterCount);
        }

        public synchronized boolean isAllDownloaded(int bookId, int chapterCount) {
            Task task = tasks.get(bookId);
            // Uses the caller's chapterCount, not the task's; a count of 0 never counts as fully
            // downloaded.
            return task != null && chapterCount > 0 && task.downloaded >= chapterCount;
        }

        /** The text the menu shows for the book's download. */
        public synchronized String getDownloadTips(int bookId, int chapterCount) {
            if (isAllDownloaded(bookId, chapterCount)) {
                return "已下载";
            }
            switch (getTaskStatus(bookId)) {
                case STATUS_DOWNLOADING:
                    return "下载中 " + getProgress(bookId) + "%";
                case STATUS_FAILED:
                    return "下载失败";
                default:
                    return "下载";
            }
        }

        /**
         * Runs under the binder lock when called from startTask, but after the lock is released
         * when called from onBatch.
         */
        private void requestNext(Task task) {
            if (task.cancelled) {
                return;
            }
            if (task.downloaded >= task.chapterCount) {
                finish(task, STATUS_DONE, "下载完成");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("bookId", String.valueOf(task.bookId));
            // startChapter is the count already done, so a 45-chapter book asks for 0+20, 20+20,
            // then 40+5.
            params.put("startChapter", String.valueOf(task.downloaded));
            params.put("count", String.valueOf(Math.min(BATCH, task.chapterCount - task.downloaded)));
            // The tag is the OkHttp request tag. This overload lets ApiEngine try an I/O failure
            // once more before onFailure.
            ApiEngine.postFormASyncWithTag("download_" + task.bookId, ActionUrl.getUrl(context, 1, params), params,
                    new ApiListener() {
                        @Override
                        public void onResponse(ApiResponse response) {
                            onBatch(task, response);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // Any failure ends the whole task. A later startTask begins the book
                            // again from chapter 0.
                            finish(task, STATUS_FAILED, "下载失败，请稍后重试");
                        }
                    });
        }

        private void onBatch(Task task, ApiResponse response) {
            synchronized (this) {
                if (task.cancelled) {
                    return;
                }
                Object data = response.getData();
                // A successful answer must still carry a map whose "list" is a List, or the task
                // fails.
                if (!(data instanceof Map && ((Map<?, ?>) data).get("list") instanceof List)) {
                    finish(task, STATUS_FAILED, "下载失败，请稍后重试");
                    return;
                }
                try {
                    save(task, data);
                } catch (IOException e) {
                    finish(task, STATUS_FAILED, "存储空间不足");
                    return;
                }
                // Moves on by a full BATCH whatever the list held, clamped to chapterCount: with
                // 45 chapters, 40 + 20 = 60 becomes 45. Chapters that save skips still count as
                // done.
                task.downloaded = Math.min(task.chapterCount, task.downloaded + BATCH);
            }
            // Called outside the lock, so listeners are notified and the next request is sent
            // without holding the monitor.
            notifyChange(task);
            requestNext(task);
        }

        /** Each chapter of the batch's answer ("list") goes where the reader reads it: ChapterApi.chapterFile. */
        private void save(Task task, Object data) throws IOException {
            Object list = data instanceof Map ? ((Map<?, ?>) data).get("list") : null;
            if (!(list instanceof List)) {
                return;
            }
            for (Object chapter : (List<?>) list) {
                // Entries that are not maps, or have no numeric chapterId, are skipped without
                // error.
                Object id = chapter instanceof Map ? ((Map<?, ?>) chapter).get("chapterId") : null;
                if (!(id instanceof Number)) {
                    continue;
                }
                File file = ChapterApi.chapterFile(context, task.bookId, ((Number) id).intValue());
                File dir = file.getParentFile();
                // An IOException from here or from the write ends the task as failed in onBatch,
                // with the storage-space message.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("no folder " + dir);
                }
                // Each chapter overwrites its file with the whole chapter map serialized as UTF-8
                // JSON.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(GSON.toJson(chapter).getBytes(StandardCharsets.UTF_8));
                }
            }
        }

        private void finish(Task task, int status, String message) {
            synchronized (this) {
                // A cancelled task never reports an end, so no listener hears a done or failed
                // result for it.
                if (task.cancelled) {
                    return;
                }
                task.status = status;
            }
            // task.downloaded is read when the posted code runs, not when finish is called.
            YYHandler.getInstance().runOnUi(() -> {
                for (Registration registration : snapshot(task.bookId)) {
                    registration.listener.onDownloadResponse(task.bookId, task.chapterCount, task.downloaded, status, message);
                }
            });
        }

        private void notifyChange(Task task) {
            // Status and count are copied now, so the UI sees this step's values even if the task
            // moves on before the post runs.
            int status = task.status;
            int chapter = task.downloaded;
            YYHandler.getInstance().runOnUi(() -> {
                for (Registration registration : snapshot(task.bookId)) {
                    registration.listener.onDownloadChange(task.bookId, task.chapterCount, chapter, status);
                }
            });
        }

        /**
         * Returns a copy, so the UI-thread loops run without the lock and are unaffected by
         * registrations changing during callbacks.
         */
        private synchronized List<Registration> snapshot(int bookId) {
            List<Registration> list = new ArrayList<>();
            for (Registration registration : listeners) {
                if (registration.bookId == bookId) {
                    list.add(registration);
                }
            }
            return list;
        }
    }

    private static final class Task {
        final int bookId;
        final String bookName;
        final int chapterCount;
        /**
         * Ranges from 0 to chapterCount. It is also the start offset of the next batch.
         */
        int downloaded;
        int status;
        /**
         * Set only by cancelTask. requestNext, onBatch and finish each check it before acting.
         */
        boolean cancelled;

        Task(int bookId, String bookName, int chapterCount) {
            this.bookId = bookId;
            this.bookName = bookName;
            this.chapterCount = chapterCount;
        }
    }

    private static final class Registration {
        final Object owner;
        final int bookId;
        final DownloadListener listener;

        Registration(Object owner, int bookId, DownloadListener listener) {
            this.owner = owner;
            this.bookId = bookId;
            this.listener = listener;
        }
    }
}
