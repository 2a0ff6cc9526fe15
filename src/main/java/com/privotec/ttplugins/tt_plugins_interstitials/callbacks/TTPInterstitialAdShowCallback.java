/*
 * Receives the display side of an interstitial; every method except sendAnalyticsEvent names the
 * network that served it.
 */
package com.privotec.ttplugins.tt_plugins_interstitials.callbacks;

import com.privotec.ttplugins.adproviders.TTPAdValue;

import org.json.JSONObject;

/**
 * Show events of an interstitial, each with the network that served it.
 */
public interface TTPInterstitialAdShowCallback {
    void sendAnalyticsEvent(String eventName, JSONObject params);

    void onAdShowedFullScreenContent(String adNetwork);

    void onPaidEvent(TTPAdValue ttpAdValue, String adNetwork);

    void onAdDismissedFullScreenContent(String adNetwork);

    /**
     * Called in place of the shown, paid and dismissed callbacks, for example with "Activity is
     * finishing".
     */
    void onAdFailedToShowFullScreenContent(String adNetwork, int errorCode, String errorMsg);

    void onAdClicked(String adNetwork);
}
