package app.volume;

/**
 * Told when the device's media volume changes.
 */
public interface VolumeListener {
    /** @param volume the media volume, 0..1 */
    void onVolumeChanged(float volume);
}
