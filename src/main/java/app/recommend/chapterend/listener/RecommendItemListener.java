/*
 * Listener for recommendation items that supplies a book id and a trace string.
 */
package app.recommend.chapterend.listener;

import com.evveza.common.adapter.IBaseListener;

public interface RecommendItemListener extends IBaseListener {
    int getBookId();

    String getTrace();
}
