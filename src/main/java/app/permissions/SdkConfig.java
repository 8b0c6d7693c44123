/*
 * Mutable SDK settings holder; setEnabled stores the flag on the given config and returns it so it
 * can be used inline.
 */
package app.permissions;

/**
 * sdk配置类
 */
public final class SdkConfig
{
    public String appId;

    public String endpoint;
    public boolean enabled;

    // 空的回调监听
    public Listener callback;
    public IdProvider idProvider;

    // 设置启用状态并返回该值
    public static boolean setEnabled(SdkConfig config, boolean enabled)
    {
        config.enabled = enabled;
        return enabled;
    }
}
