/*
 * Declares an empty marker type with no methods to implement.
 */
package app.log2;

public interface LogTarget {}
