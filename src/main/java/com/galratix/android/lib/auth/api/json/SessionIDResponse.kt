/*
 * Response holding the shared header plus a body with unique and secure ids, decoded from JSON.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionIDResponse(
    override val header: Header,
    val body: Body,
) : DMMOpenAPIResponse() {
    /**
     * Both ids have no defaults, so each JSON key must be present.
     */
    @Serializable
    data class Body(
        @SerialName("unique_id")
        val uniqueId: String,

        @SerialName("secure_id")
        val secureId: String,
    )
}
