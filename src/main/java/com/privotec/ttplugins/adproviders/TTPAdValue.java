/*
 * Holds one ad revenue report in one of two forms. One form is a micro-unit value with a currency
 * code and integer precision, taken from a Google Mobile Ads AdValue. The other is a USD revenue
 * amount with a precision string, parsed from JSON. Each constructor fills only the fields of its
 * own form, and the rest keep their defaults.
 */
package com.privotec.ttplugins.adproviders;

import com.google.android.gms.ads.AdValue;

import org.json.JSONException;
import org.json.JSONObject;

public class TTPAdValue {
    private long mValueMicros;
    private String mCurrencyCode;
    private int mPrecisionType;
    private String mPrecisionTypeString;
    // revenue in USD
    private double mRevenue = -1.0;

    /**
     * Placeholder value of 0 micros, currency "NA" and precision 0; revenue stays -1.0 and the
     * precision string stays null.
     */
    public TTPAdValue() {
        mValueMicros = 0L;
        mCurrencyCode = "NA";
        mPrecisionType = 0;
    }

    public TTPAdValue(long valueMicros, String currencyCode, int precisionType) {
        mValueMicros = valueMicros;
        mCurrencyCode = currencyCode;
        mPrecisionType = precisionType;
    }

    public TTPAdValue(AdValue adValue) {
        mValueMicros = adValue.getValueMicros();
        mCurrencyCode = adValue.getCurrencyCode();
        mPrecisionType = adValue.getPrecisionType();
    }

    /**
     * Example: {"revenueUSD":0.02} gives revenue 0.02, currency "USD" and precision "NA", while
     * micros and the integer precision stay 0.
     */
    public TTPAdValue(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        mRevenue = jsonObject.optDouble("revenueUSD", 0.0d);
        mCurrencyCode = jsonObject.optString("currencyCode", "USD");
        mPrecisionTypeString = jsonObject.optString("precision", "NA");
    }

    public long getValueMicros() {
        return mValueMicros;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public @AdValue.PrecisionType
    int getPrecisionType() {
        return mPrecisionType;
    }

    public String getPrecisionTypeString() {
        return mPrecisionTypeString;
    }

    public double getRevenue() {
        return mRevenue;
    }
}
