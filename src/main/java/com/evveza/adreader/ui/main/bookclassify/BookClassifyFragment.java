/*
 * Supplies the classify tab's list to the TabListFragment base: request action 74, an optional
 * classifyId parameter, a title and a trace, all read from the arguments that newInstance stores.
 * When data arrives, rows first asks the popup listener, if set, to dismiss its popup. It then
 * turns each category entry into a labelled row whose tap opens that category in the book vault's
 * filter screen.
 */
package com.evveza.adreader.ui.main.bookclassify;

import android.os.Bundle;

import com.evveza.adreader.activity.BookVaultConditionActivity;
import com.evveza.adreader.ui.main.TabListFragment;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.app.reader.ui.common.PopupStateListener;

/** The classify tab: the categories (action 74) with their book counts. */
public class BookClassifyFragment extends TabListFragment {
    static final String KEY_CLASSIFY = "classifyId";
    static final String KEY_TRACE = "trace";
    static final String KEY_TAB_NAME = "tabName";

    private PopupStateListener popupStateListener;

    public static BookClassifyFragment newInstance(String classifyId, String trace, boolean showBack, String tabName) {
        BookClassifyFragment fragment = new BookClassifyFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CLASSIFY, classifyId);
        args.putString(KEY_TRACE, trace);
        args.putBoolean("showBack", showBack);
        args.putString(KEY_TAB_NAME, tabName);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPopupStateListener(PopupStateListener listener) {
        this.popupStateListener = listener;
    }

    @Override
    protected int action() {
        return 74;
    }

    @Override
    protected Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        String classifyId = getArguments() == null ? null : getArguments().getString(KEY_CLASSIFY);
        // A null or empty classifyId adds no key, so the request carries an empty map rather than
        // classifyId set to an empty string.
        if (classifyId != null && !classifyId.isEmpty()) params.put("classifyId", classifyId);
        return params;
    }

    @Override
    protected String title() {
        String name = getArguments() == null ? null : getArguments().getString(KEY_TAB_NAME);
        // A null or empty tab name falls back to the fixed default title, so a tab created with
        // tabName "" still shows a label.
        return name == null || name.isEmpty() ? "分类" : name;
    }

    @Override
    protected String trace() {
        // Never returns null: missing arguments and a missing key both give the empty string.
        return getArguments() == null ? "" : getArguments().getString(KEY_TRACE, "");
    }

    @Override
    protected List<Row> rows(JsonElement data) {
        // This runs on every call to rows, so a popup left open over the list is closed whenever
        // the list is rebuilt.
        if (popupStateListener != null) popupStateListener.dismissPopup();
        List<Row> rows = new ArrayList<>();
        for (JsonElement c : array(data, "list", "items")) {
            // a category opens its books in the book vault's filter screen, as the vault's rows open theirs
            String name = str(c, "name");
            // Label example: name "Fantasy" with count "12" gives "Fantasy（12本）". The click lambda
            // reads classifyId and channel from entry c only when tapped, and requireActivity
            // throws if the fragment is no longer attached at that moment.
            rows.add(new Row(name + "（" + str(c, "count") + "本）", null, () -> BookVaultConditionActivity.startBookSelectedFiltration(
                    requireActivity(), str(c, "classifyId"), "", trace(), name, str(c, "channel"))));
        }
        return rows;
    }
}
