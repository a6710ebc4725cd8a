/*
 * issueAccessToken takes an authorization code and refreshAccessToken takes none; both report to
 * an optional TokenEventListener, and load may return null.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.AccessToken

interface TokenService {
    fun issueAccessToken(authorizationCode: String, tokenListener: TokenEventListener?)
    fun load(): AccessToken?
    fun refreshAccessToken(tokenListener: TokenEventListener?)
    fun revokeAccessToken()
}
