package com.evveza.adreader.viewHolder.bookStore;

import java.util.List;
import java.util.Map;

/**
 * What a store row holder shows: the page's items by key (map) and this row's key (mapKey), with
 * the section's statistics trace and the two-rank header's state.
 */
public class BookStoreRenderObject {
    public Map<String, List<Object>> map;
    public String mapKey;
    public String sectionTrace;
    /** One-shot: the two-rank header goes back to its first rank on the next bind. */
    public boolean resetSelectItem;
    /** The header belongs to a real rank section (page code 33-7-1) rather than a category. */
    public boolean isRanking;
    /** The rank tab tapped last in the two-rank header. */
    public int mRankId;

    public BookStoreRenderObject() {
    }

    public BookStoreRenderObject(Map<String, List<Object>> map, String mapKey, String sectionTrace) {
        this.map = map;
        this.mapKey = mapKey;
        this.sectionTrace = sectionTrace;
    }

    public String getSectionTrace() {
        return sectionTrace;
    }

    public boolean realRank() {
        return isRanking;
    }
}
