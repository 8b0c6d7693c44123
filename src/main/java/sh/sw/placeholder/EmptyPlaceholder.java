package sh.sw.placeholder;

/**
 * Intentionally empty class.
 */
public final class EmptyPlaceholder {
}
