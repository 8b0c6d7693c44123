package app.core.read.ui.page.task;

/**
 * The reading page's read-time task: how far the reader has come (minutes read today, words read
 * in this book) against the tier being worked on, and what a tap on the task does: a reached tier
 * is claimed through the screen (rightGet), one not reached yet offers a task video (showVideo).
 */
public class ReadPageTask {

    /** What the reading screen does for the task. */
    public interface TaskCallback {
        /** Minutes read today. */
        int readTime();

        /** Words read in the open book. */
        int getReadCumulativeWords();

        /** Claim the reward of a reached tier (type 1: the read-time tier, else the words tier). */
        void rightGet(int type);

        /** Offer the task video (type 1: the read-time task, else the words task). */
        void showVideo(int type);

        /** A task sheet closed: the screen may show the award popups it held back. */
        void CheckReadAwardDlg();
    }

    public static final int TYPE_READ_TIME = 1;
    public static final int TYPE_WORDS = 2;

    private final TaskCallback callback;
    private int targetMinutes;
    private int targetWords;

    public ReadPageTask(TaskCallback callback) {
        this.callback = callback;
    }

    /** The tier being worked on: minutes to read today and words to read in the book (0: none). */
    public void setTarget(int minutes, int words) {
        targetMinutes = Math.max(0, minutes);
        targetWords = Math.max(0, words);
    }

    /** True once the tier of this type is reached. */
    public boolean isReached(int type) {
        if (type == TYPE_READ_TIME) {
            return targetMinutes > 0 && callback.readTime() >= targetMinutes;
        }
        return targetWords > 0 && callback.getReadCumulativeWords() >= targetWords;
    }

    /** Progress of the tier of this type in percent (0..100). */
    public int getProgress(int type) {
        int target = type == TYPE_READ_TIME ? targetMinutes : targetWords;
        if (target <= 0) return 0;
        int done = type == TYPE_READ_TIME ? callback.readTime() : callback.getReadCumulativeWords();
        return (int) Math.min(100L, done * 100L / target);
    }

    /** The task was tapped: claim when reached, else offer the video. */
    public void onTaskClick(int type) {
        if (isReached(type)) {
            callback.rightGet(type);
        } else {
            callback.showVideo(type);
        }
    }

    /** The task sheet closed. */
    public void onSheetClosed() {
        callback.CheckReadAwardDlg();
    }
}
