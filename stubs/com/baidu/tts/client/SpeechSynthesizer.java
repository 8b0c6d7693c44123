package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS SDK's SpeechSynthesizer (com.baidu.tts.client), which can't be had
 * here: the one engine instance with its play state. It speaks nothing; pause, resume and release
 * move the state the way the SDK's calls do and answer 0 (done) or -1 (not possible now).
 */
public class SpeechSynthesizer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SPEAKING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_RELEASED = 3;

    private static SpeechSynthesizer instance;
    private int state = STATE_IDLE;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public synchronized int pause() {
        if (state != STATE_SPEAKING) return -1;
        state = STATE_PAUSED;
        return 0;
    }

    public synchronized int resume() {
        if (state != STATE_PAUSED) return -1;
        state = STATE_SPEAKING;
        return 0;
    }

    /** Frees the engine; the next getInstance() makes a new one. */
    public synchronized int release() {
        state = STATE_RELEASED;
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) instance = null;
        }
        return 0;
    }

    public synchronized int getState() {
        return state;
    }
}
