package com.privotec.ttplugins.tt_plugins_rewardedads;

/**
 * Where a rewarded ad stands between caching and showing.
 */
public enum TTPRewardedAdsStatus {
    NotCached, Caching, Cached, Showing
}
