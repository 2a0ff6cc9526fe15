/*
 * Tests the process-wide TTPAdProviders: one-time AdMob initialization, consent forwarding to the
 * mediated networks, the privacy extras on AdMob requests, the Mintegral geo switch and TTPAdValue
 * parsing. Consent goes through the setConsent helper with source Banners, and a recorder turns
 * each forwarded network into a "network:personalized:underAge:limitData" string. Each network's
 * own privacy setting is checked through the static fields the assertions read.
 */
package com.privotec.ttplugins.adproviders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AdSettings;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.ironsource.mediationsdk.IronSource;
import com.mbrg.adapter.custom.common.MBridgePrivacySettings;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.mediation.VungleConsent;
import com.vungle.warren.Vungle;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

// TTPAdProviders is process-wide: each test leaves the geo as it found it, and forces a consent
// change before it checks forwarding, so the order of tests does not matter.
@RunWith(RobolectricTestRunner.class)
public class TTPAdProvidersTest {
    /**
     * TTPAdProviders is a Kotlin object, which Java reaches through INSTANCE.
     */
    private final TTPAdProviders providers = TTPAdProviders.INSTANCE;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> forwarded = new ArrayList<>();
    /**
     * Appends one line for each network the consent is forwarded to, in forwarding order.
     */
    private final TTPForwardConsentListener recorder = (network, personalized, underAge, limitData) ->
            forwarded.add(network + ":" + personalized + ":" + underAge + ":" + limitData);

    @After
    public void leaveMintegralGeo() {
        // Restores the Mintegral test geo to "ru" and clears the geo code, so that tests which
        // changed either do not affect the others.
        providers.setMintegralTestGeo("ru");
        providers.updateGeoCode(null);
    }

    /**
     * Takes alternating keys and values. For example, consent("gotConsent", 1, "isUA", 1) gives a
     * map of two flags. An odd number of arguments throws ArrayIndexOutOfBoundsException, and a
     * non-Integer value fails the cast.
     */
    private static TTPConsentData consent(Object... keysAndValues) {
        HashMap<String, Integer> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], (Integer) keysAndValues[i + 1]);
        }
        return new TTPConsentData(map);
    }

    private void setConsent(TTPConsentData data, List<String> testDevices) {
        providers.setConsent(TTPAdProviders.Source.Banners, context, data, testDevices, recorder);
    }

    @Test
    public void admobInitRunsOnceAndTellsEveryCaller() {
        int[] told = new int[2];
        providers.initAdmob(context, TTPAdProviders.Source.Banners, null, () -> told[0]++);
        providers.initAdmob(context, TTPAdProviders.Source.Interstitial, null, () -> told[1]++);
        // initAdmob calls back without any looper idle. Both callers are told once, while
        // MobileAds.initialize is counted once.
        assertArrayEquals(new int[]{1, 1}, told);
        assertEquals(1, MobileAds.initializeCalls);
    }

    @Test
    public void admobInitInMintegralGeoTellsNoOne() {
        // Geo codes are compared regardless of case: "RU" selects the Mintegral geo, where
        // initAdmob never calls back.
        providers.updateGeoCode("RU");
        int[] told = new int[1];
        providers.initAdmob(context, TTPAdProviders.Source.Banners, null, () -> told[0]++);
        assertEquals(0, told[0]);
    }

    @Test
    public void gdprConsentReachesEveryNetworkOnlyWhenItChanges() {
        // Setting a different consent first makes the next call a change, so forwarding happens
        // whatever an earlier test left behind.
        setConsent(consent("gotConsent", 0), Collections.emptyList());
        forwarded.clear();
        // With every flag set, the consent reaches seven networks in this order, each as
        // true:true:true. The test device and the child-directed and under-age tags reach the
        // AdMob request configuration.
        setConsent(consent("gotConsent", 1, "isUA", 1, "tagForChildDirectedTreatment", 1, "isInEU", 1, "version", 2),
                Collections.singletonList("device-1"));

        assertEquals(Arrays.asList("applovin:true:true:true", "ironsource:true:true:true", "vungle:true:true:true",
                "mintegral:true:true:true", "inmobi:true:true:true", "unityads:true:true:true", "admob:true:true:true"), forwarded);
        assertEquals(true, AppLovinPrivacySettings.hasUserConsent);
        assertEquals(true, AppLovinPrivacySettings.isAgeRestrictedUser);
        assertEquals(true, IronSource.consent);
        assertEquals(Vungle.Consent.OPTED_IN, VungleConsent.consentStatus);
        // The numeric version 2 arrives as the string "2" because TTPConsentData converts it with
        // toString.
        assertEquals("2", VungleConsent.consentMessageVersion);
        assertEquals(true, MBridgePrivacySettings.hasUserConsent);
        assertTrue(InMobiConsent.gdprConsent.optBoolean("gdpr_consent_available"));
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, configuration.getTagForChildDirectedTreatment());
        assertEquals(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE, configuration.getTagForUnderAgeOfConsent());

        // The same consent again is not forwarded, but the request configuration still applies.
        forwarded.clear();
        // Although isUA and the other flags are now absent, nothing is forwarded. The request
        // configuration still takes the new test device and drops the under-age tag.
        setConsent(consent("gotConsent", 1), Collections.singletonList("device-2"));
        assertTrue(forwarded.isEmpty());
        assertEquals(Collections.singletonList("device-2"), MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertEquals(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE,
                MobileAds.getRequestConfiguration().getTagForUnderAgeOfConsent());
    }

    @Test
    public void ccpaRefusalReachesTheCcpaNetworks() {
        // Neither call reaches the recorder. The refusal shows up only in each network's own
        // setting, asserted one by one below.
        setConsent(consent("gotConsent", 1, "isCcpaJurisdiction", 1), Collections.emptyList());
        setConsent(consent("isCcpaJurisdiction", 1), Collections.emptyList());

        assertTrue(forwarded.isEmpty());
        assertArrayEquals(new String[]{"LDU"}, AdSettings.dataProcessingOptions);
        assertEquals(Integer.valueOf(1), AdSettings.dataProcessingCountry);
        assertEquals(Integer.valueOf(1000), AdSettings.dataProcessingState);
        assertEquals("YES", IronSource.metaData.get("do_not_sell"));
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.ccpaStatus);
        assertEquals(false, MBridgePrivacySettings.hasUserConsent);
        assertEquals(false, MetaData.committed.get("privacy.consent"));

        // Consent given again empties the Facebook options and sets do_not_sell back to NO.
        setConsent(consent("gotConsent", 1, "isCcpaJurisdiction", 1), Collections.emptyList());
        assertEquals(0, AdSettings.dataProcessingOptions.length);
        assertEquals("NO", IronSource.metaData.get("do_not_sell"));
    }

    @Test
    public void consentInMintegralGeoReachesMintegralAlone() {
        // In the Mintegral geo, consent goes to Mintegral alone.
        providers.updateGeoCode("ru");
        setConsent(consent("gotConsent", 1), Collections.emptyList());
        forwarded.clear();
        setConsent(consent("isUA", 1), Collections.emptyList());
        // isUA 1 without gotConsent is traced here as personalized false, underAge true and
        // limitData false.
        assertEquals(Collections.singletonList("mintegral:false:true:false"), forwarded);
        assertEquals(false, MBridgePrivacySettings.hasUserConsent);

        // With consent given in the CCPA jurisdiction, Mintegral's consent flag is true again, so
        // CCPA alone does not withhold it.
        setConsent(consent("gotConsent", 1, "isCcpaJurisdiction", 1), Collections.emptyList());
        assertEquals(true, MBridgePrivacySettings.hasUserConsent);
    }

    @Test
    public void adRequestCarriesPrivacyExtraOnlyWithoutConsent() {
        // An empty map means no consent and no CCPA, so the AdMob extras carry npa "1" and no rdp.
        setConsent(consent(), Collections.emptyList());
        Bundle extras = providers.createAdRequestWithExtras().getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("1", extras.getString("npa"));
        assertFalse(extras.containsKey("rdp"));

        // CCPA without consent switches the extra from npa to rdp.
        setConsent(consent("isCcpaJurisdiction", 1), Collections.emptyList());
        extras = providers.createAdRequestWithExtras().getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("1", extras.getString("rdp"));
        assertFalse(extras.containsKey("npa"));

        setConsent(consent("gotConsent", 1), Collections.emptyList());
        // With consent, the request has no AdMob extras bundle at all.
        assertNull(providers.createAdRequestWithExtras().getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void geoSwitch() {
        providers.setMintegralTestGeo("de");
        providers.setMintegralTestGeo("");
        // After the two test-geo calls, "fr" is not the Mintegral geo, so nothing changes and the
        // answer is false.
        assertFalse(providers.updateGeoCodeIfNeeded("fr"));
        assertFalse(providers.isMintegral());
        assertTrue(providers.updateGeoCodeIfNeeded("DE"));
        assertTrue(providers.isMintegral());
        // Only a switch from off to on answers true, and only updateGeoCode turns it off.
        assertFalse(providers.updateGeoCodeIfNeeded("de"));
        assertFalse(providers.updateGeoCodeIfNeeded("fr"));
        assertTrue(providers.isMintegral());
        // updateGeoCode switches both ways, and "De" matches regardless of case.
        providers.updateGeoCode("fr");
        assertFalse(providers.isMintegral());
        providers.updateGeoCode("De");
        assertTrue(providers.isMintegral());
    }

    @Test
    public void adValueFromJsonMicrosOrAdMob() throws JSONException {
        // The JSON form reads revenueUSD, currencyCode and precision.
        TTPAdValue fromJson = new TTPAdValue("{\"revenueUSD\":0.25,\"currencyCode\":\"EUR\",\"precision\":\"exact\"}");
        assertEquals(0.25, fromJson.getRevenue(), 0.0);
        assertEquals("EUR", fromJson.getCurrencyCode());
        assertEquals("exact", fromJson.getPrecisionTypeString());

        // Missing keys default to revenue 0.0, currency USD and precision NA, and text that is not
        // JSON throws JSONException.
        TTPAdValue defaults = new TTPAdValue("{}");
        assertEquals(0.0, defaults.getRevenue(), 0.0);
        assertEquals("USD", defaults.getCurrencyCode());
        assertEquals("NA", defaults.getPrecisionTypeString());
        assertThrows(JSONException.class, () -> new TTPAdValue("not json"));

        // Built from an AdMob AdValue, the 1500 micros are kept while getRevenue returns -1.0. The
        // three-argument constructor keeps micros as given.
        TTPAdValue fromAdMob = new TTPAdValue(new AdValue(AdValue.PrecisionType.UNKNOWN, "USD", 1500L));
        assertEquals(1500L, fromAdMob.getValueMicros());
        assertEquals(-1.0, fromAdMob.getRevenue(), 0.0);
        assertEquals(3L, new TTPAdValue(3L, "EUR", 0).getValueMicros());
    }
}
