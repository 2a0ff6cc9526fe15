// Stand-in for the Mintegral SDK (no ads are served): only what this library calls.
package com.mbridge.msdk.out;

import android.text.TextUtils;

import com.mbridge.msdk.MBridgeSDK;

public class MBridgeIds {
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    // Why the SDK refuses a load for these ids, or null when it takes it.
    public String loadRefusal() {
        if (!MBridgeSDK.initialized) {
            return "SDK not initialized";
        }
        return TextUtils.isEmpty(placementId) || TextUtils.isEmpty(unitId) ? "Missing placement or unit id" : null;
    }

    @Override
    public String toString() {
        return "MBridgeIds{placementId='" + placementId + "', unitId='" + unitId + "'}";
    }
}
