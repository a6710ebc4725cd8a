/*
 * code is the media type string used as a Content-Type or Accept value.
 */
package com.galratix.android.lib.auth.api.constant

enum class HttpMediaType(val code: String) {
    JSON("application/json"),
    FORM("application/x-www-form-urlencoded"),
}
