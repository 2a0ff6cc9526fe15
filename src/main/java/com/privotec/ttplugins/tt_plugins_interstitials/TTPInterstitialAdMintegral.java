/*
 * Loads and shows a full-screen ad through the MBridge SDK behind the ITTPInterstitialAd
 * interface. cacheAdIfNeeded checks the keys and state. cacheAd then stores the load and show
 * callbacks and, on the UI thread, creates a fresh handler whose listener is this object. The SDK
 * calls back the NewInterstitialListener methods, which update mStatus and the handler and report
 * to the stored callbacks. show must come after a cacheAd call, because the show callback is only
 * set there.
 */
package com.privotec.ttplugins.tt_plugins_interstitials;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.ResponseInfo;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.privotec.ttplugins.adproviders.TTPAdValue;
import com.privotec.ttplugins.tt_plugins_interstitials.callbacks.TTPInterstitialAdLoadCallback;
import com.privotec.ttplugins.tt_plugins_interstitials.callbacks.TTPInterstitialAdShowCallback;

import org.json.JSONObject;

/**
 * Mintegral interstitial. Status moves NotCached, Caching, Cached, Showing, and back to NotCached
 * on close. A failed load or show also returns to NotCached.
 */
public class TTPInterstitialAdMintegral implements ITTPInterstitialAd, NewInterstitialListener {
    private static final String TAG = TTPInterstitialAdMintegral.class.getSimpleName();
    private final Activity mActivity;
    private final String mMintegralPlacementId;
    private final String mMintegralUnitId;
    /**
     * Read by notCached and cached; written by cacheAd and the SDK callbacks.
     */
    private TTPInterstitialStatus mStatus;
    /**
     * Null until cacheAd's UI-thread task runs, and set back to null after a failed load, a failed
     * show or a close.
     */
    private MBNewInterstitialHandler mInterstitial;
    private TTPInterstitialAdLoadCallback mInterstitialAdLoadCallback;
    private TTPInterstitialAdShowCallback mInterstitialAdShowCallback;
    /**
     * Null until the first load result, after which it holds "mintegral".
     */
    private String mAdNetwork;

    public TTPInterstitialAdMintegral(String placementId, String unitId, Activity activity) {
        Log.d(TAG, "init:placement=" + placementId + " unit=" + unitId);
        mMintegralPlacementId = placementId;
        mMintegralUnitId = unitId;
        mActivity = activity;
        mStatus = TTPInterstitialStatus.NotCached;
    }

    @Override
    public boolean notCached() {
        return mStatus == TTPInterstitialStatus.NotCached;
    }

    @Override
    public boolean cached() {
        return mStatus == TTPInterstitialStatus.Cached;
    }

    /**
     * True when either ID is null, empty or the literal "disable", which turns loading off for
     * this instance.
     */
    private boolean keyIsEmpty() {
        return TextUtils.isEmpty(mMintegralPlacementId) || mMintegralPlacementId.equals("disable") ||
                TextUtils.isEmpty(mMintegralUnitId) || mMintegralUnitId.equals("disable");
    }

    @Override
    public String getAdNetwork() {
        return mAdNetwork;
    }

    /**
     * True as soon as a handler exists, which is before its resources finish loading; cached()
     * checks for the Cached status instead.
     */
    @Override
    public boolean isLoaded() {
        return mInterstitial != null;
    }

    @Override
    public void cacheAdIfNeeded(TTPInterstitialAdLoadCallback interstitialAdLoadCallback, TTPInterstitialAdShowCallback interstitialAdShowCallback) {
        Log.d(TAG, "cacheAdIfNeeded:");
        if (keyIsEmpty()) {
            Log.d(TAG, "Missing interstitial key - ad will not load");
            return;
        }

        // Loads only from NotCached with no handler, so a call while Caching, Cached or Showing
        // does nothing and keeps the stored callbacks.
        if (!notCached() || isLoaded()) {
            return;
        }

        cacheAd(interstitialAdLoadCallback, interstitialAdShowCallback);
    }

    private void destroyInterstitial() {
        Log.d(TAG, "destroyInterstitial");
        mInterstitial = null;
    }

    private void createInterstitial() {
        Log.d(TAG, "createInterstitial:placement=" + mMintegralPlacementId + " unit=" + mMintegralUnitId);
        mInterstitial = new MBNewInterstitialHandler(mActivity, mMintegralPlacementId, mMintegralUnitId);
        mInterstitial.setInterstitialVideoListener(this);
    }

    /**
     * Public and unguarded, so calling it directly skips the key and state checks. Status and
     * callbacks are set before onRequest and before the UI-thread task, so they are in place when
     * any SDK callback for this load arrives.
     */
    public void cacheAd(TTPInterstitialAdLoadCallback interstitialAdLoadCallback, TTPInterstitialAdShowCallback interstitialAdShowCallback) {
        Log.d(TAG, "cacheAd:");
        mStatus = TTPInterstitialStatus.Caching;
        mInterstitialAdLoadCallback = interstitialAdLoadCallback;
        mInterstitialAdShowCallback = interstitialAdShowCallback;

        mInterstitialAdLoadCallback.onRequest();

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier handler is dropped and a new one is built with this object as
                // listener, so each load uses a fresh handler.
                destroyInterstitial();
                createInterstitial();
                mInterstitial.load();
            }
        });
    }

    @Override
    public void show() {
        if ( mInterstitial == null){
            Log.d(TAG, "show: interstitial is null");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // Status becomes Showing before the SDK show call and returns to NotCached
                    // only through onShowFail or onAdClose.
                    mStatus = TTPInterstitialStatus.Showing;
                }
                mInterstitial.show();
            }
        });
    }

    /* -------------------------------
     ---      NewInterstitialListener
     ---------------------------------
   */

    @Override
    public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onLoadCampaignSuccess: " + mBridgeIds.toString());
    }

    // Resource load success.
    @Override
    public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onResourceLoadSuccess: " + mBridgeIds.toString());
        synchronized (this) {
            mStatus = TTPInterstitialStatus.Cached;
        }
        // This name is reported to the load callback and used in every later show callback.
        mAdNetwork = "mintegral";
        mInterstitialAdLoadCallback.onAdLoaded(null, mAdNetwork);
    }

    @Override
    public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
        Log.e(TAG, "onResourceLoadFail errorMsg: " + errorMsg + " " + mBridgeIds.toString());
        synchronized (this) {
            mStatus = TTPInterstitialStatus.NotCached;
        }
        // Dropping the handler makes isLoaded false, so the next cacheAdIfNeeded passes its guard
        // and retries.
        mInterstitial = null;
        mAdNetwork = "mintegral";
        // No numeric error code or response info is available here, so 0 and null are passed.
        mInterstitialAdLoadCallback.onAdFailedToLoad(0, errorMsg, null, mAdNetwork);
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
        Log.e(TAG, "onShowFail: " + errorMsg + " " + mBridgeIds.toString());
        synchronized (this) {
            mStatus = TTPInterstitialStatus.NotCached;
        }
        destroyInterstitial();
        mInterstitialAdShowCallback.onAdFailedToShowFullScreenContent(mAdNetwork, 0, errorMsg);
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onAdShow: " + mBridgeIds.toString());
        mInterstitialAdShowCallback.sendAnalyticsEvent("MintegralOnShown", new JSONObject());
        mInterstitialAdShowCallback.onAdShowedFullScreenContent(mAdNetwork);
        // The SDK gives no revenue on show, so a placeholder TTPAdValue with 0 micros and currency
        // "NA" is reported.
        mInterstitialAdShowCallback.onPaidEvent(new TTPAdValue(), mAdNetwork);
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        Log.d(TAG, "onAdClose: isCompleteView\uff1a" + rewardInfo.isCompleteView() + " " + mBridgeIds.toString());
        synchronized (this) {
            mStatus = TTPInterstitialStatus.NotCached;
        }
        // Dropping the handler along with the NotCached status lets the next cacheAdIfNeeded load
        // a new ad.
        destroyInterstitial();
        mInterstitialAdShowCallback.onAdDismissedFullScreenContent(mAdNetwork);
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onAdClicked: " + mBridgeIds.toString());
        mInterstitialAdShowCallback.onAdClicked(mAdNetwork);
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onVideoComplete: " + mBridgeIds.toString());
    }

    /**
     * Only logs the completion flag and the reward dialog outcome; status, handler and callbacks
     * are not touched here.
     */
    @Override
    public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        Log.d(TAG, "onAdCloseWithNIReward: " + mBridgeIds.toString() + "  " + rewardInfo.toString());
        Log.d(TAG, "onAdCloseWithNIReward: " + (rewardInfo.isCompleteView()?"Video playback/playable is complete.":"Video playback/playable is not complete."));
        int status = rewardInfo.getRewardAlertStatus();
        if (status == MBridgeConstans.IVREWARDALERT_STATUS_NOTSHOWN) {
            Log.d(TAG, "onAdCloseWithNIReward: The dialog is not show.");
        }
        if (status == MBridgeConstans.IVREWARDALERT_STATUS_CLICKCONTINUE) {
            Log.d(TAG, "onAdCloseWithNIReward: The dialog's continue button clicked.");
        }
        if (status == MBridgeConstans.IVREWARDALERT_STATUS_CLICKCANCEL) {
            Log.d(TAG, "onAdCloseWithNIReward: The dialog's cancel button clicked.");
        }
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onEndcardShow: " + mBridgeIds.toString());
    }

    /**
     * Null because this network has no AdMob response; isAdmob likewise reports false.
     */
    @Override
    public ResponseInfo getResponseInfo() {
        return null;
    }

    @Override
    public boolean isAdmob() {
        return false;
    }
}
