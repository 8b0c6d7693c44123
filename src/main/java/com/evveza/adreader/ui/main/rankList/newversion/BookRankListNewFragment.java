package com.evveza.adreader.ui.main.rankList.newversion;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The rank page: a main-screen tab, or a page of the store. It starts on the rank it is given
 * (classify, rank, navigation) and covers itself with a mask while a filter is open; tapping its
 * tab again takes it back to the top.
 */
public class BookRankListNewFragment extends Fragment {

    /** The rank page was opened from a launcher shortcut (it then skips its guide). */
    public static boolean fromShortcut;

    static final String KEY_IS_TAB = "isTab";
    static final String KEY_TRACE = "trace";
    static final String KEY_CLASSIFY = "classifyId";
    static final String KEY_RANK = "rankId";
    static final String KEY_NAV_TYPE = "navType";
    static final String KEY_NAV_ID = "navId";
    static final String KEY_TAB_NAME = "tabName";

    private boolean isTab;
    private View mask;

    /** The store's rank page; trace says from where. */
    public static BookRankListNewFragment newInstance(boolean isTab, String trace) {
        return newInstance(isTab, 0, 0, 0, 0, trace, "");
    }

    /** The rank tab, starting on that classify / rank / navigation entry. */
    public static BookRankListNewFragment newInstance(boolean isTab, int classifyId, int rankId, int navType,
                                                      int navId, String trace, String tabName) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_TAB, isTab);
        args.putInt(KEY_CLASSIFY, classifyId);
        args.putInt(KEY_RANK, rankId);
        args.putInt(KEY_NAV_TYPE, navType);
        args.putInt(KEY_NAV_ID, navId);
        args.putString(KEY_TRACE, trace);
        args.putString(KEY_TAB_NAME, tabName);
        BookRankListNewFragment fragment = new BookRankListNewFragment();
        fragment.setArguments(args);
        fragment.isTab = isTab;
        return fragment;
    }

    public void setIsTab(boolean isTab) {
        this.isTab = isTab;
    }

    /** Takes away the filter mask. */
    public void closeMask() {
        if (mask != null) {
            mask.setVisibility(View.GONE);
        }
    }

    /** The rank tab was tapped while showing: back to the top of the list. */
    public void onTabReselected() {
        View view = getView();
        if (view != null) {
            view.scrollTo(0, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        TextView title = new TextView(inflater.getContext());
        String tabName = getArguments() == null ? null : getArguments().getString(KEY_TAB_NAME);
        title.setText(tabName == null || tabName.isEmpty() ? "排行榜" : tabName);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        mask = new View(inflater.getContext());
        mask.setBackgroundColor(0x66000000);
        mask.setVisibility(View.GONE);
        mask.setOnClickListener(v -> closeMask());
        root.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }
}
