package adsdk.core.loader.api.channel.server.bidding;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Fills the AUCTION_* values of a server-bidding notice URL.
 */
public final class AuctionUtil {
    private AuctionUtil() {
    }

    /** A price in fen (hundredths of a yuan) as yuan with two decimals, e.g. 1234 gives "12.34". */
    public static String formatPrice(int priceFen) {
        return String.format(Locale.US, "%.2f", Math.max(priceFen, 0) / 100.0);
    }

    /** The winner's id, URL-encoded. */
    public static String formatCpId(String cpId) {
        return cpId == null ? "" : URLEncoder.encode(cpId, StandardCharsets.UTF_8);
    }
}
