package app.core.common.ad.content;

import com.google.gson.annotations.SerializedName;

/**
 * One ad source of an ad site as the server configures it: the network (cp), its slot id, the ad
 * type and the floor price.
 */
public class AdContent {
    @SerializedName("cp")
    public String cp;
    @SerializedName("slotId")
    public String slotId;
    @SerializedName("adType")
    public int adType;
    @SerializedName("price")
    public int price;
}
