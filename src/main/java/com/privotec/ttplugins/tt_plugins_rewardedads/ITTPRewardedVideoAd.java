/*
 * Defines what the plugin needs from a rewarded video ad: status checks, the network that served
 * it, a load-if-needed entry point that takes load and show callbacks, and showing with a reward
 * listener.
 */
package com.privotec.ttplugins.tt_plugins_rewardedads;

import com.google.android.gms.ads.ResponseInfo;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdLoadCallback;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdRewardListener;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdShowCallback;

public interface ITTPRewardedVideoAd {
    boolean loaded();
    boolean cached();
    boolean notCached();
    boolean isAdmob();
    String getAdNetwork();
    ResponseInfo getResponseInfo();
    void cacheAdIfNeeded(TTPRewardedAdLoadCallback callback, TTPRewardedAdShowCallback showCallback);
    void show(TTPRewardedAdRewardListener rewardListener);
}
