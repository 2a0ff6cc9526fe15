// Stand-in for the Google Mobile Ads SDK (no ads are served): only what this library calls.
// A load answers on the main looper: an empty unit id fails; otherwise the banner is served by
// AdMob itself, shown at once (impression) and paid nothing. A click opens nothing, so the ad
// opens and closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private OnPaidEventListener paidEventListener;
    private AdSize adSize;
    private String adUnitId;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
        setOnClickListener(view -> {
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdClosed();
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId) || adSize == null) {
                adListener.onAdFailedToLoad(new LoadAdError("Missing ad unit id or ad size", null));
                return;
            }
            responseInfo = new ResponseInfo(AdMobAdapter.class.getName());
            adListener.onAdLoaded();
            adListener.onAdImpression();
            if (paidEventListener != null) {
                paidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.UNKNOWN, "USD", 0L));
            }
        });
    }
}
