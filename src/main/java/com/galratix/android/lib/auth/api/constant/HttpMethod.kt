/*
 * Lists the HTTP verbs, each with its own fixed doOutput and doInput flag pair.
 */
package com.galratix.android.lib.auth.api.constant

enum class HttpMethod(val doOutput: Boolean, val doInput: Boolean) {
    GET(doOutput = false, doInput = true),
    POST(doOutput = true, doInput = true),
    PUT(doOutput = true, doInput = true),
    /**
     * DELETE is the only constant with doOutput true and doInput false.
     */
    DELETE(doOutput = true, doInput = false),
    PATCH(doOutput = true, doInput = true),
    OPTIONS(doOutput = false, doInput = false),
    HEAD(doOutput = false, doInput = false),
    TRACE(doOutput = false, doInput = true),
}
