/*
 * Builds an authenticated JSON POST that asks for a session ID for a user. issueSessionId stores
 * the user ID and bearer token on the instance, then calls connect, and createRequest reads that
 * state back, so each call overwrites the previous request.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.HttpRequestBuilder
import com.galratix.android.lib.auth.api.constant.HttpMediaType
import com.galratix.android.lib.auth.api.constant.HttpMethod
import com.galratix.android.lib.auth.api.json.IssueSessionIdRequest
import com.galratix.android.lib.auth.api.json.SessionIDResponse

import java.net.URL

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class IssueSessionAPIClient(client: HttpClient) : DMMOpenAPIClient<SessionIDResponse>(client) {

    private var issueSessionIdRequest: IssueSessionIdRequest? = null
    private var accessToken: String? = null

    override fun createRequest(): HttpRequest {
        // Both fields stay null until issueSessionId runs, and building a request before then
        // throws IllegalStateException.
        val bodyModel = checkNotNull(issueSessionIdRequest) { "must set userId" }
        val accessToken = checkNotNull(accessToken) { "must set access_token" }

        return HttpRequestBuilder(URL("$baseUrl/connect/v1/issueSessionId")).apply {
            method(HttpMethod.POST)
            authorizationBearer(accessToken)
            accept(HttpMediaType.JSON)
            contentType(HttpMediaType.JSON)
            // The body is the request model serialized to JSON with default settings.
            body(Json.encodeToString(bodyModel))
        }.build()
    }

    fun issueSessionId(userId: String, accessToken: String, callback: DMMOpenAPICallback<SessionIDResponse>? = null) {
        this.issueSessionIdRequest = IssueSessionIdRequest(userId)
        this.accessToken = accessToken
        connect(callback)
    }

    companion object
}
