/*
 * Builds AutoLineLayout from attributes the way a layout file would and checks its tag choosing
 * and its collapse and expand. A callback records toasts and expand states into the test's lists
 * so the tests can assert on them afterwards. Tag lists always start with an "all" tag of id 0,
 * and selections go through a map whose keys are tag ids as strings. One test checks the three-tag
 * limit and the "all" reset; the other checks a one-line collapsed layout expanding to all forty
 * tags.
 */
package com.evveza.adreader.ui.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.classify.view.AutoLineLayout;
import com.evveza.adreader.ui.classify.view.SecondTabConfig.TagBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoLineLayoutTest {

    /**
     * Filled only through the callback's onToast and onExpandStateChanged, in call order.
     */
    private final List<String> toasts = new ArrayList<>();
    private final List<Boolean> expandStates = new ArrayList<>();

    /** As inflated from a layout: spacing, max lines and collapse mode come from the XML attributes. */
    private AutoLineLayout fromXml(String maxLine, String mode) {
        // Spacing is fixed at 6dp vertical and 8dp horizontal; max lines and mode vary per test,
        // with "-1" and "expanded" for the selection test.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.autoLineA_verticalSpacing, "6dp")
                .addAttribute(R.attr.autoLineB_horizontalSpacing, "8dp")
                .addAttribute(R.attr.autoLineC_maxLine, maxLine)
                .addAttribute(R.attr.autoLineD_collapseMode, mode)
                .build();
        AutoLineLayout layout = new AutoLineLayout(RuntimeEnvironment.getApplication(), attrs);
        layout.setCallBack(new AutoLineLayout.TagCallback() {
            public void onTagClickedAt(int index, boolean isExpanded) { }
            public void onTagsShown(boolean isExpanded, int visibleCount) { }
            public void onExpandStateChanged(boolean isExpanded, int collapseStrategy) { expandStates.add(isExpanded); }
            public void onSelectionChanged(HashMap selectedTags) { }
            public void onToast(String message) { toasts.add(message); }
        });
        return layout;
    }

    /**
     * Index 0 is the "all" tag with id 0 and ids 1 to n-1 follow, so tags(6) gives ids 0 to 5.
     */
    private static List<TagBean> tags(int n) {
        List<TagBean> list = new ArrayList<>();
        list.add(new TagBean(0, "全部"));
        for (int i = 1; i < n; i++) list.add(new TagBean(i, "标签" + i));
        return list;
    }

    private static TextView tag(AutoLineLayout layout, int index) {
        // Reads the layout's tagViews list directly; indexes match the positions in tags(n).
        return layout.tagViews.get(index);
    }

    @Test
    public void picksAtMostThreeTagsAndAllClearsThem() {
        AutoLineLayout layout = fromXml("-1", "expanded");
        HashMap<String, String> selected = new HashMap<>();
        assertTrue(layout.setTagData(tags(6), selected));
        // Nothing chosen yet: the "all" tag stands selected.
        assertEquals("0", selected.get("0"));
        assertTrue(tag(layout, 0).isSelected());

        for (int i = 1; i <= 3; i++) tag(layout, i).performClick();
        // Three picks fill the map and drop "0", so the "all" tag is deselected.
        assertEquals(3, selected.size());
        assertFalse(selected.containsKey("0"));
        assertFalse(tag(layout, 0).isSelected());

        tag(layout, 4).performClick();
        // The fourth pick is refused with the limit notice string as the only toast, and the tag
        // stays unselected.
        assertEquals(Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.classify_tag_limit_notice)), toasts);
        assertFalse(tag(layout, 4).isSelected());

        tag(layout, 0).performClick();
        // Tapping "all" clears the picks back to one entry, the "all" tag.
        assertEquals(1, selected.size());
        assertTrue(tag(layout, 0).isSelected());
        for (int i = 1; i <= 3; i++) assertFalse(tag(layout, i).isSelected());
        // The last selection is kept: tapping "all" again leaves it selected.
        tag(layout, 0).performClick();
        assertTrue(tag(layout, 0).isSelected());
    }

    @Test
    public void collapsedShowsOneLineThenExpandsToAll() {
        AutoLineLayout layout = fromXml("1", "collapsed");
        layout.setTagData(tags(40), new HashMap<>());
        // With one line allowed, the collapsed layout holds more than one but fewer than 40
        // children, and the first reported state is collapsed.
        int collapsed = layout.getChildCount();
        assertTrue(collapsed > 1 && collapsed < 40);
        assertFalse(expandStates.get(0));

        layout.setState(true);
        // Expanding adds all 40 tags, allowing for extra children, and the last reported state is
        // expanded.
        assertTrue(layout.getChildCount() >= 40);
        assertTrue(expandStates.get(expandStates.size() - 1));

        // Re-applying a selection reaches the last tag too.
        HashMap<String, String> chosen = new HashMap<>();
        chosen.put("39", "39");
        // Tag 39 is the last tag, only present once expanded; applySelection must mark it.
        layout.applySelection(chosen);
        assertTrue(tag(layout, 39).isSelected());
        assertEquals(View.VISIBLE, layout.getVisibility());
    }
}
