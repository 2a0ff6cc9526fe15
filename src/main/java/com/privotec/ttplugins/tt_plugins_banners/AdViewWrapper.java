/*
 * Wraps a Google Mobile Ads AdView behind the ITTPAdView interface. The wrapper is the view's own
 * AdListener, so each banner event arrives in the overridden callbacks. When a TTPAdViewListener
 * has been set, the event is passed on with the mediation network name or error details added.
 * Paid events skip these callbacks and go straight from the AdView to the paid-event listener as
 * TTPAdValue objects. setAdUnitId must run before loadAd, since AdView needs an ad unit before it
 * loads.
 */
package com.privotec.ttplugins.tt_plugins_banners;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.privotec.ttplugins.adproviders.TTPAdProviders;
import com.privotec.ttplugins.adproviders.TTPAdValue;
import com.privotec.ttplugins.ttpcore.common.TTPUtils;

public class AdViewWrapper extends AdListener implements ITTPAdView {

    private static final String TAG = AdViewWrapper.class.getSimpleName();
    private final AdView mAdView;
    private TTPAdViewListener mAdViewListener;

    /**
     * The view gets a transparent background and the given size; the ad unit is not set here.
     */
    public AdViewWrapper(Activity activity, AdSize adSize) {
        mAdView = new AdView(activity);
        mAdView.setAdListener(this);
        mAdView.setBackgroundColor(Color.TRANSPARENT);
        mAdView.setAdSize(adSize);
    }

    @Override
    public AdView getAdView() {
        return mAdView;
    }

    @Override
    public void loadAd() {
        // The request is built by TTPAdProviders instead of a plain AdRequest.Builder, so any
        // extras it adds go with every load.
        AdRequest adRequest = TTPAdProviders.INSTANCE.createAdRequestWithExtras();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void setAdUnitId(String adUnitId) {
        mAdView.setAdUnitId(adUnitId);
    }

    @Override
    public void setAdListener(TTPAdViewListener adViewListener) {
        mAdViewListener = adViewListener;
    }

    @Override
    public void setPaidEventListener(TTPAdViewPaidEventListener adViewPaidEventListener) {
        // Each AdValue is copied into a TTPAdValue with its micros, currency and precision; a
        // later call replaces the AdView's previous paid listener.
        mAdView.setOnPaidEventListener(adValue -> adViewPaidEventListener.onPaidEvent(new TTPAdValue(adValue)));
    }

    @Override
    public ResponseInfo getResponseInfo() {
        return mAdView.getResponseInfo();
    }

    @Override
    public boolean isAdmob() {
        return true;
    }

    /**
     * Returns null when no response is available yet, for example before the first load finishes.
     */
    private String getMediationAdapterClassName() {
        String adapterClassName = null;
        if (mAdView == null) {
            return adapterClassName;
        }
        else {
            if (mAdView.getResponseInfo() != null) {
                adapterClassName = mAdView.getResponseInfo().getMediationAdapterClassName();
            }
        }
        return adapterClassName;
    }

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "onAdLoaded::");
        if (mAdViewListener != null) {
            // The adapter class name, which may be null, is converted by TTPUtils into the network
            // name that is passed on.
            String adNetwork = TTPUtils.convertAdMobMedName(getMediationAdapterClassName());
            mAdViewListener.onAdLoaded(adNetwork);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d(TAG, "onAdFailedToLoad::");
        if (mAdViewListener != null) {
            mAdViewListener.onAdFailedToLoad(loadAdError.getMessage(), loadAdError.getResponseInfo());
        }
    }

    @Override
    public void onAdClosed() {
        Log.d(TAG, "onAdClosed::");
        if (mAdViewListener != null) {
            mAdViewListener.onAdClosed();
        }
    }

    @Override
    public void onAdOpened() {
        Log.d(TAG, "onAdOpened::");
        if (mAdViewListener != null) {
            mAdViewListener.onAdOpened();
        }
    }

    @Override
    public void onAdClicked() {
        Log.d(TAG, "onAdClicked::");
        if (mAdViewListener != null) {
            mAdViewListener.onAdClicked();
        }
    }

    @Override
    public void onAdImpression() {
        Log.d(TAG, "onAdImpression::");
        if (mAdViewListener != null) {
            mAdViewListener.onAdImpression();
        }
    }
}
