package com.privotec.ttplugins.tt_plugins_interstitials.callbacks;

import com.google.android.gms.ads.ResponseInfo;

/**
 * Load events of an interstitial; responseInfo is null for non-AdMob networks.
 */
public interface TTPInterstitialAdLoadCallback {
    void onRequest();

    void onAdLoaded(ResponseInfo responseInfo, String adNetwork);

    void onAdFailedToLoad(int errorCode, String errorMsg, ResponseInfo responseInfo, String adNetwork);
}
