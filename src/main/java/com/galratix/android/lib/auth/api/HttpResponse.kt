package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.api.constant.HttpStatus

/**
 * Carries a server reply together with the request that produced it.
 */
data class HttpResponse(
  val request: HttpRequest,
  val responseCode: Int,                 // ex. 200
  val responseMessage: String,           // ex. "OK"
  val header: Map<String, List<String>>, // ex. mapOf("content-type" to listOf("text/plain"))
  val body: String?,
) {
  /**
   * Success is judged from the numeric code alone by HttpStatus, not from the message or body.
   */
  fun isSuccess(): Boolean {
    return HttpStatus.isSuccess(responseCode)
  }
}
