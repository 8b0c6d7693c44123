/*
 * Carries what an unlock panel needs: the current chapter, the chapter list and an enabled flag.
 * Each setter returns the same object, so the calls can be chained.
 */
package app.reader.unlock;

import com.evveza.adreader.bean.chapter.ChapterInfo;

import java.util.List;

import app.reader.session.ChapterData;

public class ChapterUnlockData {


    public ChapterData chapter;
    /**
     * NormalUnlockPresenter hands this to its view together with the chapter in bindView.
     */
    public boolean enabled;

    public List<ChapterInfo> chapterList;
    public ChapterUnlockData setChapterList(List<ChapterInfo> chapterList) {
        this.chapterList = chapterList;
        return this;
    }
    public ChapterUnlockData setChapter(ChapterData chapter) {
        this.chapter = chapter;
        return this;
    }
    public ChapterUnlockData setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
