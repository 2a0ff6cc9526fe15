// Stand-in for the Google Mobile Ads SDK (no ads are served): only what this library calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    // How many times initialize ran in this process.
    public static int initializeCalls;
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context) {
        initializeCalls++;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
