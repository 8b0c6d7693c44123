package app.identity;

/**
 * 广告ID提供接口
 *
 * desc 获取广告ID的接口
 */
public interface IdSupplier
{
    /**
     * Single-method interface, so a lambda can supply it.
     */
    String getIdentifier();
}
