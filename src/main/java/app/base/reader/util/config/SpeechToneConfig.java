package app.base.reader.util.config;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;

import java.io.File;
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

    /** Where ChapterApi.downloadBdTtsGzip unpacks the voice package. */
    public static final String VOICE_DIR = "tts";

    /** The voice package when the app configuration names none. */
    public String getDefaultVoicePkgUrl() {
        return ActionUrl.DL_URL_BASE + "/tts/voice.tar";
    }

    /** True once the voice package's speech model is unpacked in the app's files. */
    public boolean isVoicePkgReady(Context context) {
        File[] files = new File(context.getApplicationContext().getFilesDir(), VOICE_DIR).listFiles();
        if (files == null) return false;
        for (File f : files) {
            if (f.isFile() && f.getName().contains("speech") && f.length() > 0) return true;
        }
        return false;
    }

    /** Ends the current listening: the shared play state becomes stopped. */
    public void stopSpeech() {
        paused = false;
        EvveZaApplication.playState = "iflyStop";
    }
}
