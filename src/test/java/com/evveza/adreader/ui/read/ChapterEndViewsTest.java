/*
 * Checks two views shown at a chapter end, each built directly in a bare Activity with a null
 * attribute set. RecommendBookView must call onAddBookShelf once for a tap before setAddedState
 * and ignore taps after it. ReadTimeTaskView gets two reading-time tiers parsed from JSON and is
 * laid out at 1080 by 1920 so its lookRecycler has child rows. It must show each tier's reward
 * text and report the tapped index through its listener.
 */
package com.evveza.adreader.ui.read;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evveza.adreader.bean.read.ReadTaskBean;
import com.evveza.adreader.ui.read.readPage.recommend.view.ReadTimeTaskView;
import com.evveza.adreader.ui.read.readPage.recommend.view.RecommendBookListener;
import com.evveza.adreader.ui.read.readPage.recommend.view.RecommendBookView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChapterEndViewsTest {

    @Test
    public void addToShelfIsOfferedUntilTheBookIsAdded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendBookView card = new RecommendBookView(activity, null);
        // A one-element array lets the anonymous listener count calls, since captured locals must
        // be effectively final.
        int[] adds = new int[1];
        card.setBookRecommendListener(new RecommendBookListener() {
            @Override
            public void onChangeBook() {
            }

            @Override
            public void onAddBookShelf() {
                adds[0]++;
            }
        });
        card.addText.performClick();
        // After setAddedState, the second tap must not reach onAddBookShelf, so the count stays at
        // 1.
        card.setAddedState();
        card.addText.performClick();
        assertEquals(1, adds[0]);
    }

    @Test
    public void tiersShowTheirRewardAndATapMovesTheIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReadTimeTaskView view = new ReadTimeTaskView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, 1080, 1920);
        activity.setContentView(root);
        List<ReadTaskBean.ReadAgeBean.ListBean> tiers = new ArrayList<>();
        // Tier 0 has status 3 and shows the fixed label checked below instead of its 50 coins.
        // Tier 1 has status 1 and shows its 120 coins.
        tiers.add(new Gson().fromJson("{\"duration\":10,\"coins\":50,\"type\":1,\"status\":3}", ReadTaskBean.ReadAgeBean.ListBean.class));
        tiers.add(new Gson().fromJson("{\"duration\":30,\"coins\":120,\"type\":1,\"status\":1}", ReadTaskBean.ReadAgeBean.ListBean.class));
        // Starting at -1 means the final assertion also proves the listener ran.
        int[] index = {-1};
        view.setReadTimeTaskListener(oldIndex -> index[0] = oldIndex);
        view.applyTheme(6, 0, true, tiers);
        // Measuring and laying out the root makes lookRecycler create the tier rows read by
        // getChildAt.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        View second = view.lookRecycler.getChildAt(1);
        assertEquals("120金币", ((TextView) second.findViewById(com.evveza.adreader.R.id.read_time_task_item_reward)).getText().toString());
        assertEquals("已领取", ((TextView) view.lookRecycler.getChildAt(0).findViewById(com.evveza.adreader.R.id.read_time_task_item_reward)).getText().toString());
        second.performClick();
        // Tapping the second row must pass index 1 to the listener.
        assertEquals(1, index[0]);
    }
}
