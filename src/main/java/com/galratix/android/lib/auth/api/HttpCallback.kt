/*
 * Follows one HttpClient request: the request at start, then its response, an error or a cancel.
 */
package com.galratix.android.lib.auth.api

/**
 * Events of one request sent by HttpClient.
 */
interface HttpCallback {
    fun onStart(request: HttpRequest)
    fun onResponse(response: HttpResponse)
    fun onError(e: Throwable)
    fun onCancel()
}
