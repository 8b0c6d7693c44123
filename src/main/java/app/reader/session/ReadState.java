package app.reader.session;

/**
 * What the reading page shows now: state NONE (nothing opened yet), READING (text, lock, loading
 * or error page) or AD_PAGE (a full-page screen ad, where no dialog may pop and touches go to the
 * ad).
 */
public class ReadState {
    public static final int NONE = 0;
    public static final int READING = 1;
    public static final int AD_PAGE = 2;

    public final int state;

    public ReadState(int state) {
        this.state = state;
    }
}
