/*
 * Builds a tab or tool button in code: a centred column with the icon and title, plus a dot and a
 * bubble laid over the top centre and pushed right by margins. The checked state is the selected
 * state, set on the icon, the title and the button so that selectors apply. The fields set by
 * setReportInfo feed both reportClick and reportExposure; exposure fires at most once until
 * resetExposure, and only while this view and its window are visible.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.AppBasicInfo;

import java.util.HashMap;
import java.util.Map;

import app.reader.core.data.report.BookActionReporter;

/**
 * A bar button (a main-screen tab, a reading-menu tool): an icon over a title, with a red dot
 * and a notice bubble that can be shown. A checked tab shows its icon and title selected. When a
 * statistics event is set it reports the button's exposure (once until
 * {@link #resetExposure()}) and its clicks. XML attributes: tb_icon, tb_title.
 */
public class ToolBar extends FrameLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final View redDot;
    private final TextView noticeView;

    /**
     * Empty means no statistics event, and then both click and exposure reports are skipped.
     */
    private String eventCode = "";
    private int bookId;
    private String page = "";
    private final Map<String, String> params = new HashMap<>();
    /**
     * Set by the first exposure report and cleared only by resetExposure.
     */
    private boolean exposed;

    public ToolBar(Context context) {
        this(context, null);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        column.addView(iconView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // ColorStateList takes the first state set that matches, and the empty set matches
        // anything, so the first colour shows when selected and the second shows otherwise.
        titleView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{0xFFFF6A3D, 0xFF666666}));
        titleView.setGravity(Gravity.CENTER);
        column.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        redDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFF0463C);
        redDot.setBackground(dot);
        redDot.setVisibility(GONE);
        // Gravity centres the dot horizontally, the left margin shifts it 14dp right of centre,
        // and the top margin moves it 4dp down.
        LayoutParams dotParams = new LayoutParams(dp(7), dp(7), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotParams.leftMargin = dp(14);
        dotParams.topMargin = dp(4);
        addView(redDot, dotParams);

        noticeView = new TextView(context);
        noticeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        noticeView.setTextColor(0xFFFFFFFF);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(dp(8));
        bubble.setColor(0xFFF0463C);
        noticeView.setBackground(bubble);
        noticeView.setPadding(dp(4), 0, dp(4), 0);
        noticeView.setVisibility(GONE);
        LayoutParams noticeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The bubble sits at the very top, 24dp right of centre.
        noticeParams.leftMargin = dp(24);
        addView(noticeView, noticeParams);

        // Attributes are read only for a view inflated from XML; an icon id of 0 or a missing
        // title leaves that part empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToolBar);
            int icon = a.getResourceId(R.styleable.ToolBar_tb_icon, 0);
            if (icon != 0) {
                iconView.setImageResource(icon);
            }
            CharSequence title = a.getText(R.styleable.ToolBar_tb_title);
            if (title != null) {
                titleView.setText(title);
            }
            // The TypedArray goes back to the system here and must not be used afterwards.
            a.recycle();
        }
    }

    public ToolBar setIcon(int resId) {
        iconView.setImageResource(resId);
        return this;
    }

    public ToolBar setTitle(int resId) {
        titleView.setText(resId);
        return this;
    }

    /** Colours the icon (0: its own colours). */
    public ToolBar setIconTint(int color) {
        // A null tint list clears the tint, so the drawable's own colours show.
        ImageViewCompat.setImageTintList(iconView, color == 0 ? null : ColorStateList.valueOf(color));
        return this;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /**
     * Selected is set on each of the three views so the title's colour list and any selector on
     * the icon switch; isChecked reads only the button's own flag.
     */
    public void setChecked(boolean checked) {
        iconView.setSelected(checked);
        titleView.setSelected(checked);
        setSelected(checked);
    }

    public boolean isChecked() {
        return isSelected();
    }

    public void setRedDotVisibility(int visibility) {
        redDot.setVisibility(visibility);
    }

    public void setNoticeVisiblity(int visibility) {
        noticeView.setVisibility(visibility);
    }

    /** The statistics event of this button: its code ("30-1-2"), book, page and parameters. */
    public void setReportInfo(String code, int bookId, String page, Map<String, String> params) {
        // A null code or page becomes "", so the isEmpty checks never see null.
        this.eventCode = code == null ? "" : code;
        this.bookId = bookId;
        this.page = page == null ? "" : page;
        // Entries are copied into this map, so later changes to the caller's map do not reach
        // reports; clearing first drops the keys of an earlier event.
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
        // Tries an exposure report at once, so a button already visible reports as soon as its
        // event is set; the exposed flag is left as it was.
        reportExposure();
    }

    public void reportClick() {
        if (!eventCode.isEmpty()) {
            BookActionReporter.reportEvent(getContext(), eventCode, "click", bookId, page, params);
        }
    }

    /** The next time the button is on screen its exposure is reported again. */
    public void resetExposure() {
        // The flag is cleared and checked right away: a visible button reports now, otherwise the
        // report waits for the next window visibility change.
        exposed = false;
        reportExposure();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A window that becomes visible again, such as a screen coming back to the front, gets
        // another try, which still reports only while the flag is clear.
        reportExposure();
    }

    private void reportExposure() {
        // Any one of these stops the report: already exposed, no event code, the button not
        // visible, or its window not visible.
        if (exposed || eventCode.isEmpty() || getVisibility() != VISIBLE || getWindowVisibility() != VISIBLE) {
            return;
        }
        exposed = true;
        BookActionReporter.reportEvent(getContext(), eventCode, "show", bookId, page, params);
    }

    /**
     * A server-configured tab: its name and icon (an image link; the layout's icon stays when it
     * has none). lottiePath names the tab's animated icon asset; this build has no animation
     * library and no such assets, so the still icon stands for it.
     */
    public void setTabConfig(AppBasicInfo.TabConfListBean config, String lottiePath) {
        // A null config leaves the button unchanged, and an empty name or icon keeps the current
        // title or icon.
        if (config == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.name)) {
            titleView.setText(config.name);
        }
        if (!TextUtils.isEmpty(config.icon)) {
            // Glide loads the link asynchronously and puts the image into the icon view when it
            // arrives.
            Glide.with(getContext()).load(config.icon).into(iconView);
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates: at density 2.75, dp(7) is
     * 19.25, giving 19 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
