/*
 * Ties one Mintegral rewarded video to the shared Mintegral initialization. cache waits for
 * TTPAdProviders.initMintegral to succeed before the video's cacheAdIfNeeded runs, and show passes
 * the reward listener straight to the video. The load and show callbacks are fixed at cache time,
 * while a reward listener is supplied with each show.
 */
package com.privotec.ttplugins.tt_plugins_rewardedads;

import android.app.Activity;

import com.privotec.ttplugins.adproviders.TTPAdProviders;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdLoadCallback;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdRewardListener;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdShowCallback;

/**
 * The rewarded-video plug-in the app starts: caches the Mintegral rewarded video once Mintegral
 * has initialized, and shows it.
 */
public class TTPRewardedAdsServiceImpl {
    private final Activity mActivity;
    private final String mMintegralAppId;
    private final String mMintegralAppKey;
    private final TTPRewardedVideoAdMintegral mRewardedVideoAd;

    public TTPRewardedAdsServiceImpl(Activity activity, String mintegralAppId, String mintegralAppKey,
                                     String mintegralPlacementId, String mintegralUnitId) {
        mActivity = activity;
        mMintegralAppId = mintegralAppId;
        mMintegralAppKey = mintegralAppKey;
        // One video object is built per plug-in and reused for every cache and show.
        mRewardedVideoAd = new TTPRewardedVideoAdMintegral(mintegralPlacementId, mintegralUnitId, activity);
    }

    public void cache(TTPRewardedAdLoadCallback loadCallback, TTPRewardedAdShowCallback showCallback) {
        // If Mintegral initialization fails, this lambda does not run and no load callback
        // arrives; a later cache call starts the init again.
        TTPAdProviders.INSTANCE.initMintegral(mMintegralAppId, mMintegralAppKey, mActivity, TTPAdProviders.Source.RewardedVideo,
                () -> mRewardedVideoAd.cacheAdIfNeeded(loadCallback, showCallback));
    }

    /**
     * Calling show before anything has been cached records nothing. The listener hears of a reward
     * only when the view completes.
     */
    public void show(TTPRewardedAdRewardListener rewardListener) {
        mRewardedVideoAd.show(rewardListener);
    }
}
