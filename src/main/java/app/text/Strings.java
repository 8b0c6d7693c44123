/*
 * Wraps a string in a new StringBuilder; a null value becomes the text null.
 */
package app.text;

/**
 * 字符串工具
 */
public final class Strings
{
    // desc 转为StringBuilder
    public static StringBuilder newBuilder(String value)
    {
        return new StringBuilder().append(value);
    }

}
