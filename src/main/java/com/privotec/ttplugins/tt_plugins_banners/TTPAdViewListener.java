/*
 * Banner events from ITTPAdView wrappers; loads report the network name, and failures report a
 * message with possibly-null response info.
 */
package com.privotec.ttplugins.tt_plugins_banners;

import com.google.android.gms.ads.ResponseInfo;

public interface TTPAdViewListener {
    void onAdLoaded(String adNetwork);

    void onAdFailedToLoad(String msg, ResponseInfo responseInfo);

    void onAdClosed();

    void onAdOpened();

    void onAdClicked();

    void onAdImpression();
}
