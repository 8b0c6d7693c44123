/*
 * Declares what session code calls on the reading page: theme and local-book queries, chapter list
 * lookup, notices when animations finish or a page flips, flip permission checks, dialogs and
 * navigation, and the read time.
 */
package app.reader.session;

import com.evveza.adreader.bean.chapter.ChapterInfo;

import java.util.List;

public interface ReadPageActions {

    boolean isNight();

    boolean isLocalBook();

    List<ChapterInfo> getChapterList();

    ChapterInfo getChapterInfoFromList(int chapterIndex, int bookId);

    void refreshChapterCount();

    void onScrollAnimFinish();

    void onPageAnimationFinish();

    void closeCopyMode();

    void sendFlipPageEvent(boolean didSwitch);

    boolean isCanFlipChapter(int flipState, int chapterIndex, int bookId);

    void showEndRewardDlg(int pageHeight);

    void goRecommend();

    void showReadMenuForDetail();

    void CheckReadAwardDlg();

    int readTime();
}
