package com.privotec.ttplugins.adproviders

object TTPAdProvidersInitializerMintegral {
    private var didPerformOnce = false
    private var didEnd = false
    /**
     * Every caller gets endCallback, either now if init already ended or later when it ends. Only
     * the first caller's initCallback runs.
     */
    fun performOnce(listener: Listener) {
        synchronized(
            this,
            fun() {
                if (!didEnd) {
                    // Queued before initCallback runs, so an init that ends synchronously still
                    // notifies this caller.
                    performEndCallbacks.add(listener)
                } else {
                    listener.endCallback()
                }
                if (!didPerformOnce) {
                    listener.initCallback()
                    didPerformOnce = true
                }
            })
    }

    fun didFinishPerformOnce(): Boolean {
        return didEnd
    }

    fun onPerformEndCallback() {
        didEnd = true
        for (listener in performEndCallbacks) {
            listener.endCallback()
        }
        performEndCallbacks.clear()
    }

    private val performEndCallbacks: MutableList<Listener> = ArrayList<Listener>()

    interface Listener {
        fun initCallback()
        fun endCallback()
    }
}
