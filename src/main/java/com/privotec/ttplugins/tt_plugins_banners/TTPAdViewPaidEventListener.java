/*
 * Receives a banner's revenue report as a TTPAdValue on each paid event.
 */
package com.privotec.ttplugins.tt_plugins_banners;

import com.privotec.ttplugins.adproviders.TTPAdValue;

public interface TTPAdViewPaidEventListener {
    void onPaidEvent(TTPAdValue ttpAdValue);
}
