/*
 * Shows a section set as a list page. newInstance stores the page id and tab name in the
 * arguments. params() sends the id as "pageId", and the inherited storePageRows turns the response
 * data into rows. isTab is kept only in a field, not in the arguments.
 */
package com.evveza.adreader.ui.main.bookstore.page.assemble;

import android.os.Bundle;

import com.evveza.adreader.ui.main.TabListFragment;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A section set (evveza://bookStore/secSet/{id}) as a page (action 97): its sections and books. */
public class BookAssembleFragment extends TabListFragment {
    /**
     * Argument keys. KEY_PAGE has the same text as the request parameter, but params() writes that
     * literal on its own, so renaming one does not rename the other.
     */
    static final String KEY_PAGE = "pageId";
    static final String KEY_TAB_NAME = "tabName";

    private boolean isTab;

    public static BookAssembleFragment newInstance(int pageId, String tabName) {
        BookAssembleFragment fragment = new BookAssembleFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE, pageId);
        args.putString(KEY_TAB_NAME, tabName);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shown as a main-screen tab (no back button). */
    public void setIsTab(boolean isTab) {
        this.isTab = isTab;
    }

    public boolean isTab() {
        return isTab;
    }

    /** The section set this page shows. */
    public int getPageId() {
        // A fragment made without arguments reads 0 here, so params() then sends "0".
        return getArguments() == null ? 0 : getArguments().getInt(KEY_PAGE);
    }

    @Override
    protected int action() {
        return 97;
    }

    @Override
    protected Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("pageId", String.valueOf(getPageId()));
        return params;
    }

    @Override
    protected String title() {
        String name = getArguments() == null ? null : getArguments().getString(KEY_TAB_NAME);
        // Null and empty names both fall back to the default title, so newInstance(5, "") shows
        // "精选".
        return name == null || name.isEmpty() ? "精选" : name;
    }

    @Override
    protected List<Row> rows(JsonElement data) {
        return storePageRows(data);
    }
}
