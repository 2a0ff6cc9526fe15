/*
 * Implements every app-facing listener of the three plug-ins in one recorder. A test can pass the
 * same object as the load, show, paid and reward callback and then compare one ordered list of
 * strings. Overloads that share a name across interfaces, such as onAdLoaded or onPaidEvent,
 * differ only in their parameter lists, and several of them write the same text.
 */
package com.privotec.ttplugins;

import com.google.android.gms.ads.ResponseInfo;
import com.privotec.ttplugins.adproviders.TTPAdValue;
import com.privotec.ttplugins.tt_plugins_banners.TTPAdViewListener;
import com.privotec.ttplugins.tt_plugins_banners.TTPAdViewPaidEventListener;
import com.privotec.ttplugins.tt_plugins_interstitials.callbacks.TTPInterstitialAdLoadCallback;
import com.privotec.ttplugins.tt_plugins_interstitials.callbacks.TTPInterstitialAdShowCallback;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdLoadCallback;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdRewardListener;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdShowCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Records, in order, every callback that the plug-ins give the app.
 */
public class Events implements TTPAdViewListener, TTPAdViewPaidEventListener,
        TTPInterstitialAdLoadCallback, TTPInterstitialAdShowCallback,
        TTPRewardedAdLoadCallback, TTPRewardedAdShowCallback, TTPRewardedAdRewardListener {
    /**
     * Public so tests can assert on it directly and clear it between phases.
     */
    public final List<String> list = new ArrayList<>();

    /**
     * Banner loads name the network, as in "loaded admob", which is the same text the full-screen
     * onAdLoaded overload writes.
     */
    @Override public void onAdLoaded(String adNetwork) { list.add("loaded " + adNetwork); }
    @Override public void onAdFailedToLoad(String msg, ResponseInfo responseInfo) { list.add("failed " + msg); }
    @Override public void onAdClosed() { list.add("closed"); }
    @Override public void onAdOpened() { list.add("opened"); }
    @Override public void onAdClicked() { list.add("clicked"); }
    @Override public void onAdImpression() { list.add("impression"); }
    /**
     * Banner paid events carry no network, so the line holds only micros and currency, as in "paid
     * 0 USD".
     */
    @Override public void onPaidEvent(TTPAdValue value) { list.add("paid " + value.getValueMicros() + " " + value.getCurrencyCode()); }

    @Override public void onRequest() { list.add("request"); }
    @Override public void onAdLoaded(ResponseInfo responseInfo, String adNetwork) { list.add("loaded " + adNetwork); }
    /**
     * Keeps code, message and network, as in "failed 0 SDK not initialized mintegral".
     */
    @Override public void onAdFailedToLoad(int code, String msg, ResponseInfo responseInfo, String adNetwork) { list.add("failed " + code + " " + msg + " " + adNetwork); }

    @Override public void sendAnalyticsEvent(String eventName, JSONObject params) { list.add("analytics " + eventName); }
    @Override public void onAdShowedFullScreenContent(String adNetwork) { list.add("showed " + adNetwork); }
    @Override public void onPaidEvent(TTPAdValue value, String adNetwork) { list.add("paid " + value.getValueMicros() + " " + value.getCurrencyCode() + " " + adNetwork); }
    @Override public void onAdDismissedFullScreenContent(String adNetwork) { list.add("dismissed " + adNetwork); }
    @Override public void onAdClicked(String adNetwork) { list.add("clicked " + adNetwork); }
    /**
     * Keeps only the message, as in "show failed Activity is finishing", and drops network and
     * code.
     */
    @Override public void onAdFailedToShowFullScreenContent(String adNetwork, int code, String msg) { list.add("show failed " + msg); }

    /**
     * The rewarded overloads ignore adId and write the same lines as the interstitial ones.
     */
    @Override public void onAdShowedFullScreenContent(String adNetwork, String adId) { list.add("showed " + adNetwork); }
    @Override public void onAdDismissedFullScreenContent(String adNetwork, String adId) { list.add("dismissed " + adNetwork); }
    @Override public void onAdFailedToShowFullScreenContent(String adNetwork, String adId, int code, String msg) { list.add("show failed " + msg); }
    /**
     * Writes amount, type and network, as in "reward 5 coins mintegral".
     */
    @Override public void onUserEarnedReward(String amount, String type, String adNetwork) { list.add("reward " + amount + " " + type + " " + adNetwork); }
}
