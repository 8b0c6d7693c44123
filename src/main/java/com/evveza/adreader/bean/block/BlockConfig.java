package com.evveza.adreader.bean.block;

/**
 * Which paid features a user may see (from the server's reading and account configs).
 */
public class BlockConfig {

    /** 1: the normal recharge (coins bought with money) is offered. */
    public int normalRecharge = 1;
    public VipInfo vipInfo;

    public boolean isNormalRecharge() {
        return normalRecharge == 1;
    }

    /** VIP features of the reading page. */
    public static class VipInfo {
        /** 1: reading starts auto-paging by itself. */
        public int autoRead;
    }
}
