/*
 * Serializable response type that carries only the inherited header and no body.
 */
package com.galratix.android.lib.auth.api.json

import kotlinx.serialization.Serializable

@Serializable
data class DMMOpenAPIEmptyResponse(
    override val header: Header,
) : DMMOpenAPIResponse()
