package com.privotec.ttplugins.tt_plugins_rewardedads.callbacks;

import com.google.android.gms.ads.ResponseInfo;

/**
 * Load events of a rewarded ad; responseInfo is null for non-AdMob networks.
 */
public interface TTPRewardedAdLoadCallback {
    void onRequest();

    void onAdLoaded(ResponseInfo responseInfo, String adNetwork);

    void onAdFailedToLoad(int errorCode, String errorMsg, ResponseInfo responseInfo, String adNetwork);
}
