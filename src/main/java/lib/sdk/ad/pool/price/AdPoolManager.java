package lib.sdk.ad.pool.price;

import java.util.ArrayList;
import java.util.List;

/**
 * The prices (eCPM) of the loaded ads waiting to be shown, app-wide.
 */
public final class AdPoolManager {
    private static final AdPoolManager INSTANCE = new AdPoolManager();
    private final List<Integer> prices = new ArrayList<>();

    private AdPoolManager() {
    }

    public static AdPoolManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(int price) {
        prices.add(price);
    }

    public synchronized void remove(int price) {
        prices.remove(Integer.valueOf(price));
    }

    /** The highest price waiting; 0 when the pool is empty. */
    public synchronized int getMaxPrice() {
        int max = 0;
        for (int price : prices) max = Math.max(max, price);
        return max;
    }
}
