/*
 * Forwards an auto-buy request to the listener's buyChapter, passing the flag through unchanged.
 */
package app.reader.unlock;

public final class AutoBuyHelper {

    public static void startAutoBuy(UnlockPayingListener listener, boolean on) {
        listener.buyChapter(on);
    }
}
