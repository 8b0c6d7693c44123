package lib.app.common.ui.mvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The screen side of a presenter: the screen builds its content view, binds its children in
 * initView, and tells whether it is showing now.
 */
public interface IBaseView {

    Context getContext();

    /**
     * @return true while the screen is visible to the user
     */
    boolean isShow();

    View onCreateContentView(LayoutInflater inflater);

    void initView(View rootView);
}
