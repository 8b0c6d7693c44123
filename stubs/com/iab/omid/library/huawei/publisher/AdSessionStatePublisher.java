package com.iab.omid.library.huawei.publisher;

/**
 * Stand-in for the Huawei OMID SDK's session state publisher: instead of sending the state to the
 * measurement script it keeps the last value of each kind.
 */
public class AdSessionStatePublisher {
    public float volume;
    public Boolean foreground;
    public String startJson;
    public String finishJson;
    public long time;

    /** Device volume, 0..1. */
    public void a(float volume) {
        this.volume = volume;
    }

    /** App state: true in the foreground. */
    public void a(boolean foreground) {
        this.foreground = foreground;
    }

    /** Session start report. */
    public void a(String json, long time) {
        this.startJson = json;
        this.time = time;
    }

    /** Session finish report. */
    public void b(String json, long time) {
        this.finishJson = json;
        this.time = time;
    }
}
