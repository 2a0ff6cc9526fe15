package com.privotec.ttplugins.ttpcore.common;

import java.util.Locale;

public class TTPUtils {
    // Keyword in an AdMob mediation adapter's class name, then the network name that
    // TTPForwardConsent reports for it.
    private static final String[][] ADMOB_MEDIATION_NAMES = {
            {"admob", "admob"}, {"applovin", "applovin"}, {"ironsource", "ironsource"},
            {"vungle", "vungle"}, {"mintegral", "mintegral"}, {"mbrg", "mintegral"},
            {"inmobi", "inmobi"}, {"unity", "unityads"}, {"facebook", "facebook"}
    };

    /**
     * Maps an AdMob mediation adapter class name to a network name. A null or unknown name gives
     * "admob-unknown".
     */
    public static String convertAdMobMedName(String adapterClassName) {
        if (adapterClassName != null) {
            String name = adapterClassName.toLowerCase(Locale.ROOT);
            for (String[] names : ADMOB_MEDIATION_NAMES) {
                if (name.contains(names[0])) {
                    return names[1];
                }
            }
        }
        return "admob-unknown";
    }
}
