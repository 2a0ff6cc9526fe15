/*
 * Drives the three plug-ins end to end with Mintegral initialization succeeding, recording
 * callbacks in an Events list and comparing whole sequences. Static switches on the Mintegral
 * handler classes decide whether an interstitial is clicked or a rewarded view completes. The main
 * looper is idled after each step that posts work, so callbacks land before the next step.
 */
package com.privotec.ttplugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.privotec.ttplugins.adproviders.TTPAdProviders;
import com.privotec.ttplugins.tt_plugins_banners.TTPBanners;
import com.privotec.ttplugins.tt_plugins_interstitials.TTPInterstitialImpl;
import com.privotec.ttplugins.tt_plugins_rewardedads.TTPRewardedAdsServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

// Mintegral init succeeds in every test here, so their order does not matter.
@RunWith(RobolectricTestRunner.class)
public class TTPPluginsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Events events = new Events();

    @After
    public void leaveMintegralGeo() {
        // Leaves the Mintegral geo, so that a test which switched to it does not make later banner
        // tests build a Mintegral banner.
        TTPAdProviders.INSTANCE.updateGeoCode(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the content view's last child because addContentView appends the banner there. The
     * click then feeds the clicked and later events into the list.
     */
    private View startBanner() {
        new TTPBanners(activity, "admob-unit", "app", "key", "placement", "unit", events, events).start();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        banner.performClick();
        return banner;
    }

    /**
     * Both callers register before the looper runs, yet the SDK init is counted once and each
     * completion runs exactly once.
     */
    @Test
    public void mintegralInitRunsOnceAndTellsEveryCallerAfterSuccess() {
        int[] told = new int[2];
        TTPAdProviders.INSTANCE.initMintegral("app", "key", activity, TTPAdProviders.Source.Banners, () -> told[0]++);
        TTPAdProviders.INSTANCE.initMintegral("app", "key", activity, TTPAdProviders.Source.Interstitial, () -> told[1]++);
        idle();
        assertArrayEquals(new int[]{1, 1}, told);
        assertEquals(1, MBridgeSDK.initCalls);
    }

    @Test
    public void admobBannerShowsAndReportsItsEvents() {
        assertTrue(startBanner() instanceof AdView);
        assertEquals(Arrays.asList("loaded admob", "impression", "paid 0 USD", "clicked", "opened", "closed"), events.list);
    }

    @Test
    public void mintegralBannerShowsInMintegralGeo() {
        // "ru" selects the Mintegral geo; this banner reports no impression and no close in the
        // sequence.
        TTPAdProviders.INSTANCE.updateGeoCode("ru");
        assertTrue(startBanner() instanceof MBBannerView);
        assertEquals(Arrays.asList("loaded mintegral", "paid 0 NA", "clicked", "opened"), events.list);
    }

    @Test
    public void interstitialCachesShowsAndCachesAgainAfterDismissal() {
        // Makes the interstitial report a click while shown, which puts "clicked mintegral"
        // between the paid and dismissed lines.
        MBNewInterstitialHandler.clickWhenShown = true;
        TTPInterstitialImpl interstitials = new TTPInterstitialImpl(activity, "app", "key", "placement", "unit");
        interstitials.cache(events, events);
        idle();
        interstitials.show();
        idle();
        // A second cache after dismissal loads again, as the trailing request and loaded lines
        // show.
        interstitials.cache(events, events);
        idle();
        assertEquals(Arrays.asList("request", "loaded mintegral", "analytics MintegralOnShown", "showed mintegral",
                "paid 0 NA mintegral", "clicked mintegral", "dismissed mintegral", "request", "loaded mintegral"), events.list);
    }

    @Test
    public void interstitialThatFailsToShowIsReportedAndCachedAgain() {
        TTPInterstitialImpl interstitials = new TTPInterstitialImpl(activity, "app", "key", "placement", "unit");
        interstitials.cache(events, events);
        idle();
        // Finishing the Activity before show turns the show into a failure with no shown, paid or
        // dismissed lines.
        activity.finish();
        interstitials.show();
        idle();
        interstitials.cache(events, events);
        idle();
        assertEquals(Arrays.asList("request", "loaded mintegral", "show failed Activity is finishing", "request", "loaded mintegral"), events.list);
    }

    @Test
    public void rewardedPaysTheRewardBeforeDismissalOnlyForACompleteView() {
        // The reward type, amount and complete-view switches are read when the video is shown.
        MBRewardVideoHandler.rewardName = "coins";
        MBRewardVideoHandler.rewardAmount = "5";
        MBRewardVideoHandler.completeView = true;
        TTPRewardedAdsServiceImpl rewarded = new TTPRewardedAdsServiceImpl(activity, "app", "key", "placement", "unit");
        rewarded.show(events); // nothing cached yet: nothing happens
        rewarded.cache(events, events);
        idle();
        rewarded.show(events);
        idle();
        // With a complete view, the reward comes after the paid event and before dismissal.
        assertEquals(Arrays.asList("request", "loaded mintegral", "showed mintegral", "paid 0 NA mintegral",
                "reward 5 coins mintegral", "dismissed mintegral"), events.list);

        events.list.clear();
        // With an incomplete view, the list matches the first one except that the reward line is
        // missing.
        MBRewardVideoHandler.completeView = false;
        rewarded.cache(events, events);
        idle();
        rewarded.show(events);
        idle();
        assertEquals(Arrays.asList("request", "loaded mintegral", "showed mintegral", "paid 0 NA mintegral",
                "dismissed mintegral"), events.list);
    }

    @Test
    public void rewardedCachedWhileShowingLoadsOnlyAfterDismissal() {
        MBRewardVideoHandler.completeView = false;
        TTPRewardedAdsServiceImpl rewarded = new TTPRewardedAdsServiceImpl(activity, "app", "key", "placement", "unit");
        // This recorder calls cache from inside its shown callback, while the video is still on
        // screen.
        Events cachingWhenShown = new Events() {
            @Override public void onAdShowedFullScreenContent(String adNetwork, String adId) {
                super.onAdShowedFullScreenContent(adNetwork, adId);
                rewarded.cache(this, this);
            }
        };
        rewarded.cache(cachingWhenShown, cachingWhenShown);
        idle();
        rewarded.show(cachingWhenShown);
        idle();
        rewarded.cache(cachingWhenShown, cachingWhenShown);
        idle();
        // Only one request and load follow dismissal, although cache ran twice after showing
        // started.
        assertEquals(Arrays.asList("request", "loaded mintegral", "showed mintegral", "paid 0 NA mintegral",
                "dismissed mintegral", "request", "loaded mintegral"), cachingWhenShown.list);
    }
}
