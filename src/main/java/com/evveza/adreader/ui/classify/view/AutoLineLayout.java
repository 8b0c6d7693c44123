/*
 * Shows a list of tag beans as selectable TextViews that wrap into rows, with an optional row
 * limit and a collapsed or expanded mode. setTagData stores the list and the selection map and
 * calls refreshTags, which clears old state, lets buildTagViews create the views and decide how
 * many fit, then adds them as children; setState does the same rebuild after switching mode.
 * onMeasure places each child row by row and stores its rectangle in childRects, which onLayout
 * then applies, so layout depends on the measure pass before it. Clicks go to toggleTag, which
 * edits the shared selectRecord map and reports through TagCallback.
 */
package com.evveza.adreader.ui.classify.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.config2.AppInfo;
import app.base.data.info.vip.AdVipManager;

public class AutoLineLayout extends LinearLayout {
    /**
     * Receiver of the view's events; the map passed to onSelectionChanged is the same selectRecord
     * instance the view keeps editing afterwards.
     */
    public interface TagCallback {
        void onTagClickedAt(int index, boolean isExpanded);

        void onTagsShown(boolean isExpanded, int visibleCount);

        void onExpandStateChanged(boolean isExpanded, int collapseStrategy);

        void onSelectionChanged(HashMap selectedTags);

        void onToast(String message);
    }

    /**
     * Values come from the static block: NO_LIMIT is -1, MODE_EXPANDED 0 and MODE_COLLAPSED 1, so
     * a collapseMode left at its default 0 means expanded.
     */
    public static final int MODE_COLLAPSED;
    public static final int MODE_EXPANDED;
    public static final int NO_LIMIT;
    private List<SecondTabConfig.TagBean> tagList;
    public int collapseMode;
    public TextView allTagView;
    /**
     * Selected tags keyed by tag id as a string, valued by the tag's index in tagList as a string;
     * it is the caller's map, edited in place, and toggleTag keeps key "0" (the all tag) apart
     * from other ids.
     */
    public HashMap<String, String> selectRecord;
    public TagCallback callBack;
    public int tagPaddingHorizontal;
    public int tagPaddingVertical;
    public int verticalSpacing;
    public int horizontalSpacing;
    public int maxLine;
    /**
     * View to ChildRect positions written by onMeasure and read by onLayout; cleared before each
     * rebuild.
     */
    public Hashtable childRects;
    /**
     * Views built in tagList order, so a tag's index is also its index here; an invisible
     * placeholder may follow the last tag.
     */
    public ArrayList<TextView> tagViews;
    /**
     * Width kept free after the last tag when buildTagViews counts rows.
     */
    public int endMoreViewWidth;
    /**
     * Working values of onMeasure, reset at the start of every pass; totalHeight ends as the last
     * child's bottom and becomes the measured height.
     */
    public int totalHeight;
    public int rowTop;
    public int curLeft;
    public int curRight;
    /**
     * While set, notifyStateChanged reports nothing and buildTagViews does not record
     * initialVisibleCount.
     */
    private boolean floatMark;
    /**
     * Each flag lets notifyStateChanged report its case only once: shownNotified for unlimited or
     * expanded, expandNotified for collapsed.
     */
    public boolean expandNotified;
    public boolean shownNotified;
    /**
     * View count of the first build that produced views while floatMark was off; later rebuilds
     * keep it.
     */
    private int initialVisibleCount;

    public AutoLineLayout(Context context) {
        super(context);
        this.tagPaddingHorizontal = AppInfo.dp2px(10.0f);
        this.tagPaddingVertical = AppInfo.dp2px(10.0f);
        this.maxLine = NO_LIMIT;
        this.childRects = new Hashtable();
        this.tagViews = new ArrayList<>();
    }

    /**
     * Reports what is shown after a rebuild: without a row limit the full view count, otherwise
     * initialVisibleCount with the expanded flag, so a collapsed layout keeps reporting the count
     * of its first build.
     */
    private void notifyStateChanged() {
        if (this.callBack == null || this.tagViews == null || this.tagViews.size() == 0 || this.floatMark) {
            return;
        }
        if (this.maxLine == NO_LIMIT) {
            if (this.shownNotified) {
                return;
            }
            this.callBack.onTagsShown(true, this.tagViews.size());
            this.shownNotified = true;
        } else if (this.collapseMode == MODE_EXPANDED) {
            if (this.shownNotified) {
                return;
            }
            this.callBack.onTagsShown(true, this.initialVisibleCount);
            this.shownNotified = true;
        } else if (!this.expandNotified) {
            this.callBack.onTagsShown(false, this.initialVisibleCount);
            this.expandNotified = true;
        }
    }

    /**
     * The lint check is silenced because the text color state list is loaded from a drawable
     * resource id.
     */
    @SuppressLint("ResourceType")
    private TextView createTagView(int tagIndex, SecondTabConfig.TagBean tagBean) {
        TextView tagView = new TextView(getContext());
        tagView.setText(tagBean.name);
        int dp25 = AppInfo.dp2px(25.0f);
        LayoutParams layoutParams = new LayoutParams(-2, dp25);
        layoutParams.topMargin = AppInfo.dp2px(16.0f);
        tagView.setLayoutParams(layoutParams);
        int dp10 = AppInfo.dp2px(10.0f);
        int dp4 = AppInfo.dp2px(4.0f);
        tagView.setPadding(dp10, dp4, dp10, dp4);
        tagView.setTextColor(getResources().getColorStateList(R.drawable.selector_classify_rank_tag_color));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        tagView.setBackgroundResource(R.drawable.selector_classify_rank_tag_bg);
        // onTagClicked reads this index string back to find the tag.
        tagView.setTag(String.valueOf(tagIndex));
        tagView.setOnClickListener(this::onTagClicked);
        // The tag with id 0 is kept as the all tag that toggleTag selects and deselects.
        if (tagBean.id == 0) {
            this.allTagView = tagView;
        }
        // Preselection matches ids, which are the map's keys.
        if (this.selectRecord.containsKey(String.valueOf(tagBean.id))) {
            tagView.setSelected(true);
        }
        return tagView;
    }

    private void onTagClicked(View tagView) {
        toggleTag(tagView.getTag().toString());
    }

    /**
     * Applies one click: the all tag replaces any selection, a selected tag is dropped unless it
     * is the only one, and a new tag is added only while the map has fewer than three entries.
     * Example: with ids 5, 7 and 9 selected, clicking id 11 only sends onToast, while clicking 7
     * leaves 5 and 9.
     */
    private void toggleTag(String tagIndexString) {
        int isSelectChanged = 0;
        int tagIndex = Integer.parseInt(tagIndexString);
        if (this.callBack != null) {
            // Reported before any change, even when the click is then refused.
            this.callBack.onTagClickedAt(tagIndex, this.collapseMode == MODE_EXPANDED);
        }
        String tagId = String.valueOf(this.tagList.get(tagIndex).id);
        if ("0".equals(tagId)) {
            if (this.allTagView.isSelected()) {
                int count = this.selectRecord.size();
            } else {
                this.allTagView.setSelected(true);
                // Values are view indexes, so each selected view is cleared before the map is
                // emptied.
                Iterator iterator = this.selectRecord.entrySet().iterator();
                while (iterator.hasNext()) {
                    int selectedIndex = Integer.parseInt(((Map.Entry) iterator.next()).getValue().toString());
                    if (selectedIndex < this.tagViews.size()) {
                        this.tagViews.get(selectedIndex).setSelected(false);
                    }
                }
                this.selectRecord.clear();
                this.selectRecord.put("0", tagIndexString);
                isSelectChanged = 1;
            }
        } else if (this.selectRecord.containsKey(tagId)) {
            // The only remaining selection can't be removed, so a click never leaves the map
            // empty.
            if (this.selectRecord.size() != 1) {
                this.tagViews.get(tagIndex).setSelected(false);
                this.selectRecord.remove(tagId);
                isSelectChanged = 1;
            }
        } else if (this.selectRecord.size() > 2) {
            if (this.callBack != null) {
                this.callBack.onToast(getContext().getString(R.string.classify_tag_limit_notice));
            }
        } else {
            // Adding a specific tag drops the all tag.
            this.allTagView.setSelected(false);
            if (this.selectRecord.containsKey("0")) {
                this.selectRecord.remove("0");
            }
            this.tagViews.get(tagIndex).setSelected(true);
            this.selectRecord.put(tagId, tagIndexString);
            isSelectChanged = 1;
        }
        if (isSelectChanged != 0 && this.callBack != null) {
            this.callBack.onSelectionChanged(this.selectRecord);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            ChildRect rect = (ChildRect) this.childRects.get(childView);
            if (rect != null) {
                childView.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        this.curLeft = 0;
        this.curRight = 0;
        this.rowTop = 0;
        this.totalHeight = 0;
        int rowWidth = 0;
        int rowStart = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            childView.measure(0, 0);
            int itemRequiredWidth = childView.getMeasuredWidth() + this.horizontalSpacing;
            int itemHeight = childView.getMeasuredHeight();
            int rowWidth2 = rowWidth + itemRequiredWidth;
            ChildRect childRect = new ChildRect();
            // Computed from the row's earlier children first, then replaced below if this child
            // wraps.
            this.curLeft = getChildLeft(i - rowStart, i);
            this.curRight = this.curLeft + childView.getMeasuredWidth();
            // The child does not fit into the current row: start a new row below it
            if (rowWidth2 >= containerWidth) {
                this.curLeft = getPaddingLeft() + this.horizontalSpacing;
                this.curRight = this.curLeft + childView.getMeasuredWidth();
                // The new row moves down by the wrapping child's height, not by the tallest child
                // of the row above.
                this.rowTop = this.rowTop + itemHeight + layoutParams.topMargin + this.verticalSpacing;
                rowWidth2 = itemRequiredWidth;
                rowStart = i;
            }
            // Recomputed for each child, so after the loop it holds the last child's bottom.
            this.totalHeight = this.rowTop + childView.getMeasuredHeight() + layoutParams.bottomMargin;
            childRect.left = this.curLeft;
            childRect.top = this.rowTop;
            childRect.right = this.curRight;
            childRect.bottom = this.totalHeight;
            this.childRects.put(childView, childRect);
            rowWidth = rowWidth2;
        }
        // Width is the spec size whatever its mode.
        setMeasuredDimension(containerWidth, this.totalHeight);
    }

    // Left edge of a child, summed up from the children before it in the same row
    public int getChildLeft(int IndexInRow, int childIndex) {
        // Example with paddingLeft 0, horizontalSpacing 8 and a first child 50 wide: the first
        // child's left is 8 and the second child's left is 8 + 8 + 50 = 66.
        return IndexInRow > 0 ? this.horizontalSpacing +
                getChildLeft(IndexInRow - 1, childIndex - 1) +
                getChildAt(childIndex - 1).getMeasuredWidth() : getPaddingLeft() + this.horizontalSpacing;
    }

    /**
     * Returns true only when the views were rebuilt. The same non-null list instance only
     * re-applies the selection; a null or single-item list hides the view (8 is GONE) and keeps
     * earlier state; otherwise the view is shown (0 is VISIBLE) and rebuilt.
     */
    public boolean setTagData(List<SecondTabConfig.TagBean> tagList, HashMap selectRecord) {
        if (this.tagList == tagList && tagList != null) {
            this.selectRecord = selectRecord;
            applySelection(selectRecord);
            return false;
        }
        if (tagList == null || tagList.size() == 1) {
            setVisibility(8);
            return false;
        }
        setVisibility(0);
        this.selectRecord = selectRecord;
        this.tagList = tagList;
        refreshTags();
        return true;
    }

    public AutoLineLayout setCallBack(TagCallback callBack) {
        this.callBack = callBack;
        return this;
    }

    public AutoLineLayout setEndMoreViewWidth(int endMoreViewWidth) {
        this.endMoreViewWidth = endMoreViewWidth;
        return this;
    }

    public AutoLineLayout setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        return this;
    }

    /**
     * Without a row limit every tag gets a view. With one, widths are estimated from the text plus
     * spacing and both padding values, and rows are counted against the screen width minus 28dp;
     * collapsed mode stops at a tag that would open a row past maxLine, or that leaves no room for
     * endMoreViewWidth on the last allowed row. Example: available 300, maxLine 1,
     * endMoreViewWidth 60, tags 100 each: widths reach 200, then 300 with 360 > 300, so two tags
     * are kept.
     */
    public void buildTagViews() {
        int availableWidth = AdVipManager.getInstance().getDisplayMetrics().widthPixels - AppInfo.dp2px(28.0f);
        int lineCount = 1;
        int lineWidth = 0;
        for (int i = 0; i < this.tagList.size(); i++) {
            TextView tagView = createTagView(i, this.tagList.get(i));
            if (this.maxLine == NO_LIMIT) {
                this.tagViews.add(tagView);
            } else {
                // Adding 0.5 before the cast rounds the estimate to the nearest pixel.
                int itemWidth = (int) (0.5f + tagView.getPaint().measureText(tagView.getText().toString()) + this.horizontalSpacing + this.tagPaddingHorizontal + this.tagPaddingVertical);
                if (this.collapseMode == MODE_COLLAPSED) {
                    lineWidth += itemWidth;
                    if (lineWidth > availableWidth) {
                        lineCount++;
                        lineWidth = itemWidth;
                    } else if (lineWidth + this.endMoreViewWidth > availableWidth && lineCount >= this.maxLine) {
                        break;
                    }
                    if (lineCount > this.maxLine) {
                        break;
                    }
                    this.tagViews.add(tagView);
                } else {
                    lineWidth += itemWidth;
                    if (lineWidth > availableWidth) {
                        lineCount++;
                        lineWidth = itemWidth;
                    }
                    this.tagViews.add(tagView);
                    // When the last row can't also fit endMoreViewWidth, a disabled invisible view
                    // without a tag is appended; applySelection skips it because it has no tag.
                    if (i == this.tagList.size() - 1 && lineWidth + this.endMoreViewWidth > availableWidth) {
                        TextView placeholderView = new TextView(getContext());
                        placeholderView.setLayoutParams(new LayoutParams(-2, -2));
                        int dp10 = AppInfo.dp2px(10.0f);
                        int dp4 = AppInfo.dp2px(4.0f);
                        placeholderView.setPadding(dp10, dp4, dp10, dp4);
                        placeholderView.setEnabled(false);
                        placeholderView.setVisibility(View.INVISIBLE);
                        this.tagViews.add(placeholderView);
                    }
                }
            }
        }
        if (this.initialVisibleCount == 0 && !this.floatMark) {
            this.initialVisibleCount = this.tagViews.size();
        }
        // Sent whenever the counted rows reach maxLine, carrying the current mode.
        if (lineCount >= this.maxLine && this.callBack != null) {
            this.callBack.onExpandStateChanged(this.collapseMode == MODE_EXPANDED, 0);
        }
    }

    public void setFloatMark(boolean isFloat) {
        this.floatMark = isFloat;
    }

    /**
     * Rebuilds in the given mode; selection comes back from the map's keys in createTagView.
     */
    public void setState(boolean isOpen) {
        this.collapseMode = isOpen ? MODE_EXPANDED : MODE_COLLAPSED;
        this.childRects.clear();
        this.tagViews.clear();
        buildTagViews();
        removeAllViews();
        Iterator iterator = this.tagViews.iterator();
        while (iterator.hasNext()) {
            addView((View) iterator.next());
        }
        invalidate();
        notifyStateChanged();
    }

    /**
     * When nothing is selected and an all tag exists, it is selected and recorded as id "0" with
     * index "0".
     */
    public void refreshTags() {
        this.childRects.clear();
        this.tagViews.clear();
        buildTagViews();
        removeAllViews();
        Iterator iterator = this.tagViews.iterator();
        while (iterator.hasNext()) {
            addView((View) iterator.next());
        }
        if (this.selectRecord.size() == 0 && this.allTagView != null) {
            this.allTagView.setSelected(true);
            this.selectRecord.put("0", "0");
        }
        notifyStateChanged();
    }

    /**
     * Matches views by the map's values (indexes), unlike createTagView, which matches keys; each
     * value must parse as an integer, and the map is not stored here.
     */
    public void applySelection(HashMap selectRecord) {
        if (this.tagViews == null) {
            return;
        }
        for (View tagView : this.tagViews) {
            Object tag = tagView.getTag();
            if (tag != null) {
                if (selectRecord.containsValue(tag.toString())) {
                    tagView.setSelected(true);
                } else {
                    tagView.setSelected(false);
                }
            }
        }
        Iterator iterator = selectRecord.entrySet().iterator();
        while (iterator.hasNext()) {
            int selectedIndex = Integer.parseInt(((Map.Entry) iterator.next()).getValue().toString());
            if (selectedIndex < this.tagViews.size()) {
                this.tagViews.get(selectedIndex).setSelected(true);
            }
        }
    }

    /**
     * Same effect as the three chained setters; the width and row limit only apply at the next
     * rebuild.
     */
    public void setOptions(int endMoreViewWidth, int maxLine, TagCallback callBack) {
        this.callBack = callBack;
        this.endMoreViewWidth = endMoreViewWidth;
        this.maxLine = maxLine;
    }

    /**
     * Children added without their own params get 0 by 0 LinearLayout params.
     */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }

    /**
     * Sets spacing directly and leaves collapseMode at 0, which is MODE_EXPANDED.
     */
    public AutoLineLayout(Context context, int horizontalSpacing, int verticalSpacing) {
        super(context);
        this.tagPaddingHorizontal = AppInfo.dp2px(10.0f);
        this.tagPaddingVertical = AppInfo.dp2px(10.0f);
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.maxLine = NO_LIMIT;
        this.childRects = new Hashtable();
        this.tagViews = new ArrayList<>();
    }

    /**
     * Styled attribute indexes 2, 3, 1 and 0 give maxLine, collapseMode, horizontal and vertical
     * spacing; a missing mode attribute means MODE_COLLAPSED here.
     */
    public AutoLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxLine = NO_LIMIT;
        this.childRects = new Hashtable();
        this.tagViews = new ArrayList<>();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoLineLayout);
        this.maxLine = typedArray.getInt(2, NO_LIMIT);
        this.collapseMode = typedArray.getInt(3, MODE_COLLAPSED);
        this.horizontalSpacing = typedArray.getDimensionPixelOffset(1, 0);
        this.verticalSpacing = typedArray.getDimensionPixelOffset(0, 0);
        typedArray.recycle();
        this.tagPaddingHorizontal = AppInfo.dp2px(10.0f);
        this.tagPaddingVertical = AppInfo.dp2px(10.0f);
    }

    /**
     * Child bounds in this view's coordinates, built only inside this class by onMeasure.
     */
    public static class ChildRect {
        public int left, right, top, bottom;

        private ChildRect() {
        }
    }

    static {
        NO_LIMIT = -1;
        MODE_EXPANDED = 0;
        MODE_COLLAPSED = 1;
    }
}
