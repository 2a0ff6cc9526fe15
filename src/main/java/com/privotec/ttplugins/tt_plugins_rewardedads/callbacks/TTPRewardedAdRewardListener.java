/*
 * Receives the reward granted once a user completes a rewarded ad.
 */
package com.privotec.ttplugins.tt_plugins_rewardedads.callbacks;

public interface TTPRewardedAdRewardListener {
    void onUserEarnedReward(String amount, String type, String adNetwork);
}
