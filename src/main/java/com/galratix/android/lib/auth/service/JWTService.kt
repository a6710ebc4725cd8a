/*
 * certificate takes a nullable JWT and a key and returns a CertificateResult; parseIdToken needs a
 * non-null JWT.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.model.IDToken

interface JWTService {
    fun certificate(jwt: String?, key: String): CertificateResult
    fun parseIdToken(jwt: String): IDToken
}
