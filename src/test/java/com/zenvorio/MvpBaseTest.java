/*
 * Checks that YLBaseView and YLBaseActivity each build a presenter from their type argument, here
 * CountingPresenter, and bind it to themselves. The view's presenter gets onViewCreated when the
 * view is attached and drops the view when it is detached. The activity's presenter gets
 * onViewCreated once during setup and drops the activity on destroy. The nested classes are public
 * and static so they can be created by class, with no outer instance.
 */
package com.zenvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvorio.common.ui.mvp.YLBaseActivity;
import com.zenvorio.common.ui.mvp.YLBaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lib.app.common.ui.mvp.BasePresenter;
import lib.app.common.ui.mvp.IBaseView;

@RunWith(RobolectricTestRunner.class)
public class MvpBaseTest {

    public static class CountingPresenter extends BasePresenter<IBaseView> {
        /**
         * Counts onViewCreated calls; both tests expect exactly one.
         */
        int created;

        @Override
        public void onViewCreated() {
            created++;
        }
    }

    /**
     * A minimal view with a blank content view and nothing to set up, so only the base class's
     * presenter handling runs.
     */
    public static class PageView extends YLBaseView<CountingPresenter> {
        public PageView(Context context) {
            super(context);
        }

        @Override
        public View onCreateContentView(LayoutInflater inflater) {
            return new View(getContext());
        }

        @Override
        public void initView(View rootView) {
        }
    }

    /**
     * The matching minimal activity. Robolectric creates it by class, which is why it is public
     * and static.
     */
    public static class PageActivity extends YLBaseActivity<CountingPresenter> {
        @Override
        public View onCreateContentView(LayoutInflater inflater) {
            return new View(this);
        }

        @Override
        public void initView(View rootView) {
        }
    }

    @Test
    public void viewPresenterBuiltFromTypeArgumentFollowsTheView() {
        PageView view = new PageView(RuntimeEnvironment.getApplication());
        // The presenter exists straight after construction and already holds this view.
        assertSame(view, view.presenter.getView());
        // Called directly, because the view is never added to a window.
        view.onAttachedToWindow();
        assertEquals(1, view.presenter.created);
        view.onDetachedFromWindow();
        assertNull(view.presenter.getView());
    }

    @Test
    public void activityPresenterFollowsTheScreen() {
        // setup takes the activity through create, start, resume and visible, and onViewCreated is
        // counted once across all of them.
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        CountingPresenter presenter = controller.get().presenter;
        assertSame(controller.get(), presenter.getView());
        assertEquals(1, presenter.created);
        controller.destroy();
        assertNull(presenter.getView());
    }
}
