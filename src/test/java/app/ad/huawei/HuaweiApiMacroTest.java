/*
 * Checks HuaweiApi's URL building without a network: an anonymous subclass records each reportUrl
 * call as "event url". Tests set eventInfo or adMaterial directly, call replaceMacros, handleClick
 * or the bid notices, and compare the recorded strings.
 */
package app.ad.huawei;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.ad.huawei.HuaweiAdResponse.AdData.AdMaterial;

/** Huawei's tracking-macro and auction-notice rules, as the URLs HuaweiApi sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class HuaweiApiMacroTest {
    private final List<String> sent = new ArrayList<>();
    private final HuaweiApi api = new HuaweiApi() {
        @Override
        public void reportUrl(String url, String event, Map<String, String> headers) {
            sent.add(event + " " + url);
        }
    };

    /**
     * Builds a tracking event; a null urls array stays null, so an event with no list differs from
     * one with an empty entry.
     */
    private static AdMaterial.TrackEvent event(String type, String... urls) {
        AdMaterial.TrackEvent e = new AdMaterial.TrackEvent();
        e.type = type;
        e.urls = urls == null ? null : Arrays.asList(urls);
        return e;
    }

    @Test
    public void tapFillsTouchMacrosTruncatedAndShakeLeavesThem() {
        api.eventInfo.width = 320;
        api.eventInfo.height = 50;
        api.eventInfo.downX = 123.7f;
        api.eventInfo.upY = 9.9f;
        api.eventInfo.downTime = 1000L;
        String url = "t?w=__HW_W__&x=__HW_DOWN_X__&y=__HW_UP_Y__&t=__HW_DOWN_TIME__&d=__HW_DENSITY__&s=__HW_SLD__&x2=__HW_DOWN_X__";
        // Touch coordinates are truncated, not rounded: 123.7 becomes 123 and 9.9 becomes 9. Every
        // occurrence of a macro is replaced, and the slide macro gives 0 while clickType is at its
        // default.
        assertEquals("t?w=320&x=123&y=9&t=1000&d=" + com.evveza.common.util.Util.Size.getDensity() + "&s=0&x2=123",
                api.replaceMacros(url));
        // With clickType 2 the touch macros are left as they are and only the slide macro takes
        // the value 2; a null URL gives an empty string.
        api.eventInfo.clickType = 2;
        assertEquals("t?w=320&x=__HW_DOWN_X__&s=2", api.replaceMacros("t?w=__HW_W__&x=__HW_DOWN_X__&s=__HW_SLD__"));
        assertEquals("", api.replaceMacros(null));
    }

    @Test
    public void clickReportsOnlyTheFirstClickEventWithUrls() {
        api.adMaterial = new AdMaterial();
        // Of the three click events, the one with null urls is skipped and the first with urls is
        // used. Its empty entry is not sent, and the later click c2 is not reported.
        api.adMaterial.trackEvents = Arrays.asList(event("imp", "i"), event("click", (String[]) null),
                event("click", "c1?s=__HW_SLD__", ""), event("click", "c2"));
        api.handleClick(null, 0);
        assertEquals(List.of("onAdViewClick c1?s=0"), sent);
    }

    @Test
    public void auctionNoticesFillLossCodePriceWinnerAndWinPrice() {
        api.adMaterial = new AdMaterial();
        api.adMaterial.ecpm = 12.5;
        api.adMaterial.biddingFailUrl = "f?l=AUCTION_LOSS&p=AUCTION_PRICE&c=AUCTION_CURRENCY&w=AUCTION_CP_ID";
        api.adMaterial.biddingSuccessUrl = "s?l=AUCTION_LOSS&p=AUCTION_PRICE";
        // Fail prices are divided by 100: 1234 becomes 12.34 and 99 becomes 0.99. Loss code 1 maps
        // to 103 and 0 to 102, and an empty winner leaves AUCTION_CP_ID unfilled. A success price
        // of 0 falls back to ecpm 12.5, printed as 12.50, and 800 gives 8.00.
        api.notifyBidFail(1234, 1, "csj");
        api.notifyBidFail(99, 0, "");
        api.notifyBidSuccess(0);
        api.notifyBidSuccess(800);
        assertEquals(List.of(
                "biddingFail f?l=103&p=12.34&c=CNY&w=csj",
                "biddingFail f?l=102&p=0.99&c=CNY&w=AUCTION_CP_ID",
                "biddingSuccess s?l=0&p=12.50",
                "biddingSuccess s?l=0&p=8.00"), sent);
    }
}
