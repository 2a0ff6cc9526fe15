/*
 * Wraps a Mintegral MBRewardVideoHandler behind ITTPRewardedVideoAd and also serves as that
 * handler's RewardVideoListener, so SDK events come back into this object. cacheAdIfNeeded starts
 * a load through cacheAd, which stores the load and show callbacks and builds a fresh handler on
 * the UI thread. show stores the reward listener and plays the loaded ad. mStatus moves from
 * NotCached to Caching to Cached to Showing and back to NotCached, and a load or show failure
 * drops straight back to NotCached with the handler cleared. The callbacks saved by cacheAd are
 * the ones every later load and show event reports to, so cacheAdIfNeeded must run before show.
 */
package com.privotec.ttplugins.tt_plugins_rewardedads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.ResponseInfo;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.privotec.ttplugins.adproviders.TTPAdValue;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdLoadCallback;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdRewardListener;
import com.privotec.ttplugins.tt_plugins_rewardedads.callbacks.TTPRewardedAdShowCallback;

import java.util.UUID;

public class TTPRewardedVideoAdMintegral implements ITTPRewardedVideoAd, RewardVideoListener {
    private static final String TAG = TTPRewardedVideoAdMintegral.class.getSimpleName();
    /**
     * Null until cacheAd's UI-thread step runs, and set back to null on load failure, show failure
     * or close; loaded() reports only whether this is set.
     */
    @Nullable private MBRewardVideoHandler mRewardedVideoAd;
    @NonNull private final String mMintegralPlacementId;
    @NonNull private final String mMintegralUnitId;
    @NonNull private TTPRewardedAdsStatus mStatus;
    @NonNull private final Activity mActivity;
    /**
     * A new random UUID is made on each cacheAd call and passed to the shown, dismissed and
     * failed-to-show callbacks, so all events of one ad share an id.
     */
    @NonNull private String mAdId;
    @NonNull private TTPRewardedAdRewardListener mRewardListener;
    @Nullable private String mAdNetwork = null;
    @NonNull private TTPRewardedAdLoadCallback mRewardedAdLoadCallback;
    @NonNull private TTPRewardedAdShowCallback mRewardedAdShowCallback;

    public TTPRewardedVideoAdMintegral(@NonNull String mintegralPlacementId, @NonNull String mintegralUnitId, @NonNull Activity activity) {
        Log.d(TAG, "init:placement=" + mintegralPlacementId + " unit=" + mintegralUnitId);
        mMintegralPlacementId = mintegralPlacementId;
        mMintegralUnitId = mintegralUnitId;
        mActivity = activity;
        mStatus = TTPRewardedAdsStatus.NotCached;
    }

    @Override
    public boolean loaded() {
        return mRewardedVideoAd != null;
    }

    /**
     * Either id being empty or equal to the literal "disable" turns loading off; for example,
     * placement "disable" with any unit id makes cacheAdIfNeeded return without changing mStatus.
     */
    private boolean keyIsEmpty() {
        return (TextUtils.isEmpty(mMintegralPlacementId) || mMintegralPlacementId.equals("disable") ||
                TextUtils.isEmpty(mMintegralUnitId) || mMintegralUnitId.equals("disable"));
    }

    @Override
    public boolean cached() {
        return  (mStatus == TTPRewardedAdsStatus.Cached);
    }

    private boolean caching() {
        return (mStatus == TTPRewardedAdsStatus.Caching);
    }

    @Override
    public boolean notCached() {
        // This stays true during Caching and Showing, so cacheAdIfNeeded must also test both.
        return (mRewardedVideoAd == null || !cached());
    }

    @Override
    public String getAdNetwork() {
        // Before any successful load this yields "admob-unknown"; after onVideoLoadSuccess it
        // yields "mintegral".
        if (mAdNetwork == null || mAdNetwork.length() == 0) {
            return "admob-unknown";
        }
        return mAdNetwork;
    }

    @Override
    public void cacheAdIfNeeded(TTPRewardedAdLoadCallback callback, TTPRewardedAdShowCallback showCallback) {
        Log.d(TAG, "cacheAdIfNeeded:");
        if (keyIsEmpty()) {
            Log.d(TAG, "Missing rewarded ads key - ad will not load");
            return;
        }
        // Without these checks, a call during an in-flight load or a show would discard that
        // handler and start over.
        if (notCached() && !caching() && mStatus != TTPRewardedAdsStatus.Showing) {
            cacheAd(callback, showCallback);
        }
    }

    @Override
    public void show(@NonNull TTPRewardedAdRewardListener rewardListener) {
        // Only the handler's presence is checked here, not mStatus.
        if (mRewardedVideoAd == null) {
            Log.d(TAG, "show: rewarded video is null");
            return;
        }
        // Stored before the show is posted because onAdClose reads it to deliver the reward.
        mRewardListener = rewardListener;
        // The SDK call runs on the UI thread; mStatus becomes Showing only when the SDK reports
        // onAdShow.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardedVideoAd.show();
            }
        });
    }

    private void destroyRewardedVideo() {
        Log.d(TAG, "destroyRewardedVideo");
        mRewardedVideoAd = null;
    }

    private void createRewardedVideo() {
        Log.d(TAG, "createRewardedVideo:placement=" + mMintegralPlacementId + " unit=" + mMintegralUnitId);
        // Registering this object as listener sends this handler's SDK events to the callback
        // methods below.
        mRewardedVideoAd = new MBRewardVideoHandler(mActivity, mMintegralPlacementId, mMintegralUnitId);
        mRewardedVideoAd.setRewardVideoListener(this);
    }

    private void cacheAd(@NonNull TTPRewardedAdLoadCallback rewardedAdLoadCallback, @NonNull TTPRewardedAdShowCallback adShowCallback) {
        Log.d(TAG, "cacheAd:");
        // The status becomes Caching before the UI-thread work is posted, so another
        // cacheAdIfNeeded call in the meantime sees caching() and does nothing.
        synchronized (this) {
            mStatus = TTPRewardedAdsStatus.Caching;
        }
        mAdId = UUID.randomUUID().toString();
        mRewardedAdLoadCallback = rewardedAdLoadCallback;
        mRewardedAdShowCallback = adShowCallback;
        // onRequest fires on the caller's thread before the load is posted.
        mRewardedAdLoadCallback.onRequest();

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new handler is built for each load instead of reloading the previous one.
                destroyRewardedVideo();
                createRewardedVideo();
                mRewardedVideoAd.load();
            }
        });
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onVideoLoadSuccess: " + mBridgeIds.toString());
        synchronized (this) {
            // Only this callback marks the ad Cached; onLoadSuccess below just logs, so cached()
            // stays false until the video itself has loaded.
            mStatus = TTPRewardedAdsStatus.Cached;
        }
        mAdNetwork = "mintegral";
        mRewardedAdLoadCallback.onAdLoaded(null, "mintegral");
    }

    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onLoadSuccess: " + mBridgeIds.toString());
    }

    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
        Log.e(TAG, "onVideoLoadFail::errorMsg:" + errorMsg);
        synchronized (this) {
            mStatus = TTPRewardedAdsStatus.NotCached;
        }
        // Clearing the handler makes loaded() false and lets the next cacheAdIfNeeded start over;
        // the error code reported is a fixed 0.
        mAdNetwork = "admob-unknown";
        mRewardedVideoAd = null;
        mRewardedAdLoadCallback.onAdFailedToLoad(0, errorMsg, null, "admob-unknown");
    }

    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onAdShow: " + mBridgeIds.toString());
        synchronized (this) {
            mStatus = TTPRewardedAdsStatus.Showing;
        }
        mRewardedAdShowCallback.onAdShowedFullScreenContent(mAdNetwork, mAdId);
        // The paid event carries a freshly constructed TTPAdValue, since no revenue figure from
        // the SDK callback is used here.
        mRewardedAdShowCallback.onPaidEvent(new TTPAdValue(), mAdNetwork);
    }

    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo info) {
        Log.d(TAG, "onAdClose:rewardinfo:" + info.toString());
        // The reward is given only for a complete view, and before the dismiss callback, so
        // listeners see the reward first.
        if (info.isCompleteView()) {
            mRewardListener.onUserEarnedReward(info.getRewardAmount(), info.getRewardName(), mAdNetwork);
        }
        synchronized (this) {
            // Resetting to NotCached and dropping the handler lets the next cacheAdIfNeeded load a
            // new ad.
            mStatus = TTPRewardedAdsStatus.NotCached;
        }
        destroyRewardedVideo();
        mRewardedAdShowCallback.onAdDismissedFullScreenContent(mAdNetwork, mAdId);
    }

    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
        Log.e(TAG, "onShowFail:" + errorMsg);
        synchronized (this) {
            mStatus = TTPRewardedAdsStatus.NotCached;
        }
        // This is the same reset as a close, but no reward is given and the failure code reported
        // is 0.
        mRewardedVideoAd = null;

        mRewardedAdShowCallback.onAdFailedToShowFullScreenContent(mAdNetwork, mAdId, 0, errorMsg);
    }

    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onVideoAdClicked : " + mBridgeIds.toString());
    }

    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onVideoComplete : " + mBridgeIds.toString());
    }

    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
        Log.d(TAG, "onEndcardShow : " + mBridgeIds.toString());
    }

    @Override
    public ResponseInfo getResponseInfo() {
        // Mintegral ads have no ResponseInfo here, so this returns null and isAdmob below returns
        // false.
        return null;
    }

    @Override
    public boolean isAdmob() {
        return false;
    }
}
