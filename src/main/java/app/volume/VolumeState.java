package app.volume;

import android.content.Context;
import android.media.AudioManager;

/**
 * Reads the device's media volume as a fraction of its maximum.
 */
public final class VolumeState {

    /** 0..1; 0 without a context or audio service. */
    public float read(Context context) {
        AudioManager audio = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return 0f;
        }
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0f : Math.max(0f, Math.min(1f, current / (float) max));
    }
}
