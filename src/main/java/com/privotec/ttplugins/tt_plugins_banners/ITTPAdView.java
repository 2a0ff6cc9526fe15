/*
 * Common contract for banner wrappers: exposes the view, loads it, takes listeners, and reports
 * whether it is AdMob-backed, with response info for that case.
 */
package com.privotec.ttplugins.tt_plugins_banners;

import android.view.View;

import com.google.android.gms.ads.ResponseInfo;

public interface ITTPAdView {
    View getAdView();

    void loadAd();

    void setAdUnitId(String adUnitId);

    void setAdListener(TTPAdViewListener adViewListener);

    void setPaidEventListener(TTPAdViewPaidEventListener adViewPaidEventListener);

    ResponseInfo getResponseInfo();

    boolean isAdmob();
}
