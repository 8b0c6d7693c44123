package com.zenvorio.player.ylplayer.engine;

import android.view.ViewGroup;

import com.zenvorio.player.ylplayer.YLPlayerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the render side of new engines and finds the engine that holds a video, so a second
 * player of the same video takes over its engine instead of starting it again.
 */
public final class YLPlayerFactory {
    private static final Map<String, IYLPlayerEngine> engines = new HashMap<>();

    private YLPlayerFactory() {
    }

    /**
     * @return the engine that holds videoID now, or null
     */
    public static synchronized IYLPlayerEngine findEngineByID(String videoID) {
        return videoID == null ? null : engines.get(videoID);
    }

    /**
     * The view a new engine renders into, made in the owner's context.
     */
    public static YLPlayerView createEngine(ViewGroup owner) {
        return new YLPlayerView(owner.getContext());
    }

    static synchronized void register(String videoID, IYLPlayerEngine engine) {
        if (videoID != null) {
            engines.put(videoID, engine);
        }
    }

    static synchronized void unregister(String videoID, IYLPlayerEngine engine) {
        if (videoID != null && engines.get(videoID) == engine) {
            engines.remove(videoID);
        }
    }
}
