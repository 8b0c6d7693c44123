package app.permissions;

/**
 * 监听接口
 *
 * desc 无任何方法接口
 */
public interface Listener
{
}
