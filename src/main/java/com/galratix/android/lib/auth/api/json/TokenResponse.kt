/*
 * Decoded with kotlinx.serialization. access_token, token_type, expires_in and scope have no
 * default, so an answer missing any of them fails to decode. Absent id_token or refresh_token
 * simply become null.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer of the token endpoint. expires_in is the expiry as UNIX seconds; an exchange answer
 * carries no id_token or refresh_token.
 */
@Serializable
data class TokenResponse(
    override val header: Header,
    val body: Body,
) : DMMOpenAPIResponse() {
    @Serializable
    data class Body(
        @SerialName("access_token") val accessToken: String,
        @SerialName("token_type") val tokenType: String,
        @SerialName("expires_in") val expiresIn: Int,
        val scope: String,
        @SerialName("id_token") val idToken: String? = null,
        @SerialName("refresh_token") val refreshToken: String? = null,
    )
}
