/*
 * Pushes one consent decision into the mediated ad network SDKs. The consent data decides between
 * CCPA and GDPR handling. The caller's flag decides between the Mintegral-only route and the full
 * set of networks. Which networks are set depends on three flags, computed once when the object is
 * first used, by checking whether the banner, interstitial and rewarded plugin classes can be
 * loaded. The GDPR setters report each network, plus admob, to the optional analytics listener,
 * while the CCPA setters report nothing.
 */
package com.privotec.ttplugins.adproviders

import android.content.Context
import android.util.Log
import com.applovin.sdk.AppLovinPrivacySettings
import com.facebook.ads.AdSettings
import com.google.ads.mediation.inmobi.InMobiConsent
import com.ironsource.mediationsdk.IronSource
import com.mbrg.adapter.custom.common.MBridgePrivacySettings
import com.unity3d.ads.metadata.MetaData
import com.vungle.mediation.VungleConsent
import com.vungle.warren.Vungle
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state besides the presence flags, and nothing here locks, so each call runs entirely on
 * the caller's thread.
 */
object TTPForwardConsent {
    private const val TAG = "TTPForwardConsent"
    /**
     * Presence flags for the banner, interstitial and rewarded plugins. They gate which networks
     * receive consent and are not changed after init.
     */
    private var bannersExists: Boolean
    private var interExists: Boolean
    private var rvExists: Boolean

    /**
     * Runs once on first access. For example, with only the interstitial plugin present,
     * interExists is true while bannersExists and rvExists are false.
     */
    init {
        bannersExists =
            checkIfServiceExists("com.privotec.ttplugins.tt_plugins_banners.TTPBanners")
        interExists =
            checkIfServiceExists("com.privotec.ttplugins.tt_plugins_interstitials.TTPInterstitialImpl")
        rvExists =
            checkIfServiceExists("com.privotec.ttplugins.tt_plugins_rewardedads.TTPRewardedAdsServiceImpl")
        Log.d(
            TAG,
            "init::bannersExists=$bannersExists interExists=$interExists rvExists=$rvExists"
        )
    }

    /**
     * Class.forName also initializes the class when it is found. Only ClassNotFoundException
     * counts as absent, so other loading errors propagate out of init.
     */
    private fun checkIfServiceExists(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * Example: CCPA data on the Mintegral route calls only setConsentMintegralCCPA. Non-CCPA data
     * off that route calls setConsentGDPR, which can reach six networks.
     */
    internal fun setConsent(
        source: TTPAdProviders.Source,
        context: Context,
        consentData: TTPConsentData,
        isMintegral: Boolean,
        analyticsListener: TTPForwardConsentListener?
    ) {
        Log.d(TAG, "setConsent::source=$source")

        // Check if this call should set the CCPA data
        if (consentData.isCcpaJurisdiction()) {
            // On the Mintegral route only Mintegral is set, in either jurisdiction. The CCPA
            // branches take no analytics listener.
            if (isMintegral) setConsentMintegralCCPA(
                consentData.gotConsent,
                context
            ) else setConsentCCPA(context, consentData.gotConsent)
        } else {
            if (isMintegral) {
                setConsentMintegral(
                    context,
                    consentData.gotConsent,
                    consentData.isUA,
                    consentData.isInEU,
                    analyticsListener
                )
            } else {
                setConsentGDPR(
                    context,
                    consentData.gotConsent,
                    consentData.isUA,
                    consentData.isInEU,
                    consentData.version,
                    analyticsListener
                )
            }
        }
    }

    /****************************************************************************************************/
    /* GDPR                                                                                             */
    /****************************************************************************************************/
    private fun setConsentGDPR(
        context: Context,
        gotConsent: Boolean,
        isUA: Boolean,
        isInEU: Boolean,
        version: String?,
        analyticsListener: TTPForwardConsentListener?
    ) {
        Log.d(TAG, "setConsentGDPR:: ")
        // Any one plugin present is enough for these four networks. With no plugin present, only
        // the admob report below is made.
        if (bannersExists || interExists || rvExists) {
            setConsentApplovin(context, gotConsent, isUA, isInEU, analyticsListener)
            setConsentIronSource(gotConsent, isUA, isInEU, analyticsListener)
            setConsentVungle(gotConsent, isUA, version, isInEU, analyticsListener)
            setConsentMintegral(context, gotConsent, isUA, isInEU, analyticsListener)
        }

        // set InMobi consent if needed
        if (bannersExists || interExists) {
            // InMobi needs banners or interstitials, so a rewarded plugin alone skips it.
            setConsentInMobi(gotConsent, isUA, isInEU, analyticsListener)
        }
        // Unity Ads needs interstitials or rewarded ads, so a banner plugin alone skips it.
        if (interExists || rvExists) {
            setConsentUnityAds(context, gotConsent, isUA, isInEU, analyticsListener)
        }
        // Reported regardless of the presence flags.
        analyticsListener?.forwardConsentMode("admob", gotConsent, isUA, isInEU)
    }

    private fun setConsentCCPA(context: Context, gotConsent: Boolean) {
        Log.d(TAG, "setConsentCCPA:: ")
        // Facebook is set only on this CCPA path, since the GDPR path has no Facebook setter.
        // Nothing on this path is reported to analytics.
        if (bannersExists || interExists || rvExists) {
            setConsentFacebookCCPA(gotConsent)
            setConsentIronSourceCCPA(gotConsent)
            setConsentVungleCCPA(gotConsent)
            setConsentMintegralCCPA(gotConsent, context)
        }
        if (interExists || rvExists) {
            setConsentUnityAdsCCPA(context, gotConsent)
        }
    }

    /****************************************************************************************************/
    /* Mediations                                                                                          */
    /****************************************************************************************************/
    private fun setConsentApplovin(
        context: Context,
        gotConsent: Boolean,
        isUA: Boolean,
        isInEU: Boolean,
        analyticsListener: TTPForwardConsentListener?
    ) {
        Log.d(
            TAG,
            "setConsentApplovin gotConsent " + (if (gotConsent) "YES" else "NO") + " isUA " + (if (!isUA) "NO" else "YES")
        )
        // Consent and the under-age flag are set separately. isInEU only goes to the analytics
        // report.
        AppLovinPrivacySettings.setHasUserConsent(gotConsent, context)
        AppLovinPrivacySettings.setIsAgeRestrictedUser(isUA, context)
        analyticsListener?.forwardConsentMode("applovin", gotConsent, isUA, isInEU)
    }

    private fun setConsentIronSource(
        gotConsent: Boolean,
        isUA: Boolean,
        isInEU: Boolean,
        analyticsListener: TTPForwardConsentListener?
    ) {
        Log.d(
            TAG,
            "setConsentIronSource gotConsent " + (if (gotConsent) "YES" else "NO") + " isUA " + (if (!isUA) "NO" else "YES")
        )
        // Only consent reaches IronSource. isUA and isInEU appear only in the analytics report.
        IronSource.setConsent(gotConsent)
        analyticsListener?.forwardConsentMode("ironsource", gotConsent, isUA, isInEU)
    }

    private fun setConsentVungle(
        gotConsent: Boolean,
        isUA: Boolean,
        version: String?,
        isInEU: Boolean,
        analyticsListener: TTPForwardConsentListener?
    ) {
        Log.d(
            TAG,
            "setConsentVungle gotConsent " + (if (gotConsent) "YES" else "NO") + " isUA " + (if (!isUA) "NO" else "YES")
        )
        // A null version falls back to "1.0". For example, consent with a null version sends
        // OPTED_IN with "1.0".
        VungleConsent.updateConsentStatus(
            if (gotConsent) Vungle.Consent.OPTED_IN else Vungle.Consent.OPTED_OUT,
            version ?: "1.0"
        )
        analyticsListener?.forwardConsentMode("vungle", gotConsent, isUA, isInEU)
    }

    private fun setConsentUnityAds(
        context: Context,
        gotConsent: Boolean,
        isUA: Boolean,
        isInEU: Boolean, analyticsListener: TTPForwardConsentListener?
    ) {
        Log.d(
            TAG,
            "setConsentUnityAds gotConsent " + (if (gotConsent) "YES" else "NO") + " isUA " + (if (!isUA) "NO" else "YES")
        )
        val meta = MetaData(context)
        // The value takes effect in the SDK only once commit runs. The CCPA path writes
        // privacy.consent instead of this key.
        meta["gdpr.consent"] = gotConsent
        meta.commit()
        analyticsListener?.forwardConsentMode("unityads", gotConsent, isUA, isInEU)
    }

    private fun setConsentInMobi(
        gotConsent: Boolean,
        isUA: Boolean,
        isInEU: Boolean, analyticsListener: TTPForwardConsentListener?
    ) {
        Log.d(
            TAG,
            "setConsentInMobi gotConsent " + (if (gotConsent) "YES" else "NO") + " isUA " + (if (!isUA) "NO" else "YES")
        )
        // If a put throws, the error is printed and InMobi still receives the object with whatever
        // keys were added.
        val consentObject = JSONObject()
        try {
            consentObject.put("gdpr_consent_available", gotConsent)
            consentObject.put("gdpr", "1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        InMobiConsent.updateGDPRConsent(consentObject)
        analyticsListener?.forwardConsentMode("inmobi", gotConsent, isUA, isInEU)
    }

    private fun setConsentMintegral(
        context: Context,
        gotConsent: Boolean,
        isUA: Boolean,
        isInEU: Boolean,
        analyticsListener: TTPForwardConsentListener?
    ) {
        Log.d(
            TAG, "setConsentMintegral gotConsent " + (if (gotConsent) "YES" else "NO") +
                    " isUA " + (if (!isUA) "NO" else "YES")
        )
        // Same SDK call as the CCPA variant, but this one also reports to analytics.
        MBridgePrivacySettings.setHasUserConsent(gotConsent, context)
        analyticsListener?.forwardConsentMode("mintegral", gotConsent, isUA, isInEU)
    }

    /****************************************************************************************************/
    /* CCPA                                                                                   */
    /****************************************************************************************************/
    private fun setConsentFacebookCCPA(gotConsent: Boolean) {
        Log.d(TAG, "setConsentFacebookCCPA gotConsent " + (if (gotConsent) "YES" else "NO"))
        // Consent clears the data processing options with an empty array. No consent sets "LDU"
        // with the two numeric arguments as given.
        if (gotConsent) {
            AdSettings.setDataProcessingOptions(arrayOf())
        } else {
            AdSettings.setDataProcessingOptions(arrayOf("LDU"), 1, 1000)
        }
    }

    private fun setConsentIronSourceCCPA(gotConsent: Boolean) {
        Log.d(TAG, "setConsentIronSourceCCPA gotConsent " + (if (gotConsent) "YES" else "NO"))
        // The flag is inverted: consent sends do_not_sell "NO", and no consent sends "YES".
        IronSource.setMetaData("do_not_sell", if (gotConsent) "NO" else "YES")
    }

    private fun setConsentVungleCCPA(gotConsent: Boolean) {
        Log.d(TAG, "setConsentVungleCCPA gotConsent " + (if (gotConsent) "YES" else "NO"))
        // Uses the CCPA status setter, which is separate from the updateConsentStatus call on the
        // GDPR path.
        Vungle.updateCCPAStatus(if (gotConsent) Vungle.Consent.OPTED_IN else Vungle.Consent.OPTED_OUT)
    }

    private fun setConsentUnityAdsCCPA(context: Context, gotConsent: Boolean) {
        Log.d(TAG, "setConsentUnityAdsCCPA gotConsent " + (if (gotConsent) "YES" else "NO"))
        val meta = MetaData(context)
        // Under CCPA only privacy.consent is written, and a gdpr.consent value is not touched
        // here.
        meta["privacy.consent"] = gotConsent
        meta.commit()
    }

    private fun setConsentMintegralCCPA(gotConsent: Boolean, context: Context) {
        Log.d(TAG, "setConsentMintegralCCPA gotConsent " + (if (gotConsent) "YES" else "NO"))
        // Identical SDK call to the GDPR Mintegral setter, but with no isUA, isInEU or analytics
        // report.
        MBridgePrivacySettings.setHasUserConsent(gotConsent, context)
    }
}
