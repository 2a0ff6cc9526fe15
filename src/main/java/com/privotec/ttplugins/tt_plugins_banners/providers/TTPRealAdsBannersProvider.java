/*
 * Drives an AppLovin MAX banner through a RealAdViewWrapper and reports its lifecycle to a
 * listener and to analytics. The constructor reads the additional configuration, registers a
 * destroy hook and starts mediation init, unless consent is still unknown. Once mediation is
 * ready, initRealAdsBanners builds the wrapper and issues the first request, and
 * updateConfiguration sets the ad key and rebuilds the wrapper. Loads only happen when both a key
 * and a wrapper exist and no load is pending. The wrapper callbacks update shared flags (mLoaded,
 * mWaitForRequestResponse, mClickReported, mAdNetwork) and emit analytics events, with the
 * revenue-paid callback counted as the impression.
 */
package com.privotec.ttplugins.tt_plugins_banners.providers;

import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.privotec.ttplugins.adproviders.TTPAdProviders;
import com.privotec.ttplugins.adproviders.TTPConsentData;
import com.privotec.ttplugins.adproviders.TTPForwardConsentListener;
import com.privotec.ttplugins.adproviders.TTPInitMediationListener;
import com.privotec.ttplugins.tt_plugins_banners.RealAdViewWrapper;
import com.privotec.ttplugins.tt_plugins_banners.TTPBannersDelegate;
import com.privotec.ttplugins.ttpcore.TTPAppLifeCycleMgr;
import com.privotec.ttplugins.ttpcore.TTPServiceManager;
import com.privotec.ttplugins.ttpcore.common.TTPBreadCrumbs;
import com.privotec.ttplugins.ttpcore.common.TTPConfiguration;
import com.privotec.ttplugins.ttpcore.common.TTPUtils;
import com.privotec.ttplugins.ttpcore.enums.ConsentType;
import com.privotec.ttplugins.ttpcore.interfaces.PrivacySettings;
import com.privotec.ttplugins.ttpcore.interfaces.delegates.AppLifeCycleOptionalListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class TTPRealAdsBannersProvider extends TTPBannersProvider {
    /**
     * Read both from additionalConfig at construction and from updateConfiguration parameters;
     * when true, the request, ready and debugViewNull events go to analytics instead of only to
     * the verbose log.
     */
    public static final String DEBUG_EVENTS = "bannersDebugEvents";
    private static final String AMAZON_BANNERS_SLOT_ID = "amazonBannersSlotId";
    /**
     * Key of the banner ad unit in both the placement config and updateConfiguration parameters;
     * the value "disable" clears the key so nothing loads.
     */
    public static final String CONFIG_ADKEY = "bannersAdMobKey";
    private static final String TAG = TTPRealAdsBannersProvider.class.getSimpleName();

    private final JSONObject mConfig;
    /**
     * Stays null until updateConfiguration runs, so until then enabled() is false and request()
     * does nothing.
     */
    private String mAdKey;
    /**
     * Set on the UI thread right before loadAd and cleared by the loaded and load-failed
     * callbacks, so request() skips while a load is outstanding.
     */
    @SuppressWarnings("CanBeFinal")
    private boolean mWaitForRequestResponse;

    @SuppressWarnings("FieldCanBeLocal")
    private RealAdViewWrapper mRealAdViewWrapper;

    /**
     * Limits click logging to one per loaded banner; it is reset on each successful load and on
     * each failure.
     */
    private boolean mClickReported;
    /**
     * Set when a banner loads and cleared in notifyShow; its value appears in the notifyShow log.
     */
    private boolean mShouldLogImpression = false;
    private final TTPBannersDelegate mBannersDelegate;
    private final PrivacySettings mPrivacySettings;
    private boolean mDebugEvents = false;
    private boolean mMediationDebuggerMode;
    private String mAmazonAppId;
    private String mSlotId;

    /**
     * Handed to TTPAdProviders.setConsent, which calls it per network so each forwarded consent
     * mode becomes an analytics event.
     */
    TTPForwardConsentListener forwardConsentListener = new TTPForwardConsentListener() {
        @Override
        public void forwardConsentMode(@NonNull String network, boolean isPersonalizedData, boolean isUnderAge, boolean isLimitData) {
            sendConsentEvent(network, isPersonalizedData,isUnderAge,isLimitData);
        }
    };

    /**
     * Mediation init may start inside the constructor; if consent is UNKNOWN it is deferred until
     * onConsentUpdate.
     */
    public TTPRealAdsBannersProvider(
            @NonNull JSONObject plcConfigJson,
            @NonNull JSONObject defaultNativeConfigJson,
            @NonNull TTPServiceManager.ServiceMap services,
            @NonNull Listener listener,
            TTPBannersDelegate bannersDelegate,
            int providerId) {
        super(services, listener, providerId);
        mLoaded = false;
        mConfig = plcConfigJson;

        TTPConfiguration configuration = (TTPConfiguration)services.getService(TTPConfiguration.class);
        JSONObject additionalConfig = configuration.getConfiguration("additionalConfig");

        if(additionalConfig.has(DEBUG_EVENTS)) {
            mDebugEvents = additionalConfig.optBoolean(DEBUG_EVENTS);
        }

        // org.json optString yields an empty string for a missing key, so the Amazon app id and
        // slot id are empty rather than null when not configured.
        mMediationDebuggerMode = additionalConfig.optBoolean("mediationDebugger", false );
        mAmazonAppId = additionalConfig.optString("amazonAppId");
        mSlotId = additionalConfig.optString(AMAZON_BANNERS_SLOT_ID);

        Log.d(TAG, "init:mDebugEvents=" + mDebugEvents);
        mBannersDelegate = bannersDelegate;
        mPrivacySettings = (PrivacySettings) services.getService(PrivacySettings.class);

        TTPAppLifeCycleMgr appLifeCycleMgr = (TTPAppLifeCycleMgr) services.getService(TTPAppLifeCycleMgr.class);
        // The destroy hook reads the field when it fires, so it destroys whichever wrapper view is
        // current at that time, and does nothing if none was built.
        appLifeCycleMgr.register(new AppLifeCycleOptionalListener() {
            @Override
            public void onDestroy() {
                if((null != mRealAdViewWrapper) && (null != mRealAdViewWrapper.getRealAdView())) {
                    Log.d(TAG, "onDestroy::mRealAdViewWrapper");
                    mRealAdViewWrapper.getRealAdView().destroy();
                }
            }
        });

        // Called last so the privacy settings, debugger flag and Amazon ids are already set when
        // consent and mediation init read them.
        initApplovinMax();
    }

    /**
     * Builds a new wrapper on the UI thread, replacing any earlier one and destroying its view, then
     * notifies the listener and issues the first request. It runs from both mediation init and
     * updateConfiguration.
     */
    private void initRealAdsBanners() {
        Log.v(TAG, "initBannersService:key=" + mAdKey);
        mAppInfo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destroys the previous view before replacing the wrapper, so rebuilding after
                // each updateConfiguration or mediation init leaves only one live banner view.
                if((null != mRealAdViewWrapper) && (null != mRealAdViewWrapper.getRealAdView())) {
                    mRealAdViewWrapper.getRealAdView().destroy();
                }
                mRealAdViewWrapper = new RealAdViewWrapper(mAppInfo.getActivity(), mSlotId);
                mRealAdViewWrapper.setAdListener(new RealAdViewWrapper.AdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {

                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {
                        Log.v(TAG, "AdListener:: onBannerClicked");
                        TTPBreadCrumbs.writeBreadCrumb(TAG + ":onBannerClicked:adNetwork=" + mAdNetwork);
                        // Example: two clicks on the same banner log one "Banner Ad Click"; the
                        // next onBannerLoaded or failure resets the flag so a new banner can log
                        // again.
                        if (!mClickReported) {
                            logClick();
                            mClickReported = true;
                        }
                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        // Clearing the pending flag lets the next request() go through after a
                        // failure.
                        mWaitForRequestResponse = false;
                        Log.v(TAG, "AdListener:: onBannerFailed - " + error.getMessage() + " waterfall: " + String.valueOf(error.getWaterfall()));
                        TTPBreadCrumbs.writeBreadCrumb(TAG + ":onBannerFailed:adNetwork=" + mAdNetwork);
                        // Passing false reports the failure without the extra debugViewNull event.
                        adFailedToLoad(false);
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                    }

                    @Override
                    public void onAdRevenuePaid(MaxAd ad) {
                        // The network name is taken from the paid ad and normalized, and this
                        // callback, not onAdDisplayed, drives impression logging.
                        mAdNetwork =  TTPUtils.convertApplovinMaxMedName(ad.getNetworkName());
                        Log.v(TAG, "AdListener::onAdRevenuePaid:mAdNetwork=" + mAdNetwork);
                        onImpression(ad);
                    }

                    @Override
                    public void onBannerLoaded(View adView, MaxAd ad) {
                        mWaitForRequestResponse = false;
                        mShouldLogImpression = true;
                        mAdNetwork = TTPUtils.convertApplovinMaxMedName(ad.getNetworkName());
                        Log.v(TAG, "AdListener:: onBannerLoaded. class - " + mAdNetwork);
                        TTPBreadCrumbs.writeBreadCrumb(TAG + ":onBannerLoaded:adNetwork=" + mAdNetwork);

                        // With debug events on, each waterfall response is reduced to its adapter
                        // class name and latency in milliseconds before being sent as ad-loaded
                        // info.
                        if(mDebugEvents) {
                            List<Pair<String,Long>> details = new ArrayList<>();
                            List<MaxNetworkResponseInfo> networkResponses = ad.getWaterfall().getNetworkResponses();
                            for (MaxNetworkResponseInfo networkResponse : networkResponses) {
                                details.add(new Pair<>(networkResponse.getMediatedNetwork().getAdapterClassName(), networkResponse.getLatencyMillis()));
                            }

                            TTPUtils.sendAdLoadedInfo("BANNERS", details, mAnalytics);
                        }
                        // The ready event is sent and the click and loaded flags are updated
                        // before mListener.onLoad, so isLoaded() is already true when the listener
                        // reacts.
                        sendAdReadyEvent(true);
                        mClickReported = false;
                        mLoaded = true;
                        mListener.onLoad(adView);
                    }

                    @Override
                    public void onAdExpanded(MaxAd ad) {
                        Log.v(TAG, "AdListener:: onBannerExpanded");
                        TTPBreadCrumbs.writeBreadCrumb(TAG + ":onBannerExpanded:adNetwork=" + mAdNetwork);
                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {
                        Log.v(TAG, "AdListener:: onBannerCollapsed");
                        TTPBreadCrumbs.writeBreadCrumb(TAG + ":onBannerCollapsed:adNetwork=" + mAdNetwork);
                    }
                });
                // By this point the wrapper exists, so the request that follows loads only if
                // mAdKey is non-null.
                mListener.onInit();
                request();
            }
        });
    }

    /**
     * Reports not-ready, resets the click and loaded flags and notifies the listener; isWhyMsg
     * true also sends the debugViewNull event.
     */
    @Override
    public void adFailedToLoad(boolean isWhyMsg) {
        sendAdReadyEvent(false);
        mClickReported = false;
        mLoaded = false;
        mListener.onFailed();
        if(isWhyMsg){
            sendDebugViewNullEvent();
        }
    }

    private void initApplovinMax(){
        Log.d(TAG, "initApplovinMax");
        // With UNKNOWN consent nothing is set up and onConsentUpdate must call this again; with no
        // PrivacySettings service, init proceeds.
        if((null != mPrivacySettings) && (mPrivacySettings.getConsent() == ConsentType.UNKNOWN)){
            return;
        }
        setGlobalConsentFlags();

        // The listener runs initRealAdsBanners, so every call to this method that gets past the
        // consent check ends with a new wrapper and a fresh request.
        TTPAdProviders.INSTANCE.initMediation(mAppInfo.getActivity(), TTPAdProviders.Source.Interstitial, new TTPInitMediationListener() {
            @Override
            public void mediationInitialized() {
                Log.d(TAG, "initApplovinMax::mediationInitialized");
                initRealAdsBanners();
            }
        }, mMediationDebuggerMode, mAmazonAppId );
    }

    private void logClick() {
        logAnalytics("Banner Ad Click", createAdditionalInfo());
    }

    @Override
    public View getView() {
        // Returns the view of the wrapper current at call time; each rebuild in initRealAdsBanners
        // replaces it.
        return mRealAdViewWrapper.getRealAdView();
    }

    /**
     * Only runs from the request runnable; without debug events the payload is just written to the
     * verbose log.
     */
    private void sendAdRequestEvent(){
        try {
            JSONObject params = new JSONObject();
            params.put("adType", "BANNERS");

            if(null != mAnalytics){
                if(mDebugEvents) {
                    mAnalytics.logEvent(4L, "adRequest", params, false, true);
                }
                else{
                    Log.v(TAG,"adRequest:: " +  params.toString());
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "failed to sendAdRequestEvent to log rewarded video. exception -" + e.toString());
            e.printStackTrace();
        }
    }

    private void sendAdReadyEvent(boolean ready){
        try {
            JSONObject params = new JSONObject();
            // "unknown-max" stands in when no banner has reported a network yet, e.g. a failure
            // before any load.
            params.put("adProvider", null != mAdNetwork ? mAdNetwork : "unknown-max");
            params.put("adType", "BANNERS");
            params.put("isReady", ready);

            if(null != mAnalytics){
                if (mDebugEvents) {
                    mAnalytics.logEvent(4L, "adIsReady", params, false, true);
                }
                else{
                    Log.v(TAG,"adIsReady:: " +  params.toString());
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "failed to sendAdReadyEvent to log rewarded video. exception -" + e.toString());
            e.printStackTrace();
        }
    }

    private void sendDebugViewNullEvent(){
        try {
            JSONObject params = new JSONObject();
            params.put("adProvider", null != mAdNetwork ? mAdNetwork : "unknown-max");
            params.put("adType", "BANNERS");

            if(null != mAnalytics){
                if (mDebugEvents) {
                    mAnalytics.logEvent(4L, "debugViewNull", params, false, true);
                }
                else{
                    Log.v(TAG,"debugViewNull:: " +  params.toString());
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "failed to sendDebugViewNullEvent to log. exception -" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Three gates apply in order: a key and a wrapper must exist, then no load may be pending; the
     * "Banner Ad Request" analytics call only happens once all pass.
     */
    @Override
    public void request() {
        Log.v(TAG, "request:: enabled = " + enabled());
        if (!enabled()) {
            return;
        }

        if (mWaitForRequestResponse) {
            return;
        }

        TTPBreadCrumbs.writeBreadCrumb(TAG + ":request()");
        logAnalytics("Banner Ad Request", null);
        // The pending flag, the request event and loadAd run together on the UI thread, where the
        // wrapper is built and replaced.
        mAppInfo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWaitForRequestResponse = true;
                sendAdRequestEvent();
                mRealAdViewWrapper.loadAd(mAdKey);
            }
        });
    }

    /**
     * Builds consent from the privacy map, or from an empty map when no PrivacySettings service
     * exists, and passes it to the shared providers under the Banners source.
     */
    private void setGlobalConsentFlags() {
        Log.d(TAG, "setGlobalConsentFlags");

        HashMap<String, Integer> consentSettings = new HashMap<>();
        if( null != mPrivacySettings) {
            consentSettings = mPrivacySettings.getPrivacyMap();
        }
        TTPConsentData consentData = new TTPConsentData(consentSettings);

        TTPAdProviders.INSTANCE.setConsent(TTPAdProviders.Source.Banners, mAppInfo.getActivity(), consentData, forwardConsentListener);
    }

    /**
     * isLimitData is sent under the name isConsentRequired; the event is dropped when analytics is
     * null, and JSON errors are only printed.
     */
    private void sendConsentEvent(@NonNull String adNetwork, boolean isPersonalizedData, boolean isUnderAge, boolean isLimitData){
        if(null != mAnalytics) {
            try {
                JSONObject params = new JSONObject();
                params.put("adNetwork", adNetwork);
                params.put("isConsentRequired", isLimitData);
                params.put("isUnderAge", isUnderAge);
                params.put("requestPersonalizedAds", isPersonalizedData);
                mAnalytics.logEvent(1L, "forwardConsentMode", params, false, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: "disable" nulls the key and skips the rebuild; "abc" sets the key and rebuilds; a
     * missing or empty key keeps the previous one, and if that is null the placement config value
     * is used, which is an empty string, not null, when absent, so a rebuild still happens.
     */
    public void updateConfiguration(JSONObject parameters) {
        Log.d(TAG, "updateConfiguration:: parameters=" + parameters);
        boolean disabled = false;
        if (null != parameters) {
            String key = parameters.optString(CONFIG_ADKEY, "");
            if(!key.isEmpty()) {
                if (key.equals("disable")) {
                    disabled = true;
                    mAdKey = null;
                } else {
                    mAdKey = key;
                }
            }

            // An update can switch debug events on or off after construction, and it takes effect
            // for events sent after this call.
            if(parameters.has(DEBUG_EVENTS)) {
                mDebugEvents = parameters.optBoolean(DEBUG_EVENTS);
            }
        }

        if(!disabled && null == mAdKey) {
            mAdKey = mConfig.optString(CONFIG_ADKEY, "");
        }

        Log.v(TAG, "updateConfiguration:: key = " + mAdKey);
        if (null != mAdKey) {
            initRealAdsBanners();
        }
    }

    /**
     * Both conditions are needed because request() calls loadAd on the wrapper with the key.
     */
    private boolean enabled() {
        return (null != mAdKey) && (null != mRealAdViewWrapper);
    }

    @Override
    public boolean isLoaded() {
        // Returns false whenever the provider is not enabled, even if a previous banner had
        // loaded.
        if (enabled()) {
            return mLoaded;
        }
        return false;
    }

    @Override
    public void notifyShow() {
        Log.v(TAG, "notifyShow:: mShouldLogImpression = " + mShouldLogImpression);
        // The base class handles the show first; this override only clears the impression flag.
        super.notifyShow();

        if (mShouldLogImpression) {
            mShouldLogImpression = false;
        }
    }

    /**
     * Re-runs the consent check, consent forwarding and mediation init, which on success rebuilds
     * the wrapper and requests again.
     */
    public void onConsentUpdate() {
        Log.d(TAG, "onConsentUpdate");
        initApplovinMax();
    }

    /**
     * Carries only the ad network, with the same "unknown-max" fallback used in the events; a JSON
     * error leaves the object empty.
     */
    private JSONObject createAdditionalInfo() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("adProvider", null != mAdNetwork ? mAdNetwork : "unknown-max");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return parameters;
    }

    /**
     * The ad is logged as an impression to analytics, then two ad-show events are sent with
     * different event levels and flags, and the Firebase-style event only when debug events are
     * on.
     */
    private void onImpression(@NonNull final MaxAd ad) {

        Log.d(TAG, "onImpression:");
        printAdShowLocalLog();

        logAnalytics("Banner Ad Impression", createAdditionalInfo());
        sendAdShowEvent(4L, ad, true);
        sendAdShowEvent(2L, ad,false);
        if(mDebugEvents) {
            sendFirebaseAdImpressionEvent(ad);
        }

        // The ILRD parameters are built and passed to the delegate on a new thread, so the
        // delegate runs off the callback thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mBannersDelegate.onBannersILRD(TTPAdProviders.INSTANCE.createILRDParametersForUnity(ad));
            }
        });
        thread.start();
    }

    /**
     * The event payload is built by TTPAdProviders from the ad, the current network and the
     * Banners source.
     */
    private void sendFirebaseAdImpressionEvent(@Nullable MaxAd ad) {
        if(null == mAnalytics) {
            return;
        }
        mAnalytics.logEvent(4L, "custom_ad_impression",
                TTPAdProviders.INSTANCE.createFirebaseAdImpressionEvent(ad, mAdNetwork, TTPAdProviders.Source.Banners),
                false, true);
    }

    private void printAdShowLocalLog() {
        // The payloads are built with a null ad, so these lines show only the parameters that do
        // not depend on a specific ad, plus the current session number.
        Log.v(TAG, "local log - adShow , params - " + TTPAdProviders.INSTANCE.createAdShowEventParams(null, TTPAdProviders.Source.Banners, "NA", mAdNetwork, (int) mSessionMgr.getSessionNumber(), false, true));
        Log.v(TAG, "local log - custom_ad_impression , params - " + TTPAdProviders.INSTANCE.createFirebaseAdImpressionEvent(null, mAdNetwork, TTPAdProviders.Source.Banners));
    }
}
