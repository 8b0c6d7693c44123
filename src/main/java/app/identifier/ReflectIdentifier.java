/*
 * Resolves an identifier provider class by name through reflection when this class is first
 * initialized, creates one instance, and looks up three getter methods that each take a Context.
 * invokeStringMethod then calls one of those cached Method objects on the shared instance and
 * returns its String result. Each reflection step is guarded separately, so a missing class or
 * getter only leaves the matching static field null and logs the error instead of failing class
 * initialization.
 */
package app.identifier;

import android.content.Context;

import java.lang.reflect.Method;

import app.log2.Logger;

/**
 * 反射广告ID
 *
 * desc OA、VA、AA标识定义
 */
public final class ReflectIdentifier
{
    public static Class<?> idProviderClass;
    public static Object idProvider;
    public static Method getOaidMethod;
    public static Method getVaidMethod;
    public static Method getAaidMethod;

    // desc 标识调用
    public static String invokeStringMethod(Context context, Method method)
    {
        // Returns null when the provider could not be created or the requested getter was not
        // found, the same value a failed call yields.
        if (idProvider == null || method == null)
        {
            return null;
        }
        String identifier = null;
        try
        {
            Object result = method.invoke(idProvider, context);
            if (result != null)
            {
                // A non-String result throws ClassCastException here, which the catch below logs,
                // leaving null.
                identifier = (String) result;
            }
        }
        catch (Exception e)
        {

            Logger.Loggers.console.error("IdentifierManager", e, "invoke exception!");
        }
        return identifier;
    }

    static
    {
        try
        {
            idProviderClass = Class.forName("com.android.id.impl.IdProviderImpl");
            idProvider = idProviderClass.newInstance();
        }
        catch (Exception exception)
        {
            Logger.Loggers.console.error("IdentifierManager", exception, "reflect exception!");
        }
        try
        {
            if (idProviderClass != null)
            {
                getOaidMethod = idProviderClass.getMethod("getOAID", Context.class);
            }
        }
        catch (Exception exception)
        {
            Logger.Loggers.console.error("IdentifierManager", exception, "reflect exception!");
        }
        try
        {
            if (idProviderClass != null)
            {
                getVaidMethod = idProviderClass.getMethod("getVAID", Context.class);
            }
        }
        catch (Exception exception)
        {
            Logger.Loggers.console.error("IdentifierManager", exception, "reflect exception!");
        }
        try
        {
            if (idProviderClass != null)
            {
                getAaidMethod = idProviderClass.getMethod("getAAID", Context.class);
            }
        }
        catch (Exception exception)
        {
            Logger.Loggers.console.error("IdentifierManager", exception, "reflect exception!");
        }
    }


}
