/*
 * Base for the API clients here. It reads the client credentials and redirect URI from the config
 * once, at construction, and derives the shared base URL and Basic authorization key.
 */
package com.galratix.android.lib.auth.api.openapi

import android.util.Base64

import com.galratix.android.lib.auth.Config
import com.galratix.android.lib.auth.api.APIClient
import com.galratix.android.lib.auth.api.HttpClient
import com.galratix.android.lib.auth.api.json.DMMOpenAPIResponse
import com.galratix.android.lib.auth.service.ConfigService

abstract class DMMOpenAPIClient<T : DMMOpenAPIResponse>(client: HttpClient) :
    APIClient<DMMOpenAPICallback<T>>(client) {

    private val config: Config = ConfigService.config

    private val clientId: String
    private val clientSecret: String

    protected val redirectUri: String

    init {
        clientId = config.clientID
        clientSecret = config.clientSecret
        redirectUri = config.redirectUri
    }

    protected val baseUrl: String
        get() = "https://gw.dmmapis.com"

    /**
     * Encodes "clientId:clientSecret" as UTF-8, then Base64 without line breaks, so the header
     * value stays on one line.
     */
    protected val authKey: String
        get() = Base64.encodeToString("$clientId:$clientSecret".toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
