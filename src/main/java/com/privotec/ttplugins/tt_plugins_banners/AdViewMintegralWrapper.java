/*
 * Adapts an MBridge SDK banner view to the ITTPAdView interface so callers can handle it like the
 * AdMob banner. The constructor builds and configures the view and registers this object as its
 * BannerAdListener. SDK events therefore come back through the callback methods here, which
 * forward them to the TTPAdViewListener and paid-event listener set afterwards.
 */
package com.privotec.ttplugins.tt_plugins_banners;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.ResponseInfo;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.privotec.ttplugins.adproviders.TTPAdValue;

public class AdViewMintegralWrapper implements ITTPAdView, BannerAdListener {

    private static final String TAG = AdViewMintegralWrapper.class.getSimpleName();
    private final MBBannerView mAdView;
    private TTPAdViewListener mAdViewListener;
    private TTPAdViewPaidEventListener mAdViewPaidEventListener;

    /**
     * Placement and unit IDs are fixed here, auto refresh is set to 0 and the close button is
     * hidden before the listener is attached.
     */
    public AdViewMintegralWrapper(Activity activity, String placementId, String unitId) {
        mAdView = new MBBannerView(activity);
        mAdView.init(new BannerSize(3, 0, 0), placementId, unitId);
        mAdView.setRefreshTime(0); // Set Auto Refresh Time
        mAdView.setAllowShowCloseBtn(false); // Set whether to show the close button
        mAdView.setBannerAdListener(this);
    }

    @Override
    public MBBannerView getAdView() {
        return mAdView;
    }

    @Override
    public void loadAd() {
        mAdView.load();
    }

    /**
     * Left empty because the IDs were already passed to init in the constructor.
     */
    @Override
    public void setAdUnitId(String adUnitId) {

    }

    @Override
    public void setAdListener(TTPAdViewListener adViewListener) {
        mAdViewListener = adViewListener;
    }

    @Override
    public void setPaidEventListener(TTPAdViewPaidEventListener adViewPaidEventListener) {
        mAdViewPaidEventListener = adViewPaidEventListener;
    }

    /**
     * Always null because no AdMob response exists for this network; onLoadFailed passes null in
     * the same way.
     */
    @Override
    public ResponseInfo getResponseInfo() {
        return null;
    }

    @Override
    public boolean isAdmob() {
        return false;
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
        Log.e(TAG, "onLoadFailed:" + s);
        if (mAdViewListener != null) {
            mAdViewListener.onAdFailedToLoad(s, null);
        }
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onLoadSuccessed:"+ mBridgeIds.toString());
        if (mAdViewListener != null) {
            mAdViewListener.onAdLoaded("mintegral");
        }
    }

    /**
     * The SDK gives no revenue figure here, so a placeholder TTPAdValue (0 micros, currency "NA")
     * is sent. setPaidEventListener must have been called before the first impression. The
     * TTPAdViewListener's onAdImpression is not called.
     */
    @Override
    public void onLogImpression(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onLogImpression");
        mAdViewPaidEventListener.onPaidEvent(new TTPAdValue());
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onAdClick");
        if (mAdViewListener != null) {
            mAdViewListener.onAdClicked();
        }
    }

    /**
     * Leaving the app is reported to the listener as onAdOpened.
     */
    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {
        Log.d(TAG, "leave app");
        if (mAdViewListener != null) {
            mAdViewListener.onAdOpened();
        }
    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {
        Log.d(TAG, "showFullScreen");
    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {
        Log.d(TAG, "closeFullScreen");
    }

    @Override
    public void onCloseBanner(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onCloseBanner");
    }
}
