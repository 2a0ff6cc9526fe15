/*
 * Starts the ad plug-ins from an Activity and logs every callback they make. onCreate first sets
 * the geo code and consent on the shared TTPAdProviders singleton. It then starts a banner and
 * asks for an interstitial and a rewarded video to be cached, and each plug-in waits for its
 * network's initialization before it loads. The interstitial and the rewarded video are shown from
 * their own onAdLoaded callbacks, so each appears as soon as it has loaded. All output goes
 * through log, and paid events are formatted by paid.
 */
package com.privotec.ttplugins.example;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.ResponseInfo;
import com.privotec.ttplugins.adproviders.TTPAdProviders;
import com.privotec.ttplugins.adproviders.TTPAdValue;
import com.privotec.ttplugins.adproviders.TTPConsentData;
import com.privotec.ttplugins.tt_plugins_banners.TTPAdViewListener;
import com.privotec.ttplugins.tt_plugins_banners.TTPBanners;
import com.privotec.ttplugins.tt_plugins_interstitials.TTPInterstitialImpl;
import com.privotec.ttplugins.tt_plugins_interstitials.callbacks.TTPInterstitialAdLoadCallback;
import com.privotec.ttplugins.tt_plugins_interstitials.callbacks.TTPInterstitialAdShowCallback;
import com.privotec.ttplugins.tt_plugins_rewardedads.TTPRewardedAdsServiceImpl;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdLoadCallback;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdShowCallback;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;

/**
 * The app's part: consent, geo, the three plug-ins, and a log line for every callback.
 */
public class ExampleActivity extends Activity {
    /**
     * Passed as the Mintegral app id and key to all three plug-ins, which hand them to
     * TTPAdProviders.initMintegral when they initialize Mintegral.
     */
    private static final String MINTEGRAL_APP_ID = "example-app-id";
    private static final String MINTEGRAL_APP_KEY = "example-app-key";

    /**
     * Every callback below reports through this one method, and each line is written to standard
     * output with the "[example]" prefix.
     */
    private static void log(String line) {
        System.out.println("[example] " + line);
    }

    /**
     * Formats a paid event as its micro-unit value and currency; for example, 1500 micros in USD
     * reads "1500 micros USD".
     */
    private static String paid(TTPAdValue value) {
        return value.getValueMicros() + " micros " + value.getCurrencyCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The geo code must be set before TTPBanners.start below, because start reads isMintegral
        // once to choose between the Mintegral and the AdMob banner.
        TTPAdProviders.INSTANCE.updateGeoCode("de");
        // TTPConsentData reads a flag as yes only when its value is 1, so keys left out here, such
        // as isUA and isCcpaJurisdiction, are read as no.
        HashMap<String, Integer> privacy = new HashMap<>();
        privacy.put("gotConsent", 1);
        privacy.put("isInEU", 1);
        // Consent is set before any plug-in starts. The lambda runs once for each network the
        // consent is forwarded to, logs all flags but limitData, and the test-device list is
        // empty.
        TTPAdProviders.INSTANCE.setConsent(TTPAdProviders.Source.Banners, this, new TTPConsentData(privacy),
                Collections.emptyList(), (network, personalized, underAge, limitData) ->
                        log("consent forwarded to " + network + ": personalized=" + personalized + " underAge=" + underAge));

        // The first string is the AdMob unit id, and the last two are the Mintegral placement and
        // unit ids. Nothing loads until start is called at the end of this expression.
        new TTPBanners(this, "example-banner-unit", MINTEGRAL_APP_ID, MINTEGRAL_APP_KEY, "banner-placement", "banner-unit",
                new TTPAdViewListener() {
                    @Override public void onAdLoaded(String adNetwork) { log("banner loaded from " + adNetwork); }
                    @Override public void onAdFailedToLoad(String msg, ResponseInfo responseInfo) { log("banner failed: " + msg); }
                    @Override public void onAdClosed() { log("banner closed"); }
                    @Override public void onAdOpened() { log("banner opened"); }
                    @Override public void onAdClicked() { log("banner clicked"); }
                    @Override public void onAdImpression() { log("banner impression"); }
                },
                value -> log("banner paid " + paid(value))).start();

        // The constructor builds its Mintegral interstitial right away, but nothing is requested
        // until cache is called.
        TTPInterstitialImpl interstitials = new TTPInterstitialImpl(this, MINTEGRAL_APP_ID, MINTEGRAL_APP_KEY, "inter-placement", "inter-unit");
        // cache waits for the shared Mintegral initialization and then has the interstitial cache
        // itself with these two callbacks, which stay in use for the show as well.
        interstitials.cache(new TTPInterstitialAdLoadCallback() {
            @Override public void onRequest() { log("interstitial requested"); }
            @Override public void onAdLoaded(ResponseInfo responseInfo, String adNetwork) {
                log("interstitial loaded from " + adNetwork);
                // The interstitial is shown as soon as it has loaded, and the show callbacks below
                // then report the display.
                interstitials.show();
            }
            @Override public void onAdFailedToLoad(int errorCode, String errorMsg, ResponseInfo responseInfo, String adNetwork) {
                log("interstitial failed: " + errorMsg);
            }
        }, new TTPInterstitialAdShowCallback() {
            // Analytics events from the show path are logged by name only, and their JSON
            // parameters are not printed.
            @Override public void sendAnalyticsEvent(String eventName, JSONObject params) { log("interstitial analytics event " + eventName); }
            @Override public void onAdShowedFullScreenContent(String adNetwork) { log("interstitial shown by " + adNetwork); }
            @Override public void onPaidEvent(TTPAdValue value, String adNetwork) { log("interstitial paid " + paid(value)); }
            @Override public void onAdDismissedFullScreenContent(String adNetwork) { log("interstitial dismissed"); }
            @Override public void onAdClicked(String adNetwork) { log("interstitial clicked"); }
            @Override public void onAdFailedToShowFullScreenContent(String adNetwork, int errorCode, String errorMsg) {
                log("interstitial failed to show: " + errorMsg);
            }
        });

        // Built the same way as the interstitial plug-in, with its own Mintegral placement and
        // unit ids.
        TTPRewardedAdsServiceImpl rewarded = new TTPRewardedAdsServiceImpl(this, MINTEGRAL_APP_ID, MINTEGRAL_APP_KEY, "rv-placement", "rv-unit");
        rewarded.cache(new TTPRewardedAdLoadCallback() {
            @Override public void onRequest() { log("rewarded video requested"); }
            @Override public void onAdLoaded(ResponseInfo responseInfo, String adNetwork) {
                log("rewarded video loaded from " + adNetwork);
                // The reward listener is given at show time, not at cache time. It receives the
                // amount and type as strings with the serving network, and under ExampleLauncher's
                // settings it fires because the view completes.
                rewarded.show((amount, type, network) -> log("reward earned: " + amount + " " + type + " from " + network));
            }
            @Override public void onAdFailedToLoad(int errorCode, String errorMsg, ResponseInfo responseInfo, String adNetwork) {
                log("rewarded video failed: " + errorMsg);
            }
        }, new TTPRewardedAdShowCallback() {
            // Rewarded show callbacks also carry an ad id, which this example does not log.
            @Override public void onAdShowedFullScreenContent(String adNetwork, String adId) { log("rewarded video shown by " + adNetwork); }
            @Override public void onPaidEvent(TTPAdValue value, String adNetwork) { log("rewarded video paid " + paid(value)); }
            @Override public void onAdDismissedFullScreenContent(String adNetwork, String adId) { log("rewarded video dismissed"); }
            @Override public void onAdFailedToShowFullScreenContent(String adNetwork, String adId, int errorCode, String errorMsg) {
                log("rewarded video failed to show: " + errorMsg);
            }
        });
    }
}
