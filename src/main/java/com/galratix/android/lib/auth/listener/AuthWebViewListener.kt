/*
 * Implemented inside the SDK; the load callbacks pass on the URL exactly as the WebViewClient
 * received it, which may be null.
 */
package com.galratix.android.lib.auth.listener

/**
 * Page loads of the login WebView, plus the token events of the login it completes.
 */
internal interface AuthWebViewListener : TokenEventListener {
    fun onWebViewLoadStart(url: String?)
    fun onWebViewLoadSuccess(url: String?)
    fun onWebViewLoadFail(errorCode: Int, description: String?, failingUrl: String?)
}
