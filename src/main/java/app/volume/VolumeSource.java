package app.volume;

/**
 * Hands out the reader of the device's media volume.
 */
public final class VolumeSource {
    private final VolumeState volumeState = new VolumeState();

    public VolumeState getVolumeState() {
        return volumeState;
    }
}
