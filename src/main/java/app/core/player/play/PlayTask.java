package app.core.player.play;

/**
 * One video to play: its id, its address and its length in milliseconds.
 */
public class PlayTask {
    private final String videoID;
    private final String url;
    private final long duration;

    public PlayTask(String videoID, String url, long duration) {
        this.videoID = videoID;
        this.url = url;
        this.duration = duration;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }
}
