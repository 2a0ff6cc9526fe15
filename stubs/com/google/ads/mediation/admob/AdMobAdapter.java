// Stand-in for the Google Mobile Ads SDK (no ads are served): only what this library calls.
package com.google.ads.mediation.admob;

// The key under which AdMob's own request extras are added.
public class AdMobAdapter {
}
