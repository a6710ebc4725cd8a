/*
 * Models the bodies of token requests, with one subclass for each grant kind, serialized through
 * kotlinx.serialization. When a request is encoded through the sealed base, the subclass's
 * SerialName becomes the class discriminator value, which tells the grant kinds apart. The
 * SerialName on each property maps its Kotlin name to a snake_case key.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class TokenRequest {
    /**
     * scope is nullable but has no default, so callers must still pass it, even if only as null.
     */
    @Serializable
    @SerialName("administrator")
    data class Administrator(
        @SerialName("user_id") val userId: String,
        val scope: String?
    ) : TokenRequest()

    @Serializable
    @SerialName("authorization_code")
    data class AuthorizationCode(
        @SerialName("code") val code: String,
        @SerialName("redirect_uri") val redirectUri: String
    ) : TokenRequest()

    @Serializable
    @SerialName("client_credential")
    data class ClientCredential(
        val scope: String?
    ) : TokenRequest()

    @Serializable
    @SerialName("exchange_token")
    data class ExchangeToken(
        @SerialName("access_token") val accessToken: String
    ) : TokenRequest()

    @Serializable
    @SerialName("one_time_code")
    data class OneTimeCode(
        @SerialName("one_time_code") val oneTimeCode: String,
        val scope: String?
    ) : TokenRequest()

    /**
     * Both loginId and email are nullable, and nothing here requires either one to be set; only
     * password is mandatory.
     */
    @Serializable
    @SerialName("password")
    data class Password(
        @SerialName("login_id") val loginId: String?,
        val email: String?,
        val password: String,
        val scope: String?
    ) : TokenRequest()

    @Serializable
    @SerialName("refresh_token")
    data class RefreshToken(
        @SerialName("refresh_token") val refreshToken: String,
        val scope: String?
    ) : TokenRequest()
}
