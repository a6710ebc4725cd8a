/*
 * Builds the auth services by hand, creating new preferences, HTTP clients and API clients on
 * every call; nothing is cached. The session service gets session-id preferences and an
 * issue-session API client. The token service gets token preferences, a JWT service, a cookie
 * service and two API clients.
 */
package com.galratix.android.lib.auth

import android.content.Context

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.openapi.IssueSessionAPIClient
import com.galratix.android.lib.auth.api.openapi.RevokeTokenAPIClient
import com.galratix.android.lib.auth.api.openapi.TokenAPIClient
import com.galratix.android.lib.auth.pref.SessionIdPreferences
import com.galratix.android.lib.auth.pref.TokenPreferences
import com.galratix.android.lib.auth.service.CookieService
import com.galratix.android.lib.auth.service.CookieServiceImpl
import com.galratix.android.lib.auth.service.JWTServiceImpl
import com.galratix.android.lib.auth.service.SessionService
import com.galratix.android.lib.auth.service.SessionServiceImpl
import com.galratix.android.lib.auth.service.TokenService
import com.galratix.android.lib.auth.service.TokenServiceImpl

object ServiceLocator {
    fun provideSessionService(context: Context): SessionService {
        val preferences = SessionIdPreferences(context)
        // Each call creates its own HttpClient with the default connectCount of 0, so each built
        // service gets a new cached thread pool.
        val httpClient = HttpClient()
        val issueSessionAPIClient = IssueSessionAPIClient(httpClient)
        return SessionServiceImpl(preferences, issueSessionAPIClient)
    }

    fun provideCookieService(context: Context): CookieService = CookieServiceImpl(context)

    fun provideTokenService(context: Context): TokenService {
        val preferences = TokenPreferences(context)
        val jwtService = JWTServiceImpl()
        // Reuses provideCookieService so the token service's cookie service is built the same way
        // as one requested directly.
        val cookieService = provideCookieService(context)
        val httpClient = HttpClient()
        val tokenAPIClient = TokenAPIClient(httpClient)
        // The token and revoke clients share one HttpClient and so one executor.
        val revokeTokenAPIClient = RevokeTokenAPIClient(httpClient)
        return TokenServiceImpl(
            preferences,
            jwtService,
            cookieService,
            tokenAPIClient,
            revokeTokenAPIClient
        )
    }
}
