/*
 * Calls JellyLayout's nested-scroll callbacks directly, with a RecyclerView as its child and 100
 * px header and footer panels, in a 500×1000 layout. drag starts a touch scroll, passes the same
 * unconsumed delta once to pre-scroll and twice to scroll, and then stops; together these make one
 * drag gesture. The tests check that pulling down past the header calls onRefresh only after
 * setRefreshEnabled(true). They also check that scrolling back over a visible footer consumes no
 * more than the footer showed.
 */
package com.zenvorio;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.common.ui.view.jelly.JellyLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import base.core.common.ui.listener.jelly.JellyListener;

@RunWith(RobolectricTestRunner.class)
public class JellyLayoutTest {
    private JellyLayout jelly;
    private RecyclerView list;
    /**
     * These counters are bumped by the JellyListener. JUnit creates a fresh instance for each
     * test, so they start at zero.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        jelly = new JellyLayout(RuntimeEnvironment.getApplication());
        list = new RecyclerView(jelly.getContext());
        // A value of -1 is MATCH_PARENT in both directions.
        jelly.addView(list, new ViewGroup.LayoutParams(-1, -1));
        // Both creators ignore the parent they are given and build a new 100 px panel.
        jelly.setHeaderCreator(parent -> panel()).setFooterCreator(parent -> panel());
        jelly.setJellyListener(new JellyListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        jelly.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // Measuring and laying out gives the header and footer their 100 px height before any
        // scroll arrives.
        jelly.layout(0, 0, 500, 1000);
    }

    private View panel() {
        View view = new View(jelly.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, 100));
        return view;
    }

    private void drag(int dyUnconsumed) {
        jelly.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        jelly.onNestedPreScroll(list, 0, dyUnconsumed, new int[2], ViewCompat.TYPE_TOUCH);
        // The same delta is sent twice, so drag(-90) gives 180 px of pull, beyond the 100 px
        // header.
        jelly.onNestedScroll(list, 0, 0, 0, dyUnconsumed, ViewCompat.TYPE_TOUCH);
        jelly.onNestedScroll(list, 0, 0, 0, dyUnconsumed, ViewCompat.TYPE_TOUCH);
        jelly.onStopNestedScroll(list, ViewCompat.TYPE_TOUCH);
    }

    @Test
    public void pullPastTheHeaderRefreshesOnceWhenEnabled() {
        // Refresh is not enabled yet, so this pull must not call onRefresh.
        drag(-90);
        assertEquals(0, refreshes);

        jelly.setRefreshEnabled(true);
        drag(-90);
        assertEquals(1, refreshes);
        assertEquals(0, loads);
        assertEquals(list, jelly.getChildAt(0));
    }

    @Test
    public void scrollingBackOverTheFooterStopsAtZero() {
        jelly.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        // 50 px of unconsumed downward scroll at the end of the list brings 50 px of footer into
        // view.
        jelly.onNestedScroll(list, 0, 0, 0, 50, ViewCompat.TYPE_TOUCH);
        int[] consumed = new int[2];
        jelly.onNestedPreScroll(list, 0, -80, consumed, ViewCompat.TYPE_TOUCH);
        // only the 50 px the footer showed are taken; the header does not come in
        assertEquals(-50, consumed[1]);
        // The header stays at −100, which is its full height above the top edge.
        assertEquals(-100f, jelly.header.getTranslationY(), 0f);
    }
}
