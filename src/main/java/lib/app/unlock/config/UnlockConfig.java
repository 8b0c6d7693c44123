package lib.app.unlock.config;

/**
 * The price (eCPM) a cached ad must reach before an ad unlock counts.
 */
public class UnlockConfig {
    private float price;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
