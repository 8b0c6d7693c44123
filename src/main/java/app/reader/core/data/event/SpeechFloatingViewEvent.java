package app.reader.core.data.event;

/** The floating listen player is shown (show) or hidden. */
public class SpeechFloatingViewEvent {
    private final boolean show;

    public SpeechFloatingViewEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
