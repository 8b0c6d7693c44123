package lib.app.ad.config;

import com.google.gson.annotations.SerializedName;

/**
 * How many loaded ads an ad site keeps ready, and for how long.
 */
public class PoolConfig {
    @SerializedName("size")
    public int size;
    @SerializedName("expireSeconds")
    public int expireSeconds;
}
