/*
 * Holds static identifier state and a support flag, and forwards ID requests to the IdService
 * singleton, adapting the caller's IdCallback to the service's callback through a method
 * reference.
 */
package app.identity;

import android.content.Context;

import service.IdService;

/**
 * ID工具类
 */
public final class IdentityManager
{
    public interface IdCallback
    {
        void onResult(Object result);
    }

    public static Context context;
    public static IdSupplier supplier;

    public static String oaid;
    public static String vaid;
    public static String aaid;


    public static boolean supported;


    // desc 请求ID，结果经回调返回
    public static void requestIds(IdCallback callback)
    {
        IdService idService = IdService.getInstance();
        idService.request(callback::onResult);
    }

    public static boolean isSupported()
    {
        return supported;
    }
}
