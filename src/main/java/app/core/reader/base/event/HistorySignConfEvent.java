package app.core.reader.base.event;

/** Posted (sticky) when the history card's sign offer (SignConfig) has been stored. */
public class HistorySignConfEvent {
}
