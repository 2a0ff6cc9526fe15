/*
 * Ties one Mintegral interstitial to the shared Mintegral initialization. cache defers the
 * interstitial's cacheAdIfNeeded until TTPAdProviders.initMintegral reports success, and show
 * forwards straight to the interstitial. Both callbacks are handed over at cache time, so show
 * takes no arguments.
 */
package com.privotec.ttplugins.tt_plugins_interstitials;

import android.app.Activity;

import com.privotec.ttplugins.adproviders.TTPAdProviders;
import com.privotec.ttplugins.tt_plugins_interstitials.callbacks.TTPInterstitialAdLoadCallback;
import com.privotec.ttplugins.tt_plugins_interstitials.callbacks.TTPInterstitialAdShowCallback;

/**
 * The interstitials plug-in the app starts: caches the Mintegral interstitial once Mintegral has
 * initialized, and shows it.
 */
public class TTPInterstitialImpl {
    private final Activity mActivity;
    private final String mMintegralAppId;
    private final String mMintegralAppKey;
    private final TTPInterstitialAdMintegral mInterstitialAd;

    public TTPInterstitialImpl(Activity activity, String mintegralAppId, String mintegralAppKey,
                               String mintegralPlacementId, String mintegralUnitId) {
        mActivity = activity;
        mMintegralAppId = mintegralAppId;
        mMintegralAppKey = mintegralAppKey;
        // One interstitial is built per plug-in and reused for every cache and show.
        mInterstitialAd = new TTPInterstitialAdMintegral(mintegralPlacementId, mintegralUnitId, activity);
    }

    public void cache(TTPInterstitialAdLoadCallback loadCallback, TTPInterstitialAdShowCallback showCallback) {
        // If Mintegral initialization fails, this lambda does not run and no load callback
        // arrives; the next cache call starts the init again.
        TTPAdProviders.INSTANCE.initMintegral(mMintegralAppId, mMintegralAppKey, mActivity, TTPAdProviders.Source.Interstitial,
                () -> mInterstitialAd.cacheAdIfNeeded(loadCallback, showCallback));
    }

    /**
     * On a finishing Activity, the show is reported as a failure through the show callback that
     * was given to cache.
     */
    public void show() {
        mInterstitialAd.show();
    }
}
