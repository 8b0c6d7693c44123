package cn.evvitra.ad.inland.base.natives;

/** Stand-in for the Evvitra ad SDK's native-ad event listener (cn.evvitra.ad.inland). */
public interface EvvitraNativeADEventListener {
    void onExposure();

    void onClick();

    void onClose();
}
