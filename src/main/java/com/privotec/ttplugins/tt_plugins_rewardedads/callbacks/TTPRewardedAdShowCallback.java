package com.privotec.ttplugins.tt_plugins_rewardedads.callbacks;

import com.privotec.ttplugins.adproviders.TTPAdValue;

/**
 * Show events of a rewarded ad; adId ties them to one load.
 */
public interface TTPRewardedAdShowCallback {
    void onAdShowedFullScreenContent(String adNetwork, String adId);

    void onPaidEvent(TTPAdValue ttpAdValue, String adNetwork);

    void onAdDismissedFullScreenContent(String adNetwork, String adId);

    void onAdFailedToShowFullScreenContent(String adNetwork, String adId, int errorCode, String errorMsg);
}
