/*
 * Base for serializable API responses; each subclass supplies the common header decoded from JSON.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
abstract class DMMOpenAPIResponse {

    abstract val header: Header

    /**
     * Maps the snake_case JSON keys onto these properties.
     */
    @Serializable
    data class Header(
        @SerialName("result_code")
        val resultCode: Int,

        @SerialName("response_id")
        val responseId: String,
    )
}
