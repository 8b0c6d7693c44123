package app.core.reader.page.read.engine.unlock.chapter;

import app.reader.unlock.UnlockChapterCfg;

/**
 * The chapter-unlock rules of the read config: how a locked chapter is offered (template, how many
 * chapters one unlock opens, whether a video may unlock it) and from which chapter number on the
 * cheap ("low value") unlock applies. The rules of the first open of a book are kept for the
 * book; a later config only replaces them when it brings some.
 */
public final class UnlockChapterManager {
    private static final UnlockChapterManager INSTANCE = new UnlockChapterManager();

    private UnlockChapterCfg unlockChapterCfg;
    private int lowValueUnlockChapter;

    private UnlockChapterManager() {
    }

    public static UnlockChapterManager getInstance() {
        return INSTANCE;
    }

    /** onCreate: the config of a newly opened book (replaces the old rules even when null). */
    public synchronized void setUnlockChapterCfg(UnlockChapterCfg cfg, boolean onCreate) {
        if (cfg != null || onCreate) unlockChapterCfg = cfg;
    }

    public synchronized UnlockChapterCfg getUnlockChapterCfg() {
        return unlockChapterCfg;
    }

    /** The chapter number from which the low-value unlock applies; 0: never. */
    public synchronized void setLowValueUnlockChapter(int chapterNumber) {
        lowValueUnlockChapter = Math.max(0, chapterNumber);
    }

    public synchronized boolean isLowValueChapter(int chapterNumber) {
        return lowValueUnlockChapter > 0 && chapterNumber >= lowValueUnlockChapter;
    }

    /** Chapters one unlock opens: the config's count, at least 1. */
    public synchronized int getUnlockCount() {
        return unlockChapterCfg == null ? 1 : Math.max(1, unlockChapterCfg.getUnlockCount());
    }

    /** True when a video may unlock (no config: yes). */
    public synchronized boolean canUnlockByVideo() {
        return unlockChapterCfg == null || unlockChapterCfg.isShowAd();
    }
}
