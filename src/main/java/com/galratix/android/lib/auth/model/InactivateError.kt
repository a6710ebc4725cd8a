/*
 * Gives inactivation failures one code-and-message shape, whether they come from a WebView
 * resource error or an HttpError.
 */
package com.galratix.android.lib.auth.model

import android.webkit.WebResourceError

import java.io.Serializable

sealed class InactivateError : Serializable {
    abstract val errorCode: Int
    abstract val logMessage: String

    class WebViewError(webResourceError: WebResourceError) : InactivateError() {
        override val errorCode = webResourceError.errorCode
        /**
         * The description is copied as text at construction, because the WebResourceError itself
         * is not kept.
         */
        override val logMessage = webResourceError.description.toString()
    }

    class SessionError(httpError: HttpError) : InactivateError() {
        override val errorCode: Int = httpError.errorCode
        override val logMessage: String = httpError.logMessage
    }
}
