package com.evveza.common.base;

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
 * its view was made.
 */
public abstract class YYBasePageFragment extends Fragment {

    protected View mRootView;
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
    public void onResume() {
        super.onResume();
        lazyLoadIfShown();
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
