// Stand-in for the Google Mobile Ads SDK (no ads are served): only what this library calls.
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;
    private final ResponseInfo responseInfo;

    public LoadAdError(String message, ResponseInfo responseInfo) {
        this.message = message;
        this.responseInfo = responseInfo;
    }

    public String getMessage() {
        return message;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
