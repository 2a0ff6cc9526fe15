// Stand-in for the Google Mobile Ads SDK (no ads are served): only what this library calls.
package com.google.android.gms.ads;

public class AdValue {
    public @interface PrecisionType {
        int UNKNOWN = 0;
    }

    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(@PrecisionType int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public @PrecisionType int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
