/*
 * Requests tokens from the token endpoint under three grant modes. Each public method stores one
 * TokenRequest variant and calls connect. createRequest serializes whichever variant was stored
 * last and adds Basic authorization from the client credentials.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.TokenRequest
import com.galratix.android.lib.auth.api.json.TokenResponse

import java.net.URL

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class TokenAPIClient(client: HttpClient) : DMMOpenAPIClient<TokenResponse>(client) {

    private var tokenRequest: TokenRequest? = null

    fun exchangeToken(accessToken: String, callback: DMMOpenAPICallback<TokenResponse>? = null) {
        this.tokenRequest = TokenRequest.ExchangeToken(accessToken)
        connect(callback)
    }

    fun issueAccessToken(authCode: String, callback: DMMOpenAPICallback<TokenResponse>? = null) {
        // Only this mode passes the redirect URI, which was taken from config at construction.
        this.tokenRequest = TokenRequest.AuthorizationCode(authCode, redirectUri)
        connect(callback)
    }

    fun refreshToken(refreshToken: String, callback: DMMOpenAPICallback<TokenResponse>? = null) {
        this.tokenRequest = TokenRequest.RefreshToken(refreshToken, null)
        connect(callback)
    }

    override fun createRequest(): HttpRequest {
        // This is null only before any of the three grant methods has run.
        val bodyModel = checkNotNull(tokenRequest) { "must select GrantType" }

        return HttpRequestBuilder(URL("$baseUrl/connect/v1/token")).apply {
            method(HttpMethod.POST)
            authorizationBasic(authKey)
            accept(HttpMediaType.JSON)
            contentType(HttpMediaType.JSON)
            // The sealed request type is written as the "grant_type" field
            body(Json { classDiscriminator = "grant_type" }.encodeToString(bodyModel))
        }.build()
    }

    companion object
}
