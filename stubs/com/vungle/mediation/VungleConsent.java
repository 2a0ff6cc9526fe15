// Stand-in for Vungle's mediation consent (no ads are served): keeps the GDPR status it is given.
package com.vungle.mediation;

import com.vungle.warren.Vungle;

public class VungleConsent {
    public static Vungle.Consent consentStatus;
    public static String consentMessageVersion;

    public static void updateConsentStatus(Vungle.Consent status, String messageVersion) {
        consentStatus = status;
        consentMessageVersion = messageVersion;
    }
}
