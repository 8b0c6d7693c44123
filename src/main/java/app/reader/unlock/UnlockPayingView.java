/*
 * Contract for an unlock page that also receives lifecycle callbacks. It takes data, theme and top
 * margin, creates its view from a ViewStub, and then binds it.
 */
package app.reader.unlock;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import app.reader.session.ChapterData;

/**
 * 解锁页面
 */
public interface UnlockPayingView extends LifecycleCallbacks {


    void setTheme(int theme);


    void setData(ChapterUnlockData unlockData);

    void setChapter(ChapterData chapter);


    void setTopMargin(int topMargin);

    View createView(Context context, ViewStub stub);

    void bindView();


}
