/*
 * Supplies the selected-books tab to the TabListFragment base: request action 90, a fixed title,
 * and rows built by the base's storePageRows. The tabId parameter comes from the current sub-tab
 * or, failing that, the classifyId argument. selectSubTab stores a new channel, and it reloads
 * only when the value differs and the fragment is attached.
 */
package com.evveza.adreader.ui.main.bookselected;

import android.os.Bundle;

import com.evveza.adreader.ui.main.TabListFragment;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The selected-books tab: a store channel's second page (action 90); selectSubTab picks the channel. */
public class BookSelectedFragment extends TabListFragment {
    static final String KEY_CLASSIFY = "classifyId";
    static final String KEY_RANK = "rankId";

    /**
     * Zero until selectSubTab sets another value; while it is zero or negative, params falls back
     * to the classifyId argument.
     */
    private int subTabId;

    public static BookSelectedFragment newInstance(boolean showBack, String classifyId, String rankId, String trace) {
        BookSelectedFragment fragment = new BookSelectedFragment();
        Bundle args = new Bundle();
        args.putBoolean("showBack", showBack);
        args.putString(KEY_CLASSIFY, classifyId);
        args.putString(KEY_RANK, rankId);
        args.putString("trace", trace);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the channel (0: the default one). */
    public void selectSubTab(int subTabId) {
        if (this.subTabId == subTabId) return;
        this.subTabId = subTabId;
        // When the fragment is not yet added, the new id is only stored, and any later params call
        // picks it up.
        if (isAdded()) refresh();
    }

    @Override
    protected int action() {
        return 90;
    }

    @Override
    protected Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        String classifyId = getArguments() == null ? null : getArguments().getString(KEY_CLASSIFY);
        // A positive sub-tab wins over classifyId. For example, subTabId 7 with classifyId "3"
        // sends tabId=7, and subTabId 0 with "3" sends tabId=3. With subTabId 0 and an empty id,
        // no tabId is sent.
        if (subTabId > 0) {
            params.put("tabId", String.valueOf(subTabId));
        } else if (classifyId != null && !classifyId.isEmpty()) {
            params.put("tabId", classifyId);
        }
        return params;
    }

    @Override
    protected String title() {
        return "精选";
    }

    @Override
    protected List<Row> rows(JsonElement data) {
        return storePageRows(data);
    }
}
