package app.reader.session;

/** The grid ad of the chapter end: its layout type and whether the ad is a live-stream ad. */
public class GridAdState {
    private int gridType;
    private boolean live;

    public synchronized void update(int gridType, boolean live) {
        this.gridType = gridType;
        this.live = live;
    }

    public synchronized int getGridType() {
        return gridType;
    }

    public synchronized boolean isLive() {
        return live;
    }
}
