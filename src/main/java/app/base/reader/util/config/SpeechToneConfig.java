package app.base.reader.util.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The listen-to-book voices: each voice's name and the voice file it plays from, and whether
 * playback is paused.
 */
public class SpeechToneConfig {
    private static final SpeechToneConfig instance = new SpeechToneConfig();

    public final List<String> toneNames = new ArrayList<>();
    private final List<String> toneFiles = new ArrayList<>();
    public boolean paused = false;

    public static SpeechToneConfig getInstance() {
        return instance;
    }

    /** Replaces the voices; names and files pair up by position. */
    public synchronized void setTones(List<String> names, List<String> files) {
        toneNames.clear();
        toneFiles.clear();
        if (names != null) toneNames.addAll(names);
        if (files != null) toneFiles.addAll(files);
    }

    public synchronized List<String> getToneFiles() {
        return new ArrayList<>(toneFiles);
    }

    /** A voice is set up for reading aloud. */
    public synchronized boolean isEnabled() {
        return !toneNames.isEmpty();
    }
}
