// Stand-in for the ironSource SDK (no ads are served): keeps the consent and meta data it is given.
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

public class IronSource {
    public static Boolean consent;
    public static final Map<String, String> metaData = new HashMap<>();

    public static void setConsent(boolean given) {
        consent = given;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}
