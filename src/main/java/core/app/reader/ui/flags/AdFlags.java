package core.app.reader.ui.flags;

/**
 * Flags the reading and ad screens leave for the web page screen, which acts on them on its next
 * resume and clears them: a script to run when a paid action finished (continueJs, with the book
 * whose push state changed), a script for the welfare page, the script that tells a welfare page
 * its ad is loading, and whether the book-end recommendations must be reloaded.
 */
public final class AdFlags {
    /** The book-end recommendation page must reload its list. */
    public static volatile boolean refreshBookEndRecommend;

    /** continueJs is due on the next resume. */
    public static volatile boolean continueCallback;
    /** Script (without "javascript:") that continues the page's paid action. */
    public static volatile String continueJs = "";
    /** A book whose push state changed with the action (0: none) and where it was changed. */
    public static volatile int pushBookId;
    public static volatile String pushTrace = "";

    /** welfareJs is due on the next resume. */
    public static volatile boolean welfareCallback;
    public static volatile String welfareJs = "";

    /** Script a welfare page runs while its ad loads (empty: none). */
    public static volatile String adLoadingJs = "";

    private AdFlags() {
    }
}
