/*
 * Keeps at most one withdrawal listener: observe ignores a second one while one is held, and each
 * notify call delivers once then clears it, so later notifies do nothing until withdraw registers
 * anew.
 */
package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.model.InactivateError

internal object InactivateAccountObserver {

    private var listener: InactivateAccountListener? = null

    val hasObserver: Boolean
        get() = listener != null

    fun observe(listener: InactivateAccountListener) {
        if (this.listener != null) return
        this.listener = listener
    }

    fun notifySuccess() {
        listener?.onSuccess()
        listener = null
    }

    fun notifyFailure(inactivateError: InactivateError) {
        listener?.onFailure(inactivateError)
        listener = null
    }

    fun notifyCancel(reason: InactivateCancelReason) {
        listener?.onCancel(reason)
        listener = null
    }
}
