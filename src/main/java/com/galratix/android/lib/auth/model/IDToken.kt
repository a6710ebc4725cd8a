/*
 * Decodes ID token claims with kotlinx.serialization, mapping short claim names to readable
 * properties.
 */
package com.galratix.android.lib.auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * nonce defaults to null, so input without it still decodes.
 */
@Serializable
data class IDToken(
    @SerialName("iss") val issuer: String,
    @SerialName("user_id") val userId: String,
    @SerialName("aud") val audience: String,
    @SerialName("exp") val expirationTime: Long,
    @SerialName("iat") val issuedAt: Long,
    val nonce: String? = null
)
