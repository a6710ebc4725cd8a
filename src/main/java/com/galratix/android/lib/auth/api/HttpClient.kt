/*
 * Runs HTTP requests on an executor and reports the outcome to an optional callback. connect calls
 * onStart on the caller's thread. By default it submits the request and posts the result to the
 * main looper. When isSync is set, it submits the request and waits for it on the caller's thread.
 * Either way the caller gets back the executor's Future.
 */
package com.galratix.android.lib.auth.api

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class HttpClient(private val executor: ExecutorService) {
  constructor(connectCount: Int = 0) : this(
    executor = when {
      // For example, 4 gives a fixed pool of four threads, 1 a single thread, and 0 or a negative
      // count a cached pool.
      connectCount > 1 -> Executors.newFixedThreadPool(connectCount)
      connectCount == 1 -> Executors.newSingleThreadExecutor()
      else -> Executors.newCachedThreadPool()
    }
  )

  var isSync: Boolean = false

  fun connect(request: HttpRequest, callback: HttpCallback? = null): Future<HttpResponse?> {
    callback?.onStart(request)
    return if (isSync) {
      connectSync(request, callback)
    } else {
      connectAsync(request, callback)
    }
  }

  private fun connectAsync(request: HttpRequest, callback: HttpCallback?): Future<HttpResponse?> {
    return executor.submit(Callable {
      connectInBackground(request, callback)
    })
  }

  private fun connectInBackground(
    request: HttpRequest,
    callback: HttpCallback?
  ): HttpResponse? {
    var error: Throwable? = null
    var response: HttpResponse? = null
    try {
      response = HttpConnection.connect(request)
    } catch (e: Exception) {
      error = e
    }

    // Interrupt status is read after the request returns, so a cancel that interrupts the thread
    // mid-request is reported as a cancel even when a response or error also arrived.
    val isCancel = Thread.currentThread().isInterrupted
    val mainHandler = Handler(Looper.getMainLooper())
    // Callbacks run on the main thread; cancel takes precedence over error, and error over
    // response.
    mainHandler.post {
      dispatchResult(isCancel, callback, error, response)
    }

    return response
  }

  private fun dispatchResult(
    isCancel: Boolean,
    callback: HttpCallback?,
    error: Throwable?,
    response: HttpResponse?
  ) {
    when {
      isCancel -> callback?.onCancel()
      error != null -> callback?.onError(error)
      response != null -> callback?.onResponse(response)
    }
  }

  private fun connectSync(request: HttpRequest, callback: HttpCallback?): Future<HttpResponse?> {
    val future: Future<HttpResponse?> = executor.submit(Callable {
      connectBlocking(request)
    })

    if (callback != null) {
      try {
        // Blocks the caller until done; a failed request reaches onError wrapped in an
        // ExecutionException, and onCancel is never called on this path.
        val response = future.get()!!
        callback.onResponse(response)
      } catch (e: Exception) {
        callback.onError(e)
      }
    }

    return future
  }

  private fun connectBlocking(request: HttpRequest): HttpResponse {
    return HttpConnection.connect(request)
  }
}
