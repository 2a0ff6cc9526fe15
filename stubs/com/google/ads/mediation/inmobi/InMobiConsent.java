// Stand-in for the InMobi mediation adapter of Google Mobile Ads: keeps the consent it is given.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {
    public static JSONObject gdprConsent;

    public static void updateGDPRConsent(JSONObject consent) {
        gdprConsent = consent;
    }
}
