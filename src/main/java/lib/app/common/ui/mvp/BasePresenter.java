package lib.app.common.ui.mvp;

import android.os.Bundle;

/**
 * A presenter lives as long as its screen: the screen attaches itself right after building the
 * presenter and hands it the lifecycle calls; onDestroy detaches the screen, after which getView
 * returns null.
 */
public abstract class BasePresenter<V extends IBaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * @return the attached screen, or null once it is destroyed
     */
    public V getView() {
        return view;
    }

    /**
     * @param arguments          the screen's arguments (intent extras), may be null
     * @param savedInstanceState the saved state, may be null
     */
    public void initArguments(Bundle arguments, Bundle savedInstanceState) {
    }

    /**
     * The screen's views are bound.
     */
    public void onViewCreated() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        view = null;
    }
}
