// Stand-in for the Google Mobile Ads SDK (no ads are served): only what this library calls.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
