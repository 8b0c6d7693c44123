package ad.wrapper;

/**
 * Base of a wrapper's listener that reports an event and then forwards it to the listener the
 * caller set (none until setInteractionListener). adObject is the wrapped ad the events belong to.
 */
public abstract class ListenTtsCallback<T> {
    public final String slotId;
    public final int adType;
    public Object adObject;
    public T listener;

    protected ListenTtsCallback(String slotId, int adType) {
        this.slotId = slotId;
        this.adType = adType;
    }

    public void setInteractionListener(T listener) {
        this.listener = listener;
    }
}
