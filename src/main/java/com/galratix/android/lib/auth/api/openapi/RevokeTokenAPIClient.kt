/*
 * Sends a form-encoded POST that revokes an access token. revokeAccessToken stores the token, and
 * createRequest reads it back.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse

import java.net.URL

class RevokeTokenAPIClient(client: HttpClient) : DMMOpenAPIClient<DMMOpenAPIEmptyResponse>(client) {

    /**
     * Reading this before revokeAccessToken sets it throws UninitializedPropertyAccessException.
     */
    private lateinit var accessToken: String

    override fun createRequest(): HttpRequest {
        val url = URL("$baseUrl/authorization/v1/token/revoke")
        val body = "token=$accessToken"

        return HttpRequestBuilder(url).apply {
            method(HttpMethod.POST)
            accept(HttpMediaType.JSON)
            contentType(HttpMediaType.FORM)
            this.body(body)
        }.build()
    }

    /**
     * Because the response type is the empty one, a success status reaches onSuccess without the
     * body being parsed, as DMMOpenAPICallback shows.
     */
    fun revokeAccessToken(accessToken: String, callback: DMMOpenAPICallback<DMMOpenAPIEmptyResponse>? = null) {
        this.accessToken = accessToken
        connect(callback)
    }

    companion object
}
