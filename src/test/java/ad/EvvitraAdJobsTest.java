/*
 * Robolectric tests that drive a reward video, a splash ad and a feed ad through their loaders and
 * record every callback as a string in one ordered list. Each test then asserts the exact list, so
 * a missing, extra or reordered callback fails it. Each flow is expected to finish within the call
 * that starts it, except the feed icon, which is waited for on the main looper.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.ad.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ad.evveza.mix.MixVideoFeedAd;
import ad.evvitra.splash.EvvitraSplashLoader;
import adsdk.core.ad.base.listener.mix.MixAdListener;
import adsdk.core.ad.platform.vlion.FeedAdContract;
import adsdk.core.ad.base.listener.load.AdLoadCallback;
import adsdk.core.ad.base.response.splash.ListenTtsCallback;
import adsdk.core.ad.base.response.splash.SplashAdCallback;
import adsdk.core.ad.base.slot.AdSlot;
import app.ad.config.base.ads.feed.AdEventDispatcher;
import app.ad.config.base.ads.feed.BaseFeedAd;
import app.ad.config.base.ads.feed.FeedAdListener;
import app.ad.feed.FeedAdLoader;
import app.ad.feed.FeedNativeAd;
import app.core.ad.api.listener.reward.RewardAdListener;
import app.main.ad.load.reward.request.RewardAdRequest;
import app.main.ad.util.RewardParamBuilder;
import core.app.ad.loader.event.RewardStateEvent;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvvitraAdJobsTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Records "load-callback", a string no assertion expects, so any call to this callback makes
     * the exact-list checks fail.
     */
    private final AdLoadCallback noLoadCallback = (code, message, slot) -> events.add("load-callback");

    /**
     * Subscribed only while the reward shows; records the event's success flag and trace.
     */
    @Subscribe
    public void onRewardState(RewardStateEvent event) {
        events.add("state:" + event.isSuccess() + ":" + event.getTrace());
    }

    /** A screen's reward request (site 24) loads through the Evvitra loader, shows, and rewards. */
    @Test
    public void rewardVideoReachesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The extra is built from the same 7 and 3 given to the request and must come back
        // unchanged as the state event's trace.
        String extra = RewardParamBuilder.build(7, 3);
        RewardAdRequest request = new RewardAdRequest(24, 7, 3, extra);
        request.setListener(new RewardAdListener() {
            @Override
            public void onReward(Context context, AdSlot slot) {
                events.add("reward:" + slot.getSlotId() + ":" + (context == activity));
            }

            @Override
            public void onError(int code, String message) {
                events.add("error");
            }

            @Override
            public void onAdExposed() {
                events.add("exposed");
            }

            @Override
            public void onAdClose(boolean hasReward, boolean isInsert) {
                events.add("close:" + hasReward);
            }
        });
        EventBus.getDefault().register(this);
        // Unregistering in finally keeps the test off the default bus, which outlives this test,
        // even when show throws.
        try {
            request.show(activity);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Order checked: exposure, reward with slot id 24 (the request's site) and the activity as
        // its context, close with the reward, then the state event carrying the extra.
        assertEquals(List.of("exposed", "reward:24:true", "close:true", "state:true:" + extra), events);
    }

    /** A splash ad loads into the bus, shows in its container, and its close callback is reached. */
    @Test
    public void splashLoadsShowsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        ListenTtsCallback shown = new ListenTtsCallback() {
            @Override
            public void onAdShow() {
                events.add("shown");
            }

            @Override
            public void onAdClose() {
                events.add("closed");
            }
        };
        // The loaded ad's adType must be 10, the slot's second argument.
        new EvvitraSplashLoader().load(new AdSlot(1, 10, "splash-1"), noLoadCallback, new SplashBus() {
            @Override
            public void onSplashLoaded(SplashAdCallback<?> ad) {
                events.add("loaded:" + ad.adType);
                // Showing from inside the loaded callback puts "shown" and "closed" after
                // "loaded".
                ad.showSplashAd(container, shown);
            }
        });
        assertEquals(List.of("loaded:10", "shown", "closed"), events);
        // The splash view is the container's first child, a TextView titled with the slot id.
        assertEquals("Splash ad splash-1", ((TextView) container.getChildAt(0)).getText().toString());
    }

    /** A request without a slot id fails in the stand-in; the failure reaches the bus. */
    @Test
    public void loadWithoutSlotIdReachesFailure() {
        // A slot built without arguments has no slot id; the failure goes to the bus's
        // onLoadFailed, not to noLoadCallback.
        new EvvitraSplashLoader().load(new AdSlot(), noLoadCallback, new SplashBus() {
            @Override
            public void onSplashLoaded(SplashAdCallback<?> ad) {
                events.add("loaded");
            }
        });
        assertEquals(1, events.size());
        // The bus prefixes "failed:", so the message itself must begin with "code:40001".
        assertTrue(events.get(0), events.get(0).startsWith("failed:code:40001"));
    }

    /** A feed ad loads, binds into the mixed feed template, and reports its exposure and click. */
    @Test
    public void feedAdBindsIntoItsView() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<BaseFeedAd<?, ?>> loaded = new ArrayList<>();
        new FeedAdLoader().load(new AdSlot(5, 2, "feed-5"), noLoadCallback, new FeedAdListener() {
            @Override
            public void onAdLoaded(BaseFeedAd<?, ?> ad) {
                loaded.add(ad);
            }

            @Override
            public void onAdsLoaded(List<AdEventDispatcher> ads) {
            }

            @Override
            public void onLoadFailed(int code, String message, AdSlot slot) {
                events.add("failed");
            }
        });
        // A 4×4 red PNG in the cache dir becomes the ad's brand icon address, so the icon load can
        // be checked by pixel colour.
        File icon = new File(activity.getCacheDir(), "icon.png");
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(icon)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((FeedNativeAd) loaded.get(0)).ad.brandUrl = Uri.fromFile(icon).toString();
        MixVideoFeedAd template = new MixVideoFeedAd(activity, (FeedAdContract) loaded.get(0), new MixAdListener() {
            @Override
            public void onAdExposed() {
                events.add("exposed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }
        });
        // onShow reports the exposure and the title click reports the click, in that order.
        template.onShow();
        TextView title = template.rootView.findViewById(R.id.ad_mix_title);
        title.performClick();
        assertEquals("Feed ad feed-5", title.getText().toString());
        assertEquals(View.GONE, template.videoContainer.getVisibility());
        assertEquals(List.of("exposed", "clicked"), events);
        // the ad's icon address is loaded into the template's icon
        activity.setContentView(template.rootView);
        ImageView iconView = template.rootView.findViewById(R.id.ad_mix_icon);
        // The icon is not set at once; this runs the main looper until the icon view holds a
        // bitmap whose corner pixel is red.
        MainLooper.runUntil(() -> iconView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) iconView.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
    }

    /**
     * Inner class so failures land in this test's events list as "failed:" plus the message; each
     * test supplies only onSplashLoaded.
     */
    private abstract class SplashBus implements adsdk.core.ad.base.response.splash.EventBus {
        @Override
        public void onLoadFailed(int code, String message, AdSlot slot) {
            events.add("failed:" + message);
        }
    }
}
