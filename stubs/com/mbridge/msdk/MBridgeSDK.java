// Stand-in for the Mintegral SDK (no ads are served): only what this library calls.
// Init answers on the main looper: an empty app id or key fails, anything else succeeds.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    // How many times init was called in this process, and whether one succeeded; loads need that.
    public static int initCalls;
    public static boolean initialized;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        initCalls++;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(configuration.get("appId")) || TextUtils.isEmpty(configuration.get("appKey"))) {
                listener.onInitFail("Missing app id or app key");
                return;
            }
            initialized = true;
            listener.onInitSuccess();
        });
    }
}
