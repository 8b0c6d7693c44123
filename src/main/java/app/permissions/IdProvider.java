/*
 * Single-method contract for any component that can supply an identifier string.
 */
package app.permissions;

/**
 * 提供ID接口
 */
public interface IdProvider
{
    String getIdentifier();
}
