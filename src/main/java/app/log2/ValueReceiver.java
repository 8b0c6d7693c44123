package app.log2;

/**
 * Interface for delivering values of any type.
 *
 * @param <T> the type of the value delivered
 */
public interface ValueReceiver<T> {
    /**
     * Deliver a value.
     *
     * @param value the value
     */
    void deliver(T value);
}
