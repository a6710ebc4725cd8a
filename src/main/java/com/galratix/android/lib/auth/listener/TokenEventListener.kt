/*
 * AuthWebViewListener extends this, so one object can take both the page loads and the token
 * issued from the redirect's code.
 */
package com.galratix.android.lib.auth.listener

import com.galratix.android.lib.auth.model.HttpError

/**
 * Events of issuing, extending and refreshing an access token.
 */
interface TokenEventListener {
    fun onStartPublishToken()
    fun onCompleteLogin(accessToken: String)
    fun onCancelLogin(reason: TokenEventCancelReason)
    fun onFailedLogin(error: HttpError)
}
