// Stand-in for Mintegral's privacy settings (no ads are served): keeps the consent it is given.
package com.mbrg.adapter.custom.common;

import android.content.Context;

public class MBridgePrivacySettings {
    public static Boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
