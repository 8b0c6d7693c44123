package com.evveza.adreader.viewHolder.bookVault;

import java.util.List;

/** What the book-vault role and tag rows show: one filter group's entries and its category. */
public class BookVaultObject {
    private final String classify;
    private final List<ItemsBean.RoleListBean> mRoleListBeans;
    private final List<ItemsBean.TagListBean> mTagListBeans;

    public BookVaultObject(ItemsBean items) {
        this.classify = items.classify;
        this.mRoleListBeans = items.roleList;
        this.mTagListBeans = items.tagList;
    }

    public String getClassify() { return classify; }
    public List<ItemsBean.RoleListBean> getmRoleListBeans() { return mRoleListBeans; }
    public List<ItemsBean.TagListBean> getmTagListBeans() { return mTagListBeans; }
}
