package com.evveza.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A main-screen page: its view is inflated from {@link #getResId()} into {@link #mRootView}, and
 * {@link #onLazyLoad()} runs the first time the page is in sight (resumed and not hidden) after
 * its view was made. {@link #isAttached} is true from onAttach to onDetach, {@link #isPause} from
 * onPause to onResume.
 */
public abstract class YYBasePageFragment extends Fragment {

    protected View mRootView;
    /** Trace prefix of the page's BI events. */
    protected String mTrace = "";
    protected boolean isAttached;
    protected boolean isPause;
    private boolean lazyLoaded;

    /** Layout of the page. */
    public abstract int getResId();

    /** First load of the page's data, once per view. */
    public abstract void onLazyLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getResId(), container, false);
        return mRootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        lazyLoadIfShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoadIfShown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
        lazyLoaded = false;
    }

    private void lazyLoadIfShown() {
        if (!lazyLoaded && mRootView != null && isResumed() && !isHidden()) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }
}
