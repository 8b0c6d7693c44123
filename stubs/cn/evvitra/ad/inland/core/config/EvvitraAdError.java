package cn.evvitra.ad.inland.core.config;

/**
 * Stand-in for the Evvitra ad SDK's error (cn.evvitra.ad.inland), which cannot be had here.
 */
public class EvvitraAdError {
    /** The stand-in's code for a request that names no slot id. */
    public static final int NO_SLOT_ID = 40001;

    public int code;
    public String desc;

    public EvvitraAdError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code:" + code + " desc:" + desc;
    }
}
