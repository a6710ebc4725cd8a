/*
 * Decodes an error response with header and body, and maps it to ApiError.
 */
package com.galratix.android.lib.auth.api.json

import com.galratix.android.lib.auth.model.ApiError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DMMOpenAPIError(
    override val header: Header,
    val body: Body,
) : DMMOpenAPIResponse() {
    @Serializable
    data class Body(
        val code: String,
        val reason: String,
        @SerialName("validation_errors")
        val validationErrors: Map<String, String>? = null,
    )
}

/**
 * Copies each field across unchanged, including a null validationErrors.
 */
fun DMMOpenAPIError.convertToApiError(): ApiError = ApiError(
    ApiError.Header(header.resultCode, header.responseId),
    ApiError.Body(body.code, body.reason, body.validationErrors),
)
