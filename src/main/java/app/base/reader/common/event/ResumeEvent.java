package app.base.reader.common.event;

/** Reading aloud was resumed from the reading menu's floating player. */
public class ResumeEvent {
}
