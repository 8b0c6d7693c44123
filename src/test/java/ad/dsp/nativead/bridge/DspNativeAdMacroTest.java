/*
 * Checks how DspNativeAd fills tracking-macro placeholders in report URLs: common timestamp,
 * width, price and click-coordinate macros, bidding win and loss URLs, and video quartile URLs.
 * Reports are captured instead of sent, so each test asserts the exact URLs in order.
 */
package ad.dsp.nativead.bridge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ad.dsp.nativead.bridge.AdResponse.AdResponseItem.AdData;
import app.ad.core.sdk.model.view.widget.listener.VideoPlayListener;

/** The DSP tracking-macro rules, as the URLs DspNativeAd sends. */
@RunWith(RobolectricTestRunner.class)
public class DspNativeAdMacroTest {
    private final List<String> sent = new ArrayList<>();
    /**
     * report is overridden to record the event name and expanded URL in sent.
     */
    private final DspNativeAd ad = new DspNativeAd() {
        @Override
        public void report(String url, String event, Map<String, String> headers) {
            sent.add(event + " " + url);
        }
    };

    /**
     * Gives every ad the same fixed fields; the integer price 350 and the string "3.5" let each
     * assertion show which one a macro used.
     */
    private AdData data(String channel) {
        AdData d = new AdData();
        d.channelCode = channel;
        d.macro = new AdData.MacroSet();
        d.tracking = new AdData.Tracking();
        d.price = 350;
        d.bidPriceStr = "3.5";
        d.adId = "a1";
        d.interactionId = "i1";
        d.failValue = "fv";
        ad.adData = d;
        return d;
    }

    @Test
    public void commonMacrosPriceAndClickCoordinatesPerChannel() {
        AdData d = data("yj");
        d.macro.timestampMsMacro = "__MS__";
        d.macro.timestampSecMacro = "__S__";
        d.macro.widthMacro = "__W__";
        d.macro.priceMacro = "__P__";
        d.macro.clickXMacro = "__X__";
        ad.interactionInfo.width = 320;
        ad.interactionInfo.x = 12.7f;
        String url = ad.expandUrl("u?ms=__MS__&s=__S__&w=__W__&p=__P__&x=__X__");
        String ms = url.substring(url.indexOf("ms=") + 3, url.indexOf("&s="));
        String s = url.substring(url.indexOf("&s=") + 3, url.indexOf("&w="));
        assertEquals(Long.parseLong(ms) / 1000, Long.parseLong(s));
        // For this channel the width is 320, the price the integer 350 and x 12.7 truncated to 12.
        assertEquals("&w=320&p=350&x=12", url.substring(url.indexOf("&w=")));

        d.channelCode = "other";
        d.priceType = 1;
        // After the channel and price type change, price uses the "3.5" string and x keeps its
        // fraction.
        assertEquals("p=3.5&x=12.7", ad.expandUrl("p=__P__&x=__X__"));
        d.channelCode = "pdd";
        assertEquals("p=__P__", ad.expandUrl("p=__P__"));

        d.channelCode = "other";
        ad.interactionInfo.x = 0;
        d.clickCoordType = 1;
        // With x at 0, click-coordinate type 1 writes -999; type 0 leaves the macro in place.
        assertEquals("x=-999", ad.expandUrl("x=__X__"));
        d.clickCoordType = 0;
        assertEquals("x=__X__", ad.expandUrl("x=__X__"));
    }

    @Test
    public void biddingLossFillsStatusTypeAndFailMacros() {
        AdData d = data("bx");
        d.macro.statusMacro = "__ST__";
        d.macro.failMacro = "__F__";
        d.tracking.biddingFailUrls = Arrays.asList("l?st=__ST__&t=__TYPE__&f=__F__&p=__bid_price_plain__");
        d.tracking.biddingSuccessUrls = Arrays.asList("w?st=__ST__&f=__F__");
        ad.onBiddingFail(400, 0, "csj");
        ad.onBiddingFail(400, 2, "csj");
        ad.onBiddingSuccess(380);
        // Loss reason 0 gives type 101 and the adId for the fail macro, reason 2 gives 106 and
        // failValue; both set status 2 and the plain bid price 400. A win sets status 1, leaves
        // the fail macro and makes getBidPrice 380.
        assertEquals(List.of("biddingFail l?st=2&t=101&f=a1&p=400", "biddingFail l?st=2&t=106&f=fv&p=400",
                "biddingSuccess w?st=1&f=__F__"), sent);
        assertEquals(380, ad.getBidPrice());
    }

    @Test
    public void aLossAndAnOppoTapWithoutTheirMacrosStillReport() {
        AdData d = data("oppo");
        d.macro.statusMacro = "__ST__";
        d.tracking.biddingFailUrls = Arrays.asList("l?st=__ST__");
        d.tracking.viewClickUrls = Arrays.asList("c?m=__M__");
        ad.onBiddingFail(400, 0, "csj");
        ad.onViewClick(null, 0);
        // URLs are still reported when their macros are unset or unknown: the loss gets its
        // status, the click keeps __M__ as written.
        assertEquals(List.of("biddingFail l?st=2", "ViewClick c?m=__M__"), sent);
    }

    @Test
    public void videoQuartilesReportOnceEachOnePerProgressCall() {
        AdData d = data("other");
        d.tracking.progress25Urls = Arrays.asList("q25");
        d.tracking.progress50Urls = Arrays.asList("q50");
        d.tracking.progress75Urls = Arrays.asList("q75");
        VideoPlayListener listener = ad.getVideoPlayListener();
        // The first call is already past three quarters, yet each call sends one quartile, in
        // order, and the repeat at the end sends nothing.
        listener.onProgress(8, 80, 10);
        listener.onProgress(9, 90, 10);
        listener.onProgress(10, 100, 10);
        listener.onProgress(10, 100, 10);
        assertEquals(List.of("onVideoProgress 25% q25", "onVideoProgress 50% q50", "onVideoProgress 75% q75"), sent);
        assertEquals("a", DspNativeAd.parseQueryParams("https://r.example/p?sid=a&creative_id=c").get("sid"));
    }
}
