package com.zenvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zenvorio.common.ui.mvp.YLBaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.app.common.ui.mvp.BasePresenter;

@RunWith(RobolectricTestRunner.class)
public class MvpBaseTest {

    public static class CountingPresenter extends BasePresenter<PageView> {
        int created;

        @Override
        public void onViewCreated() {
            created++;
        }
    }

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

    @Test
    public void presenterBuiltFromTypeArgumentFollowsTheView() {
        Context context = RuntimeEnvironment.getApplication();
        PageView view = new PageView(context);
        assertSame(view, view.presenter.getView());

        view.onAttachedToWindow();
        assertEquals(1, view.presenter.created);
        view.onDetachedFromWindow();
        assertNull(view.presenter.getView());
    }
}
