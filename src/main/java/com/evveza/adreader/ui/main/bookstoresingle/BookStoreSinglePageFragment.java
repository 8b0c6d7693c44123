/*
 * Shows one store channel as a list tab. newInstance stores the channel id as a string, params()
 * sends it under "pageId", and the inherited storePageRows builds the rows. The title is always
 * "书城".
 */
package com.evveza.adreader.ui.main.bookstoresingle;

import android.os.Bundle;

import com.evveza.adreader.ui.main.TabListFragment;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One store channel as a tab (action 62): its sections and their books. */
public class BookStoreSinglePageFragment extends TabListFragment {
    static final String KEY_CHANNEL = "chanId";

    public static BookStoreSinglePageFragment newInstance(String chanId) {
        BookStoreSinglePageFragment fragment = new BookStoreSinglePageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CHANNEL, chanId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int action() {
        return 62;
    }

    @Override
    protected Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        // Missing arguments and a missing key both send an empty pageId; the parameter is never
        // left out.
        params.put("pageId", getArguments() == null ? "" : getArguments().getString(KEY_CHANNEL, ""));
        return params;
    }

    @Override
    protected String title() {
        return "书城";
    }

    @Override
    protected List<Row> rows(JsonElement data) {
        return storePageRows(data);
    }
}
