/*
 * Callback that receives the previous chapter index when the index changes.
 */
package app.recommend.chapterend.listener;

public interface ChapterEndListener {
    void onIndexChanged(int oldIndex);
}
