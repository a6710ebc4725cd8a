/*
 * Checks a JWT's HS512 signature against a shared key and decodes ID-token payloads. certificate
 * runs a fixed sequence of presence, segment count, header JSON, alg lookup and signature
 * comparison, and reports the first failing step as a Failure wrapping a CertificateException.
 * parseIdToken decodes the payload and does no signature check itself.
 */
package com.galratix.android.lib.auth.service

import android.util.Base64
import com.galratix.android.lib.auth.model.IDToken
import java.security.cert.CertificateException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class JWTServiceImpl internal constructor() : JWTService {

    /**
     * Maps a header alg value to its Mac algorithm; NONE and OTHER have no Mac name, so only
     * HMAC_SHA512 can be computed.
     */
    private enum class Algorithm(private val jwtName: String?, private val macName: String?) {
        HMAC_SHA512("HS512", "HmacSHA512"),
        NONE("none", null),
        OTHER(null, null);

        fun getMacName(): String? {
            return macName
        }

        fun getJwtName(): String? {
            return jwtName
        }

        companion object {
            fun getType(jwtName: String): Algorithm {
                // Matching is exact and case-sensitive, so "HS256" or "None" both map to OTHER.
                return entries.firstOrNull { it.getJwtName() == jwtName } ?: OTHER
            }
        }
    }

    companion object {
        private val TAG: String = JWTServiceImpl::class.java.simpleName
        const val NOT_ASSIGNED_JWT = "JWT文字列が未指定です"
        const val NOT_JWT_TYPE = "文字列の形式がJWTではありません"
        const val INVALID_HEADER_JSON = "ヘッダーのJSONが不正な形式です"
        const val NO_HEADER_ALGORITHM = "ヘッダーにアルゴリズムがありません"
        const val UNKNOWN_ALGORITHM = "不明なアルゴリズムです"
        const val FAIL_TO_CERTIFICATE = "認証に失敗しました"
    }

    override fun certificate(jwt: String?, key: String): CertificateResult {
        if (jwt.isNullOrBlank()) {
            return CertificateResult.Failure(CertificateException(NOT_ASSIGNED_JWT))
        }

        // Splits on every dot; a token with only header and body has no signature segment, and
        // segments past the third are ignored.
        val pieces = jwt.split(".")
        if (pieces.size < 2) {
            return CertificateResult.Failure(CertificateException(NOT_JWT_TYPE))
        }

        val headEncoded = pieces[0]
        val bodyEncoded = pieces[1]
        val signatureEncoded: String? = if (pieces.size >= 3) pieces[2] else null

        val headJsonText = decodeBase64(headEncoded)
        val headMap: Map<String, String>
        try {
            // Decoding into a map of strings means a header holding a non-string value, such as a
            // nested object, fails here too.
            headMap = Json.decodeFromString(headJsonText)
        } catch (e: Exception) {
            return CertificateResult.Failure(CertificateException(INVALID_HEADER_JSON, e))
        }
        // Inside let, return exits certificate itself, so a missing or blank alg ends the check
        // here.
        val algorithmName = headMap["alg"].let {
            if (it.isNullOrBlank()) {
                return CertificateResult.Failure(CertificateException(NO_HEADER_ALGORITHM))
            } else {
                it
            }
        }
        return when (val algorithmEnum = Algorithm.getType(algorithmName)) {
            // Unsigned tokens are always rejected, even when a signature segment is present.
            Algorithm.NONE -> {
                CertificateResult.Failure(CertificateException(FAIL_TO_CERTIFICATE))
            }

            Algorithm.HMAC_SHA512 -> {
                when {
                    signatureEncoded.isNullOrEmpty() -> {
                        CertificateResult.Failure(CertificateException(FAIL_TO_CERTIFICATE))
                    }

                    // The expected signature is the base64url HMAC of header and body exactly as
                    // received; an exception while computing it returns a Failure at once, and a
                    // mismatch fails without a cause.
                    signatureEncoded !=
                            try {
                                val joseText = "$headEncoded.$bodyEncoded"
                                computeHmac(algorithmEnum, key, joseText)
                            } catch (e: Exception) {
                                return CertificateResult.Failure(
                                    CertificateException(FAIL_TO_CERTIFICATE, e)
                                )
                            } -> {
                        CertificateResult.Failure(CertificateException(FAIL_TO_CERTIFICATE))
                    }

                    else -> {
                        CertificateResult.Success
                    }
                }
            }

            else -> {
                // For example, alg "RS256" maps to OTHER and fails with the algorithm name
                // appended.
                CertificateResult.Failure(CertificateException("$UNKNOWN_ALGORITHM:$algorithmName"))
            }
        }
    }

    /**
     * A string with no dot throws IndexOutOfBoundsException here, and the payload is decoded
     * without checking its signature.
     */
    override fun parseIdToken(jwt: String): IDToken {
        val pieces = jwt.split(".")
        val bodyEncoded = pieces[1]
        val bodyJsonText = decodeBase64(bodyEncoded)
        return Json.decodeFromString(bodyJsonText)
    }

    private fun computeHmac(algorithm: Algorithm, key: String, text: String): String {
        val signingKey = SecretKeySpec(key.toByteArray(), algorithm.getMacName())
        val mac = Mac.getInstance(algorithm.getMacName())
        mac.init(signingKey)
        return encodeBase64Signature(text, mac)
    }

    /**
     * JWT segments use unpadded base64url, hence these flags on both decode and encode.
     */
    private fun decodeBase64(str: String): String = String(
        Base64.decode(
            str.toByteArray(),
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING,
        )
    )

    private fun encodeBase64Signature(str: String, mac: Mac): String =
        String(
            Base64.encode(
                mac.doFinal(str.toByteArray()),
                Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
            )
        )

}
