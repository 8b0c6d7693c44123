package core.reader.ad.business.vip;

/** The reader tapped an "open VIP" button (clicked) of the ad with eventId. */
public class VipClickEvent {
    private final boolean clicked;
    private final String eventId;

    public VipClickEvent(boolean clicked, String eventId) {
        this.clicked = clicked;
        this.eventId = eventId;
    }

    public boolean isClicked() {
        return clicked;
    }

    public String getEventId() {
        return eventId;
    }
}
