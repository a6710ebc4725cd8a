/*
 * Host callback for account withdrawal: success carries nothing, failure an InactivateError,
 * cancel an InactivateCancelReason.
 */
package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.model.InactivateError

/**
 * Result of the withdrawal screen.
 */
public interface InactivateAccountListener {
    public fun onSuccess()
    public fun onFailure(error: InactivateError)
    public fun onCancel(reason: InactivateCancelReason)
}
