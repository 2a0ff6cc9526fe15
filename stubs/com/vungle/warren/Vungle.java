// Stand-in for the Vungle SDK (no ads are served): keeps the CCPA status it is given.
package com.vungle.warren;

public class Vungle {
    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    public static Consent ccpaStatus;

    public static void updateCCPAStatus(Consent status) {
        ccpaStatus = status;
    }
}
