/*
 * Checks what happens when Mintegral initialization fails. Callers of initMintegral are never
 * told, each new caller starts another init, and the interstitial and rewarded video report a load
 * failure when asked to cache before init. Each step idles the main looper so that posted
 * callbacks run before the assertions.
 */
package com.privotec.ttplugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;
import com.privotec.ttplugins.adproviders.TTPAdProviders;
import com.privotec.ttplugins.tt_plugins_interstitials.TTPInterstitialAdMintegral;
import com.privotec.ttplugins.tt_plugins_rewardedads.TTPRewardedVideoAdMintegral;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

// Mintegral init never succeeds in this class (a JVM of its own), so the order of tests does not
// matter.
@RunWith(RobolectricTestRunner.class)
public class MintegralInitFailureTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh Activity and
     * recorder.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Events events = new Events();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterAFailedInitEveryCallerKeepsWaitingAndTheNextCallerRetries() {
        int[] told = new int[1];
        TTPAdProviders.INSTANCE.initMintegral("app", "", activity, TTPAdProviders.Source.Banners, () -> told[0]++);
        idle();
        TTPAdProviders.INSTANCE.initMintegral("", "key", activity, TTPAdProviders.Source.Interstitial, () -> told[0]++);
        idle();
        // Neither completion ran, yet init was started twice, so the failed first init did not
        // stop the second caller from trying again.
        assertEquals(0, told[0]);
        assertEquals(2, MBridgeSDK.initCalls);
    }

    @Test
    public void aLoadBeforeInitFailsAndTheNextCacheRetries() {
        TTPInterstitialAdMintegral interstitial = new TTPInterstitialAdMintegral("placement", "unit", activity);
        TTPRewardedVideoAdMintegral rewarded = new TTPRewardedVideoAdMintegral("placement", "unit", activity);
        for (int i = 0; i < 2; i++) {
            interstitial.cacheAdIfNeeded(events, events);
            rewarded.cacheAdIfNeeded(events, events);
            idle();
        }
        // Each loop round writes this block: both requests, then both failures. One failure names
        // mintegral, and the other names admob-unknown, which TTPUtils.convertAdMobMedName gives
        // for a null or unknown adapter name. Two rounds repeat the block, showing that a failed
        // load does not block the next cache.
        String[] attempt = {"request", "request", "failed 0 SDK not initialized mintegral", "failed 0 SDK not initialized admob-unknown"};
        assertEquals(Arrays.asList(attempt[0], attempt[1], attempt[2], attempt[3], attempt[0], attempt[1], attempt[2], attempt[3]), events.list);
    }
}
