/*
 * Serializable model, mapped by Gson, of one typed theater list: display name, id, type, reference
 * ids and a refers string, plus the list's items. copy() builds a new instance that shares the
 * same list objects instead of duplicating them.
 */
package com.zenvorio.qingcheng.theater.bean;

import com.google.gson.annotations.SerializedName;

import app.core.feature.theater.item.TheaterListItem;

import java.io.Serializable;
import java.util.List;

public class TheaterListTypeBean implements Serializable {
    public List<TheaterListItem> list;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private int type;
    @SerializedName("referIdList")
    private List<Integer> referIdList;

    @SerializedName("refers")
    private String refers;

    /**
     * Shallow copy: referIdList and list are the same objects in both instances, so editing their
     * contents shows in both, while setList or setRefers on the copy changes only the copy.
     */
    public TheaterListTypeBean copy() {
        TheaterListTypeBean newType = new TheaterListTypeBean();
        newType.id = id;
        newType.type = type;
        newType.displayName = displayName;
        newType.refers = refers;
        newType.referIdList = referIdList;
        newType.list = list;
        return newType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    public List<TheaterListItem> getList() {
        return list;
    }

    public List<Integer> getReferIdList() {
        return referIdList;
    }

    public String getRefers() {
        return refers;
    }

    public Integer getType() {
        return type;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setList(List<TheaterListItem> list) {
        this.list = list;
    }

    public void setRefers(String refers) {
        this.refers = refers;
    }

    public void setType(int type) {
        this.type = type;
    }
}
