/*
 * Holds one request's URL, method, headers and body as handed to the connection.
 */
package com.galratix.android.lib.auth.api

import com.galratix.android.lib.auth.api.constant.HttpMethod

import java.net.URL

data class HttpRequest(
  val url: URL,
  val method: HttpMethod,
  val header: Map<String, String>,
  val body: String,
)
