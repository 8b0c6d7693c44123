package app.base.data.bean.vip;

/**
 * One VIP offer the reading menu rotates through (the reading config's readShowVipList): the
 * banner image and the VIP page type a tap opens.
 */
public class VipItem {
    /** The VIP page's type (passed to launchOpenVip). */
    public int type;
    public String imageUrl;
}
