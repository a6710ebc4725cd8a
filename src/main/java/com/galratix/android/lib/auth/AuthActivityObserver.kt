/*
 * Holds at most one pending authentication listener and delivers a single success, failure or
 * cancel outcome to it. Each notification then clears the listener, so every registration receives
 * one outcome.
 */
package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.model.HttpError

internal object AuthActivityObserver {

    private var currentListener: AuthenticationListener? = null

    fun hasObserver(): Boolean = currentListener != null

    /**
     * Keeps the first registered listener and ignores later calls until a notification or cancel()
     * clears it.
     */
    fun observe(listener: AuthenticationListener) {
        if (currentListener == null) {
            currentListener = listener
        }
    }

    fun notifySuccess(accessToken: String) {
        currentListener?.onSuccess(accessToken)
        currentListener = null
    }

    fun notifyFailure(error: HttpError) {
        currentListener?.onFailure(error)
        currentListener = null
    }

    fun notifyCancel(reason: TokenEventCancelReason) {
        currentListener?.onCancel(reason)
        currentListener = null
    }

    fun cancel() {
        currentListener = null
    }
}
