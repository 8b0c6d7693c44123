/*
 * Holds a single shared instance whose release stops the speech service, but only when it is
 * running and the application context is available; otherwise the call does nothing.
 */
package core.app.reader.ui.read.speech.player;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.speech.SpeechService;

/** The listening player: released (speech stopped) when the main screen goes. */
public class SpeechPlayerManager {
    private static final SpeechPlayerManager instance = new SpeechPlayerManager();

    public static SpeechPlayerManager getInstance() {
        return instance;
    }

    public void release() {
        if (SpeechService.isRunning() && EvveZaApplication.getContext() != null) {
            SpeechService.stopService(EvveZaApplication.getContext());
        }
    }
}
