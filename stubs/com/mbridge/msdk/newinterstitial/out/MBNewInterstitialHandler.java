// Stand-in for the Mintegral SDK (no ads are served): only what this library calls.
// Load and show answer on the main looper. The viewer is simulated: whether the viewer taps the
// ad comes from the public field, which the app or a test sets; the ad plays to its end. A show
// needs a loaded ad and an Activity that is not finishing.
package com.mbridge.msdk.newinterstitial.out;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler {
    public static boolean clickWhenShown;

    private final Context context;
    private final MBridgeIds ids;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NewInterstitialListener listener;
    private boolean loaded;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.context = context;
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        mainHandler.post(() -> {
            String refusal = ids.loadRefusal();
            if (refusal != null) {
                listener.onResourceLoadFail(ids, refusal);
                return;
            }
            loaded = true;
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        });
    }

    public void show() {
        mainHandler.post(() -> {
            if (!loaded) {
                listener.onShowFail(ids, "No ad loaded");
                return;
            }
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                listener.onShowFail(ids, "Activity is finishing");
                return;
            }
            loaded = false;
            listener.onAdShow(ids);
            if (clickWhenShown) {
                listener.onAdClicked(ids);
            }
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true, null, null));
        });
    }
}
