// Stand-in for the Mintegral SDK (no ads are served): only what this library calls.
// A load answers on the main looper: it fails before a successful init or without ids; otherwise
// the banner shows at once (impression). A click leaves the app.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MBBannerView extends FrameLayout {
    private MBridgeIds ids = new MBridgeIds(null, null);
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
        setOnClickListener(view -> {
            listener.onClick(ids);
            listener.onLeaveApp(ids);
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRefreshTime(int seconds) {
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String refusal = ids.loadRefusal();
            if (refusal != null) {
                listener.onLoadFailed(ids, refusal);
                return;
            }
            listener.onLoadSuccessed(ids);
            listener.onLogImpression(ids);
        });
    }
}
