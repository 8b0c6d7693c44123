package core.app.ad.util;

/** The trace of a reward video: ad position, book, chapter, the task's id and kind, and a unique time part. */
public final class RewardTraceBuilder {
    private static long last;

    private RewardTraceBuilder() {
    }

    public static synchronized String build(int adSite, int bookId, int taskId, String kind) {
        long now = System.currentTimeMillis();
        if (now <= last) now = last + 1;
        last = now;
        return adSite + "_" + bookId + "_" + taskId + "_" + (kind == null ? "" : kind) + "_" + now;
    }
}
