package com.privotec.ttplugins.tt_plugins_interstitials;

/**
 * Where an interstitial stands between caching and showing.
 */
public enum TTPInterstitialStatus {
    NotCached, Caching, Cached, Showing
}
