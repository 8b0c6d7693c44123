package com.evveza.adreader.bean.shelf;

import android.text.TextUtils;

/**
 * Today's shelf recommendations: how many were shown and the book and activity ids shown, as
 * comma-separated lists.
 */
public class RecommendRecord {
    public String simpleData;
    public int count;
    public String exposeBookIds;
    public String exposeActivityCfgIds;

    public void addBook(int bookId) {
        exposeBookIds = append(exposeBookIds, bookId);
    }

    public void addActive(int activityCfgId) {
        exposeActivityCfgIds = append(exposeActivityCfgIds, activityCfgId);
    }

    private static String append(String list, int id) {
        return TextUtils.isEmpty(list) ? String.valueOf(id) : list + "," + id;
    }
}
