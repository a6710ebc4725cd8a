/*
 * code is the header name as sent, for example ContentLength gives Content-Length.
 */
package com.galratix.android.lib.auth.api.constant

enum class HttpHeader(val code: String) {
    Accept("Accept"),
    Authorization("Authorization"),
    ContentLength("Content-Length"),
    ContentType("Content-Type"),
    Host("Host"),
}
