/*
 * Both shouldOverrideUrlLoading overloads funnel into handleRedirect, so old and new WebViews take
 * the same redirect path. Page starts and finishes are forwarded to the listener after
 * WebViewClient's own handling. Because the same listener is passed to issueAccessToken, one
 * object sees both the page loads and the outcome of the token exchange.
 */
package com.galratix.android.lib.auth.view

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galratix.android.lib.auth.Config
import com.galratix.android.lib.auth.DMMAuthSDK
import com.galratix.android.lib.auth.listener.AuthWebViewListener

/**
 * The login page's WebViewClient: reports each page load, and when the page goes to the Config's
 * redirect URI, issues the access token from its `code` and reports that to the same listener.
 */
internal class AuthWebViewClient(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val authSdk: DMMAuthSDK,
    private val config: Config,
    private val internalAuthWebViewListener: AuthWebViewListener,
) : WebViewClient() {

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
        handleRedirect(url.orEmpty())

    /**
     * The request overload is the one newer WebViews call; a null request or URL is turned into an
     * empty string before the prefix test.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
        handleRedirect(request?.url?.toString().orEmpty())

    private fun handleRedirect(url: String): Boolean {
        // A plain prefix test that includes the query: redirectUri followed by ?code=abc is
        // handled, and returning false lets WebView load any other URL itself.
        if (!url.startsWith(config.redirectUri)) return false
        // A redirect without a code is cancelled by the token service (NO_AUTH_CODE).
        authSdk.issueAccessToken(Uri.parse(url).getQueryParameter("code").orEmpty(), internalAuthWebViewListener)
        // true keeps WebView from navigating to the redirect URI.
        return true
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Called after super, so the listener hears of a page only after WebViewClient's own
        // handling of it.
        internalAuthWebViewListener.onWebViewLoadStart(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        internalAuthWebViewListener.onWebViewLoadSuccess(url)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // Only this older overload is overridden here; the error code and description reach the
        // listener unchanged.
        internalAuthWebViewListener.onWebViewLoadFail(errorCode, description, failingUrl)
    }
}
