// Stand-in for the Facebook Audience Network SDK's settings (no ads are served): keeps what it is
// given.
package com.facebook.ads;

public class AdSettings {
    public static String[] dataProcessingOptions;
    public static Integer dataProcessingCountry;
    public static Integer dataProcessingState;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
        dataProcessingCountry = null;
        dataProcessingState = null;
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        dataProcessingCountry = country;
        dataProcessingState = state;
    }
}
