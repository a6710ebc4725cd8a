/*
 * Host callback for launchLoginScreen; success carries the access token as a string, failure an
 * HttpError, cancel a TokenEventCancelReason.
 */
package com.galratix.android.lib.auth

import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.model.HttpError

/**
 * Result of the login and register screens: exactly one of these is called per launch.
 */
public interface AuthenticationListener {
    public fun onSuccess(accessToken: String)
    public fun onFailure(error: HttpError)
    public fun onCancel(reason: TokenEventCancelReason)
}
