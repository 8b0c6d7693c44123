package lib.util.base.flow;

/**
 * Where a piece of work that finishes later puts its value, or its error.
 */
public interface Emitter<T> {
    void emit(T value);

    void error(Throwable error);
}
