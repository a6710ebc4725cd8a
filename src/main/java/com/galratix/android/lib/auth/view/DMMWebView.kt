/*
 * Adds a session-aware load to WebView. loadUrlWithSession wraps the caller's optional listener,
 * so that on success the session is stored and the load started before the caller is told. On
 * cancel or failure the event is only forwarded and nothing is loaded. A null listener still gets
 * the page loaded on success.
 */
package com.galratix.android.lib.auth.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.galratix.android.lib.auth.DMMAuthSDK
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.SessionID

/**
 * A WebView that opens a page signed in: it issues a session ID for the stored token, sets it as
 * the secid cookie, then loads the page. Every session event also goes to the listener.
 */
class DMMWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    fun loadUrlWithSession(url: String, listener: SessionEventListener? = null) {
        // A new DMMAuthSDK is built from the view's context on every call.
        val sdk = DMMAuthSDK(context)
        sdk.issueSessionID(object : SessionEventListener {
            override fun onStartSession() {
                listener?.onStartSession()
            }

            override fun onCompleteSession(result: SessionID) {
                // The session is set before loadUrl, so the first request for url already carries
                // it; the caller hears onCompleteSession only after the load has started.
                sdk.setDMMSession(result)
                loadUrl(url)
                listener?.onCompleteSession(result)
            }

            override fun onCancelSessions(reason: SessionEventCancelReason) {
                listener?.onCancelSessions(reason)
            }

            override fun onFailedSession(error: HttpError) {
                listener?.onFailedSession(error)
            }
        })
    }
}
