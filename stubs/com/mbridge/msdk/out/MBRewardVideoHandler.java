// Stand-in for the Mintegral SDK (no ads are served): only what this library calls.
// Load and show answer on the main looper. The viewer is simulated: the reward and whether the
// view counts as complete come from the public fields, which the app or a test sets.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MBRewardVideoHandler {
    public static String rewardName;
    public static String rewardAmount;
    public static boolean completeView;

    private final MBridgeIds ids;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean loaded;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        mainHandler.post(() -> {
            String refusal = ids.loadRefusal();
            if (refusal != null) {
                listener.onVideoLoadFail(ids, refusal);
                return;
            }
            loaded = true;
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    public void show() {
        mainHandler.post(() -> {
            if (!loaded) {
                listener.onShowFail(ids, "No ad loaded");
                return;
            }
            loaded = false;
            listener.onAdShow(ids);
            if (completeView) {
                listener.onVideoComplete(ids);
            }
            listener.onAdClose(ids, new RewardInfo(completeView, rewardName, rewardAmount));
        });
    }
}
