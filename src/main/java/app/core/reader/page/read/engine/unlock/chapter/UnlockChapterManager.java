package app.core.reader.page.read.engine.unlock.chapter;

import app.reader.unlock.UnlockChapterCfg;

/**
 * The chapter-unlock rules of the read config: how a locked chapter is offered (template, how many
 * chapters one unlock opens, whether a video may unlock it) and how many chapters the cheap
 * ("low value") unlock opens. The rules of the first open of a book are kept for the
 * book; a later config only replaces them when it brings some.
 */
public final class UnlockChapterManager {
    private static final UnlockChapterManager INSTANCE = new UnlockChapterManager();

    private UnlockChapterCfg unlockChapterCfg;
    private int lowValueUnlockCount;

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

    /** Chapters a low-value unlock opens; 0: no low-value unlock is offered. */
    public synchronized void setLowValueUnlockChapter(int count) {
        lowValueUnlockCount = Math.max(0, count);
    }

    public synchronized int getLowValueUnlockCount() {
        return lowValueUnlockCount;
    }

    public synchronized boolean hasLowValueUnlock() {
        return lowValueUnlockCount > 0;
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
