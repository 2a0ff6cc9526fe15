/*
 * Wraps an AppLovin MAX banner view so that each load first asks Amazon's DTB SDK for a bid,
 * attaches the bid response or error to the view, then loads through MAX. The requestSent flag
 * allows one load at a time. The first load fills mRealAdView; later loads fill a pending view
 * that replaces it only after success. The wrapper listens to the active view and forwards every
 * callback to mAdListener, which is used without a null check and so must be set before any
 * callback arrives.
 */
package com.privotec.ttplugins.tt_plugins_banners;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

public class RealAdViewWrapper implements MaxAdViewAdListener, MaxAdRevenueListener {
    private static final String TAG = "RealAdViewWrapper";
    private final Activity mActivity;
    /**
     * Set by loadAd and cleared by onAdLoaded or onAdLoadFailed; while it is true, further loadAd
     * calls return at once.
     */
    private boolean requestSent;
    private MaxAdView mRealAdView;
    private AdListener mAdListener;
    /**
     * Non-null only while a replacement load is in flight, and mRealAdView is always non-null
     * then.
     */
    private MaxAdView mPendingAdView;
    private String mSlotId;

    /**
     * Gets every forwarded MAX callback, plus onBannerLoaded, which hands over the view that now
     * holds the loaded ad.
     */
    public interface AdListener extends MaxAdListener, MaxAdViewAdListener, MaxAdRevenueListener {
        void onBannerLoaded(View adView, MaxAd ad);
    }

    public RealAdViewWrapper(Activity activity, String slotId) {
        Log.v(TAG, "constructor called");
        mActivity = activity;
        requestSent = false;
        mSlotId = slotId;
    }

    /**
     * Null until the first loadAd. After a successful replacement this returns the new view, and
     * the one returned earlier has been destroyed.
     */
    public MaxAdView getRealAdView() {
        Log.v(TAG, "getRealAdView " + ((mRealAdView == null) ? "null" : mRealAdView.hashCode()));
        return mRealAdView;
    }

    /**
     * Configures the view, moves callbacks from prevAdView to adView, and starts the Amazon
     * request whose callback performs the MAX load.
     */
    private void setupAdViewAndLoad(final MaxAdView adView, final MaxAdView prevAdView, int width, int height) {
        Log.v(TAG, "setupAdViewAndLoad::adView = " + adView.hashCode() + " prevAdView = " + ((prevAdView == null) ? "null" : prevAdView.hashCode()) + " amazon slot id = " + mSlotId);

        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        // Auto refresh is stopped so new ads arrive only through explicit loadAd calls on this
        // wrapper.
        adView.stopAutoRefresh();
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        adView.setExtraParameter("adaptive_banner", "true");
        adView.setBackgroundColor(Color.WHITE);

        if (prevAdView != null) {
            Log.d(TAG,"loadAd:mRealAdView is not null");
            // The old view is detached from this wrapper so its callbacks stop arriving here. It
            // stays in mRealAdView, and on screen, until the pending view has loaded; if that load
            // fails, the old view is attached again.
            prevAdView.setListener(null);
            prevAdView.setRevenueListener(null);
        }

        adView.setListener(this);
        adView.setRevenueListener(this);

        // The Amazon request uses the fixed banner format size, not the adaptive pixel height
        // passed in for layout.
        DTBAdSize size = new DTBAdSize(MaxAdFormat.BANNER.getSize().getWidth(), MaxAdFormat.BANNER.getSize().getHeight(), mSlotId);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(size);
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                // A failed Amazon bid still leads to a MAX load; only the attached extra differs
                // from the success path.
                Log.d(TAG, "DTBAdRequest:: onFailure: " + adError.getMessage());
                adView.setLocalExtraParameter("amazon_ad_error", adError);
                adView.loadAd();
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse adResponse) {
                Log.d(TAG, "DTBAdRequest:: onSuccess");
                adView.setLocalExtraParameter("amazon_ad_response", adResponse);
                adView.loadAd();
            }
        });
    }

    public void loadAd(String key) {
        Log.d(TAG,"loadAd:key="+key+" requestSent="+requestSent + " mRealAdView = " + ((mRealAdView == null) ? "null" : mRealAdView.hashCode()));
        if (requestSent)
            return;
        // The adaptive height is truncated to whole dp before conversion, for example 90 dp on a
        // 3.0 density screen gives 270 px.
        final float heightDp = MaxAdFormat.BANNER.getAdaptiveSize(mActivity).getHeight();
        final float heightPx = AppLovinSdkUtils.dpToPx(mActivity, (int)heightDp);

        // if the mRealAdView was not created before, we can load into it directly;
        // otherwise a pending view is loaded and replaces it once the ad arrives.
        if (mRealAdView == null) {
            mRealAdView = new MaxAdView(key, mActivity);
            setupAdViewAndLoad(mRealAdView, null, MaxAdView.LayoutParams.MATCH_PARENT, (int)heightPx);
        }
        else {
            mPendingAdView = new MaxAdView(key, mActivity);
            setupAdViewAndLoad(mPendingAdView, mRealAdView, MaxAdView.LayoutParams.MATCH_PARENT, (int)heightPx);
        }
        // The flag is only cleared by a MAX load callback, so it stays set until adView.loadAd has
        // run and reported back.
        requestSent = true;
    }

    public void setAdListener(final AdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
        // Every forwarding method below dereferences mAdListener directly.
        mAdListener.onAdExpanded(maxAd);
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
        mAdListener.onAdCollapsed(maxAd);
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        Log.d(TAG, "onAdLoaded::");
        requestSent = false;

        // The pending view replaces the shown one, which is destroyed, only after a successful
        // load. On failure mRealAdView keeps the previous view.
        if (mPendingAdView != null) {
            // Destroying the old view here means callers must place the view passed to
            // onBannerLoaded in place of it.
            mRealAdView.destroy();
            mRealAdView = mPendingAdView;
            mPendingAdView = null;
        }

        // After a replacement this passes the new view, not the one earlier returned by
        // getRealAdView.
        mAdListener.onBannerLoaded(mRealAdView, maxAd);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        mAdListener.onAdDisplayed(maxAd);
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        mAdListener.onAdHidden(maxAd);
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        mAdListener.onAdClicked(maxAd);
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        Log.d(TAG, "onAdLoadFailed::" + maxError.getMessage());
        requestSent = false;
        // A failed pending view is destroyed and the shown view gets its callbacks back.
        if (mPendingAdView != null) {
            mPendingAdView.destroy();
            mPendingAdView = null;
            // These restore the listeners that setupAdViewAndLoad removed from the shown view.
            mRealAdView.setListener(this);
            mRealAdView.setRevenueListener(this);
        }
        // The caller is told of the failure even when an older ad is still on screen.
        mAdListener.onAdLoadFailed(s, maxError);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        mAdListener.onAdDisplayFailed(maxAd, maxError);
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        mAdListener.onAdRevenuePaid(maxAd);
    }
}
