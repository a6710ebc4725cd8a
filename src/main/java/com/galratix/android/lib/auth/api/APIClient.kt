/*
 * Base for API clients: a subclass builds the request, connect sends it through the HttpClient and
 * keeps the Future, and cancel and waiting act on that Future.
 */
package com.galratix.android.lib.auth.api

import java.util.concurrent.Future

abstract class APIClient<T : HttpCallback>(private val httpClient: HttpClient) {
  private var future: Future<HttpResponse?>? = null

  protected abstract fun createRequest(): HttpRequest

  fun connect(callback: T? = null) {
    future = httpClient.connect(createRequest(), callback)
  }

  fun cancel() {
    future?.let {
      if (!it.isDone) {
        it.cancel(true)
      }
    }
  }

  /**
   * Blocks until the request is done; returns null before connect, on failure, or on cancellation
   * or interruption.
   */
  fun waiting(): HttpResponse? {
    return try {
      future?.get()
    } catch (e: Exception) {
      null
    }
  }
}
