package com.privotec.ttplugins.adproviders

/**
 * The AdMob twin of TTPAdProvidersInitializerMintegral. MobileAds.initialize gives no completion
 * callback here, so each caller's endCallback runs as soon as the one initCallback has run.
 */
object TTPAdProvidersInitializer {
    private var didPerformOnce = false

    fun performOnce(listener: Listener) {
        synchronized(this) {
            if (!didPerformOnce) {
                listener.initCallback()
                didPerformOnce = true
            }
        }
        listener.endCallback()
    }

    interface Listener {
        fun initCallback()
        fun endCallback()
    }
}
