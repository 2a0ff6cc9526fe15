package com.privotec.ttplugins.adproviders

import androidx.annotation.Keep

/**
 * Told of each network that consent was forwarded to, for analytics.
 */
@Keep
interface TTPForwardConsentListener {
    fun forwardConsentMode(
        network: String,
        isPersonalizedData: Boolean,
        isUnderAge: Boolean,
        isLimitData: Boolean
    )
}
