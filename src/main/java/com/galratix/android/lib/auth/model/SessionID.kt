/*
 * Pairs the secure ID and the unique ID of a session.
 */
package com.galratix.android.lib.auth.model

data class SessionID(
    val secureId: String,
    val uniqueId: String
)
