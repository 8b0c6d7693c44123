package com.evveza.common.ui.base;

import androidx.fragment.app.Fragment;

/**
 * Fragment that reports when it comes into and goes out of the user's sight, whether by the
 * host resuming or pausing, by hide/show, or by a pager switching pages. It counts as shown while
 * it is resumed, not hidden, the current page of its pager, and its parent fragment (if any) is
 * shown too.
 */
public class BaseXFragment extends Fragment {

    private boolean shown;

    /** Called each time the fragment comes into sight (true) or leaves it (false). */
    public void onShow(boolean isShow) {
    }

    public boolean isShow() {
        return shown;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateShown();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateShown();
    }

    @SuppressWarnings("deprecation")
    private void updateShown() {
        Fragment parent = getParentFragment();
        boolean parentShown = parent == null
                || (parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint());
        boolean nowShown = isResumed() && !isHidden() && getUserVisibleHint() && parentShown;
        if (nowShown != shown) {
            shown = nowShown;
            onShow(nowShown);
        }
    }
}
