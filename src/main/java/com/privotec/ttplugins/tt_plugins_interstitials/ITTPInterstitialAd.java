/*
 * Contract for interstitial wrappers. Callers check the cache state, call cacheAdIfNeeded with
 * load and show callbacks, then call show once the ad is cached. Response info and isAdmob let
 * AdMob-backed implementations expose their response.
 */
package com.privotec.ttplugins.tt_plugins_interstitials;

import com.google.android.gms.ads.ResponseInfo;
import com.privotec.ttplugins.tt_plugins_interstitials.callbacks.TTPInterstitialAdLoadCallback;
import com.privotec.ttplugins.tt_plugins_interstitials.callbacks.TTPInterstitialAdShowCallback;

public interface ITTPInterstitialAd {

    // network or provider name
    String getAdNetwork();

    boolean notCached();

    boolean cached();

    boolean isLoaded();

    void cacheAdIfNeeded(TTPInterstitialAdLoadCallback interstitialAdLoadCallback, TTPInterstitialAdShowCallback interstitialAdShowCallback);

    void show();

    ResponseInfo getResponseInfo();

    boolean isAdmob();
}
