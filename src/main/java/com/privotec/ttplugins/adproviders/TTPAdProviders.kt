/*
 * Initializes either AdMob or Mintegral, keeps the latest consent data, and builds AdMob requests
 * that carry non-personalized extras when consent is missing. A geo flag decides which route is
 * taken. The flag is set by comparing an incoming geo code with a lowercase target geo. When it is
 * set, initAdmob does nothing and setConsent takes the Mintegral branch. setConsent stores the
 * data before anything else, and consentChanged and createAdRequestWithExtras both read that
 * stored copy. Consent is handed to TTPForwardConsent only when the mode recorded for the active
 * route differs from the new consent.
 */
package com.privotec.ttplugins.adproviders

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import java.util.Locale
import java.util.UUID

object TTPAdProviders {
    enum class Source {
        Banners, Interstitial, RewardedVideo, RewardedInter, AppOpen
    }

    enum class ConsentGiven {
        UNKNOWN, YES, NO
    }

    private const val TAG = "TTPAdProviders"

    const val MINTEGRAL_NETWORK = "mintegral"

    /**
     * Random UUID created once when the object is first loaded. Only this object can reassign it,
     * and nothing here does.
     */
    var uniqueId = UUID.randomUUID().toString()
        private set

    /**
     * Compared against lowercased geo codes in updateGeoCode and updateGeoCodeIfNeeded.
     * setMintegralTestGeo replaces it.
     */
    private var mTargetGeo = "ru" // default target geo
    /**
     * Latest data passed to setConsent, starting from an empty map. consentChanged and
     * createAdRequestWithExtras read it.
     */
    private var mConsentData = TTPConsentData(HashMap())
    /**
     * Last consent forwarded on the AdMob route. It stays UNKNOWN until the first setConsentAdmob,
     * so that first call always forwards.
     */
    private var mConsentMode = ConsentGiven.UNKNOWN
    /**
     * Tracked apart from the AdMob mode, so the first setConsent on the Mintegral route forwards
     * even if the AdMob route already forwarded the same consent.
     */
    private var mConsentModeMintegral = ConsentGiven.UNKNOWN
    private var isMintegral = false

    fun initAdmob(
        context: Context,
        source: Source,
        analyticsListener: TTPForwardConsentListener?,
        listener: TTPInitAdmobListener
    ) {
        Log.d(TAG, "initAdmob: source=$source isMintegral=$isMintegral")
        // When the geo flag is set, AdMob is not initialized and this listener is not called from
        // here.
        if (isMintegral) {
            return
        }
        TTPAdProvidersInitializer.performOnce(InitAdmobListener(context, listener))
    }

    fun initMintegral(
        appId: String,
        appKey: String,
        context: Context,
        source: Source,
        listener: TTPInitAdmobListener
    ) {
        Log.d(TAG, "initMintegral: source=" + source + " appId=" + appId)
        // initCallback starts the Mintegral SDK with the given app id and key. endCallback reports
        // completion through the same admobInitialized callback that the AdMob route uses.
        TTPAdProvidersInitializerMintegral.performOnce(
            object : TTPAdProvidersInitializerMintegral.Listener {
                override fun initCallback() {
                    val sdk = MBridgeSDKFactory.getMBridgeSDK()
                    sdk.init(
                        sdk.getMBConfigurationMap(appId, appKey),
                        context,
                        object : SDKInitStatusListener {
                            override fun onInitSuccess() {
                                Log.d(TAG, "initMintegral:onInitSuccess")
                                // Only success releases the queued end callbacks; after a failure
                                // waiting listeners keep waiting, and the next caller retries init.
                                TTPAdProvidersInitializerMintegral.onPerformEndCallback()
                            }

                            override fun onInitFail(errorMsg: String) {
                                Log.d(TAG, "initMintegral:onInitFail:$errorMsg")
                                TTPAdProvidersInitializerMintegral.onPerformFailed()
                            }
                        })
                }

                override fun endCallback() {
                    listener.admobInitialized()
                }
            })
    }

    fun setConsent(
        source: Source,
        context: Context,
        consentData: TTPConsentData,
        testDevices: List<String>,
        analyticsListener: TTPForwardConsentListener?
    ) {
        // Stored before branching, because consentChanged compares the recorded mode with this new
        // data.
        mConsentData = consentData
        Log.d(TAG, "setConsent = " + mConsentData.gotConsent + ", " + mConsentMode)
        if (isMintegral) setConsentMintegral(
            source,
            context,
            consentData,
            analyticsListener
        ) else setConsentAdmob(source, context, consentData, testDevices, analyticsListener)
    }

    private fun setConsentAdmob(
        source: Source,
        context: Context,
        consentData: TTPConsentData,
        testDevices: List<String>,
        analyticsListener: TTPForwardConsentListener?
    ) {
        Log.d(TAG, "setConsentAdmob = " + mConsentData.gotConsent + ", " + mConsentMode)
        // Runs before the change check, so the child-directed, under-age and test-device settings
        // are reapplied on every call, even when consent is unchanged.
        setMobileAdsConfig(
            consentData.tagForChildDirectedTreatment,
            consentData.isUA, testDevices
        )
        // Check and update happen under one lock, so two concurrent calls with the same consent
        // forward it only once.
        synchronized(this) {
            if (!consentChanged(mConsentMode)) {
                Log.d(TAG, "setConsent No need to set consent - consent has not changed.")
                return
            }
            mConsentMode = if (consentData.gotConsent) ConsentGiven.YES else ConsentGiven.NO
        }
        if (consentData.isUA) {
            Log.v(TAG, "addExtrasToRequest tag_for_under_age_of_consent - YES")
        }
        Log.v(
            TAG, "addExtrasToRequest tagForChildDirectedTreatment " +
                    if (consentData.tagForChildDirectedTreatment) "YES" else "NO"
        )
        TTPForwardConsent.setConsent(source, context, consentData, isMintegral, analyticsListener)
    }

    private fun setConsentMintegral(
        source: Source,
        context: Context,
        consentData: TTPConsentData,
        analyticsListener: TTPForwardConsentListener?
    ) {
        Log.d(TAG, "setConsentMintegral = " + mConsentData.gotConsent + ", " + mConsentModeMintegral)
        synchronized(this) {
            if (!consentChanged(mConsentModeMintegral)) {
                Log.d(TAG, "setConsent No need to set consent - consent has not changed.")
                return
            }
            mConsentModeMintegral =
                if (consentData.gotConsent) ConsentGiven.YES else ConsentGiven.NO
        }
        TTPForwardConsent.setConsent(source, context, consentData, isMintegral, analyticsListener)
    }

    /**
     * Example: UNKNOWN always gives true. YES with stored gotConsent false gives true. YES with
     * gotConsent true gives false. NO with gotConsent true gives true.
     */
    fun consentChanged(consentGiven: ConsentGiven): Boolean {
        return consentGiven == ConsentGiven.UNKNOWN || consentGiven == ConsentGiven.YES && !mConsentData.gotConsent || consentGiven == ConsentGiven.NO && mConsentData.gotConsent
    }

    /**
     * Starts from the current global configuration, so its other settings are kept and only these
     * three fields are replaced.
     */
    fun setMobileAdsConfig(
        tagForChildDirectedTreatment: Boolean,
        isUA: Boolean, testDevices: List<String>
    ) {
        val requestConfiguration =
            MobileAds.getRequestConfiguration().toBuilder().setTagForChildDirectedTreatment(
                if (tagForChildDirectedTreatment) RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE else RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
            ).setTagForUnderAgeOfConsent(
                if (isUA) RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE else RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE
            ).setTestDeviceIds(testDevices).build()
        MobileAds.setRequestConfiguration(requestConfiguration)
    }

    fun createAdRequestWithExtras(): AdRequest {
        val builder = AdRequest.Builder()
        // rdp is used in CCPA jurisdictions and npa elsewhere. For example, no consent outside
        // CCPA yields extras with npa set to "1", while any consent yields a request with no
        // extras.
        val tag = if (mConsentData.isCcpaJurisdiction()) "rdp" else "npa"
        val extras: Bundle? = if (!mConsentData.gotConsent) {
            val nonPersonalizedAdsBundle = Bundle()
            Log.v(TAG, "addExtrasToRequest $tag - 1")
            nonPersonalizedAdsBundle.putString(tag, "1")
            nonPersonalizedAdsBundle
        } else {
            null
        }
        if (extras != null) {
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return builder.build()
    }

    /**
     * Example: with target ru, geo "RU" sets the flag, and geo "de" or null clears it.
     */
    fun updateGeoCode(geo: String?) {
        Log.v(TAG, "updateGeoCode:: geo = $geo targetGeo = $mTargetGeo")
        // A null geo clears the flag. Both geos are compared lowercase. Unlike
        // updateGeoCodeIfNeeded, this can also turn the flag off.
        isMintegral = geo?.lowercase(Locale.ROOT)?.let { it == mTargetGeo } == true
    }

    /**
     * Returns true only when this call turns the flag on. An already set flag or a non-matching
     * geo gives false, and this method never turns the flag off.
     */
    fun updateGeoCodeIfNeeded(geo: String): Boolean {
        Log.v(TAG, "updateGeoCodeIfNeeded:: geo = $geo targetGeo = $mTargetGeo")
        var ret = false
        if (!isMintegral && geo.lowercase(Locale.ROOT) == mTargetGeo) {
            isMintegral = true
            ret = true
        }
        return ret
    }

    fun isMintegral(): Boolean {
        return isMintegral
    }

    fun setMintegralTestGeo(testGeo: String) {
        // An empty code is ignored and the current target is kept. The code is stored lowercase to
        // match the lowercased comparisons.
        if (testGeo.length > 0) {
            mTargetGeo = testGeo.lowercase(Locale.ROOT)
        }
    }

    /**
     * Listener handed to TTPAdProvidersInitializer on the AdMob route: initCallback starts
     * MobileAds, and endCallback notifies the caller.
     */
    private class InitAdmobListener(
        private val context: Context,
        private val listener: TTPInitAdmobListener
    ) : TTPAdProvidersInitializer.Listener {
        override fun initCallback() {
            MobileAds.initialize(context)
        }

        override fun endCallback() {
            listener.admobInitialized()
        }
    }
}
