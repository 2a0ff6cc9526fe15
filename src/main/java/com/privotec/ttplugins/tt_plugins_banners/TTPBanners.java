/*
 * Places one banner at the bottom of an Activity. The constructor only stores ids and listeners.
 * start picks the network, asks TTPAdProviders to initialize it, and passes show as the
 * completion, so the view is built, attached and loaded only after initialization has reported
 * back. Both wrapper types go through the same ITTPAdView steps in show.
 */
package com.privotec.ttplugins.tt_plugins_banners;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.privotec.ttplugins.adproviders.TTPAdProviders;

/**
 * The banners plug-in the app starts: a Mintegral banner in the Mintegral geo, an AdMob banner
 * elsewhere, shown at the bottom of the Activity once its network has initialized.
 */
public class TTPBanners {
    private final Activity mActivity;
    private final String mAdMobUnitId;
    private final String mMintegralAppId;
    private final String mMintegralAppKey;
    private final String mMintegralPlacementId;
    private final String mMintegralUnitId;
    private final TTPAdViewListener mAdViewListener;
    private final TTPAdViewPaidEventListener mAdViewPaidEventListener;

    public TTPBanners(Activity activity, String adMobUnitId, String mintegralAppId, String mintegralAppKey,
                      String mintegralPlacementId, String mintegralUnitId,
                      TTPAdViewListener adViewListener, TTPAdViewPaidEventListener adViewPaidEventListener) {
        mActivity = activity;
        mAdMobUnitId = adMobUnitId;
        mMintegralAppId = mintegralAppId;
        mMintegralAppKey = mintegralAppKey;
        mMintegralPlacementId = mintegralPlacementId;
        mMintegralUnitId = mintegralUnitId;
        mAdViewListener = adViewListener;
        mAdViewPaidEventListener = adViewPaidEventListener;
    }

    public void start() {
        // The geo is read once, when start runs, so a later geo change does not swap a banner
        // already started.
        if (TTPAdProviders.INSTANCE.isMintegral()) {
            TTPAdProviders.INSTANCE.initMintegral(mMintegralAppId, mMintegralAppKey, mActivity, TTPAdProviders.Source.Banners,
                    () -> show(new AdViewMintegralWrapper(mActivity, mMintegralPlacementId, mMintegralUnitId)));
        } else {
            // The lambda runs once initAdmob reports completion. AdSize.BANNER is AdMob's standard
            // fixed banner size.
            TTPAdProviders.INSTANCE.initAdmob(mActivity, TTPAdProviders.Source.Banners, null,
                    () -> show(new AdViewWrapper(mActivity, AdSize.BANNER)));
        }
    }

    /**
     * Listeners are set before the view is attached and loadAd runs last, so the load and paid
     * events find their listeners in place.
     */
    private void show(ITTPAdView adView) {
        adView.setAdUnitId(mAdMobUnitId);
        adView.setAdListener(mAdViewListener);
        adView.setPaidEventListener(mAdViewPaidEventListener);
        // addContentView adds the banner on top of the Activity's existing content rather than
        // replacing it. Full width, wrapped height and bottom gravity pin it to the bottom edge.
        mActivity.addContentView(adView.getAdView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adView.loadAd();
    }
}
