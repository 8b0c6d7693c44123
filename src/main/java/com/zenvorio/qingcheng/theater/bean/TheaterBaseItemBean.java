package com.zenvorio.qingcheng.theater.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One movie as lists and grids show it, mapped by Gson.
 */
public class TheaterBaseItemBean implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("cover")
    public String cover;
    /** Episodes out so far. */
    @SerializedName("episodes")
    public int episodes;
    /** The rank list's figure for it (plays, score ...), shown as given. */
    @SerializedName("hot")
    public String hot;
}
