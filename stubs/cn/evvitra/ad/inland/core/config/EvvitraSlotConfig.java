package cn.evvitra.ad.inland.core.config;

/**
 * Stand-in for the Evvitra ad SDK's slot configuration (cn.evvitra.ad.inland), which cannot be had
 * here. Holds what the app's loaders set through the builder.
 */
public class EvvitraSlotConfig {
    public String slotId;
    public int width;
    public int height;
    public float tolerateTime;
    public int imageScale;

    public String getSlotID() {
        return slotId;
    }

    public static class Builder {
        private final EvvitraSlotConfig config = new EvvitraSlotConfig();

        public Builder setSlotID(String slotId) {
            config.slotId = slotId;
            return this;
        }

        public Builder setSize(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder setTolerateTime(float seconds) {
            config.tolerateTime = seconds;
            return this;
        }

        public Builder setImageScale(int scale) {
            config.imageScale = scale;
            return this;
        }

        public EvvitraSlotConfig build() {
            return config;
        }
    }
}
