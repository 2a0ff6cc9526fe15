package com.privotec.ttplugins.adproviders

object TTPAdProvidersInitializerMintegral {
    private var didPerformOnce = false
    private var didEnd = false
    /**
     * Every caller gets endCallback, either now if init already ended or later when it ends. Only
     * the first caller's initCallback runs, or after a failed init the next caller's.
     */
    fun performOnce(listener: Listener) {
        synchronized(this) {
            if (!didEnd) {
                // Queued before initCallback runs, so an init that ends synchronously still
                // notifies this caller.
                performEndCallbacks.add(listener)
            } else {
                listener.endCallback()
            }
            if (!didPerformOnce) {
                // Set first, so an init that fails synchronously can clear it again.
                didPerformOnce = true
                listener.initCallback()
            }
        }
    }

    fun didFinishPerformOnce(): Boolean {
        return didEnd
    }

    fun onPerformEndCallback() {
        synchronized(this) {
            didEnd = true
            for (listener in performEndCallbacks) {
                listener.endCallback()
            }
            performEndCallbacks.clear()
        }
    }

    /**
     * A failed init lets the next caller run initCallback again; queued callers keep waiting for
     * an init that ends.
     */
    fun onPerformFailed() {
        synchronized(this) {
            didPerformOnce = false
        }
    }

    private val performEndCallbacks: MutableList<Listener> = ArrayList<Listener>()

    interface Listener {
        fun initCallback()
        fun endCallback()
    }
}
