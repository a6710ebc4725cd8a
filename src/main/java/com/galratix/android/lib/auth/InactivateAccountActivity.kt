/*
 * Runs the account withdrawal flow in a WebView: it loads the withdrawal page with a session,
 * keeps navigation inside the allowed domains, and hides the site header and footer by injected
 * script. The outcome goes to InactivateAccountObserver once per registered listener: reaching the
 * complete URL reports success and logs out, reaching the cancel URL, the toolbar button or back
 * cancels, and a main-frame load error or session failure reports a failure. Each of these paths
 * then finishes the activity.
 */
package com.galratix.android.lib.auth

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.InactivateError
import com.galratix.android.lib.auth.model.SessionID
import com.galratix.android.lib.auth.view.DMMWebView
import com.google.android.material.appbar.MaterialToolbar

/**
 * 退会画面を担うアクティビティ
 */
public class InactivateAccountActivity : AppCompatActivity() {

    /**
     * Built on first use, which happens only in finishWithSuccess.
     */
    private val sdk: DMMAuthSDK by lazy { DMMAuthSDK(this) }
    private val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar) }
    private val toolbar: MaterialToolbar by lazy { findViewById<MaterialToolbar>(R.id.toolbar) }
    private val blockedClickView: View by lazy { findViewById<View>(R.id.blocked_click_view) }
    /**
     * The lazy views resolve on first access, so they must not be touched before setContentView in
     * onCreate.
     */
    private val webView: DMMWebView by lazy { findViewById<DMMWebView>(R.id.web_view) }
    private val isGeneralAccount: Boolean by lazy { intent.getBooleanExtra(KEY_IS_GENERAL, true) }
    /**
     * Sticky: set only when a URL contains one of ALLOWED_PATH_LIST, and otherwise keeps its last
     * value across navigations.
     */
    private var isPaymentUrl = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inactivate_dmm_account)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finishWithCancel(InactivateCancelReason.USER_OPERATION) }

        // evaluateJavascript below relies on JavaScript being on.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Both overloads route through handleUrlOverride; the lambda falls back to
            // WebViewClient's default decision.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return handleUrlOverride(url.orEmpty()) {
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean = handleUrlOverride(request?.url?.toString().orEmpty()) {
                super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Loading shows the spinner and a view that blocks touches until onPageFinished
                // hides them.
                setLoading(true)
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                // Injected as soon as the new page is first drawn, adding a style that hides
                // header and footer elements.
                webView.evaluateJavascript(SCRIPT_HIDE_HEADER, null)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                setLoading(false)
            }

            // Only a failed page ends the withdrawal; a failed image or script of it does not.
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                if (request.isForMainFrame) {
                    InactivateAccountObserver.notifyFailure(InactivateError.WebViewError(error))
                    finish()
                }
            }

            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                // Exact string match: a query or fragment on the complete or cancel URL, e.g.
                // .../inactivate/complete?x=1, matches neither.
                if (isCompleteUrl(url)) {
                    finishWithSuccess()
                } else if (isCancelUrl(url)) {
                    finishWithCancel(InactivateCancelReason.USER_OPERATION)
                }
            }
        }
        // Start and completion of the session are ignored; only cancel and failure end the
        // activity here.
        webView.loadUrlWithSession(URL_INACTIVATE, object : SessionEventListener {
            override fun onStartSession() = Unit
            override fun onCompleteSession(result: SessionID) = Unit

            override fun onCancelSessions(reason: SessionEventCancelReason) {
                finishWithCancel(reason.toInactivateCancelReason())
            }

            override fun onFailedSession(error: HttpError) {
                InactivateAccountObserver.notifyFailure(InactivateError.SessionError(error))
                finish()
            }
        })
    }

    /**
     * 戻る操作で退会を中止する。
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // Reached only when the WebView has no back history, since onKeyDown consumes the back key
        // otherwise.
        finishWithCancel(InactivateCancelReason.USER_OPERATION)
    }

    /**
     * WebView戻る操作対応
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            // The overlay is shown immediately; onPageFinished of the page returned to hides it.
            setLoading(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun finishWithSuccess() {
        // Notify first: the observer clears its listener, so any later finish path of this
        // activity reports nothing more.
        InactivateAccountObserver.notifySuccess()
        sdk.logout()
        finish()
    }

    private fun finishWithCancel(reason: InactivateCancelReason) {
        InactivateAccountObserver.notifyCancel(reason)
        finish()
    }

    private fun isCancelUrl(url: String): Boolean = url == URL_INACTIVATE_CANCEL

    /**
     * ローディングの表示・非表示制御
     *
     * @param [isLoading] `true` の場合にローディングを表示
     */
    private fun setLoading(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        blockedClickView.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * 外部ブラウザで開く
     *
     * @param [url] 遷移先のURL
     */
    private fun openInExternalBrowser(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No app opens this URL: the page stays as it is.
        }
    }

    private fun handleUrlOverride(
        url: String,
        shouldOverrideUrlLoading: () -> Boolean
    ): Boolean = when {
        URL_PATTERN.containsMatchIn(url).not() -> {
            openInExternalBrowser(url)
            true
        }

        else -> {
            // E.g. .../settings/inactivate/payment contains two listed paths and sets the flag
            // true; a later .../settings/inactivate/reason resets it to false.
            if (ALLOWED_PATH_LIST.any { url.contains(it) }) {
                isPaymentUrl = url.contains(PAYMENT_PATH)
            }
            when {
                isPaymentUrl -> false
                isGeneralAccount && url.contains(GENERAL_DOMAIN) -> true
                else -> shouldOverrideUrlLoading()
            }
        }
    }

    private fun isCompleteUrl(url: String): Boolean = url == URL_INACTIVATE_COMPLETE

    public companion object {
        public const val KEY_IS_GENERAL: String = "key_is_general"
        private const val URL_INACTIVATE = "https://accounts.portal.example/settings/inactivate/"
        private const val URL_INACTIVATE_CANCEL = URL_INACTIVATE + "cancel"
        /**
         * Derived URLs end in .../settings/inactivate/cancel and .../settings/inactivate/complete.
         */
        private const val URL_INACTIVATE_COMPLETE = URL_INACTIVATE + "complete"
        private const val GENERAL_DOMAIN = "portal-jp.example"
        private const val PAYMENT_PATH = "inactivate/payment"
        private val ALLOWED_PATH_LIST = listOf(
            "settings/inactivate",
            PAYMENT_PATH,
            "inactivate/reason",
            "inactivate/r18com",
            "inactivate/complete",
            "mail-information",
            "settings/premium/cancel",
            "settings/premium"
        )
        private val URL_PATTERN = """^((http|https):\/\/)?([a-zA-Z0-9-]+\.)*(portal\.example|portal-jp\.example|portal-corp\.example)(\/.*)?$""".toRegex()
        private val SCRIPT_HIDE_HEADER: String = """
(function() {
  var styleElement = document.createElement('style');
  styleElement.type = 'text/css';
  styleElement.appendChild(document.createTextNode('header, footer { display: none !important; }'));
  document.head.appendChild(styleElement);
})();
        """.trimIndent()
    }
}
