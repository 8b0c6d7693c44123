package com.zenvorio.common;

import com.google.gson.annotations.SerializedName;

/**
 * A server answer: its code (0 is success), message and data.
 */
public class BaseEntity<T> {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
