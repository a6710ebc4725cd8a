/*
 * Issues and stores a session ID, which is a secure ID plus a unique ID, for a user.
 * issueSessionID passes the user ID and access token to the issue API together with a callback
 * object. That callback forwards the start, success, failure, error and cancel events to the
 * optional listener. On success it writes both parts of the ID to the preferences before it
 * notifies the listener. getSessionID later reads those two stored values back.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.json.SessionIDResponse
import com.galratix.android.lib.auth.api.json.convertToApiError
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPICallback
import com.galratix.android.lib.auth.api.openapi.IssueSessionAPIClient
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.SessionID
import com.galratix.android.lib.auth.pref.SessionIdPreferences
import timber.log.Timber

internal class SessionServiceImpl(
        private val preferences: SessionIdPreferences,
        private val issueSessionIdApi: IssueSessionAPIClient
) : SessionService {

    companion object {
        private val logTag = SessionServiceImpl::class.java.simpleName
    }

    /**
     * Both parts come from the same response body. This runs in onSuccess before
     * onCompleteSession, so a listener that calls getSessionID will already see the new pair.
     */
    private fun saveSessionId(response: SessionIDResponse) {
        val body = response.body

        with(this.preferences) {
            putSecureId(body.secureId)
            putUniqueId(body.uniqueId)
        }
    }

    override fun getSessionID(): SessionID? {

        // Both parts must be stored, or no SessionID is built. If either one is missing the result
        // is null, never a half-filled SessionID.
        val secureId = this.preferences.secureId ?: return null
        val uniqueId = this.preferences.uniqueId ?: return null

        return SessionID(secureId, uniqueId)
    }

    /**
     * The outcome is reported only through the callback methods below. When sessionListener is
     * null, each event is only logged.
     */
    override fun issueSessionID(userId: String, accessToken: String, sessionListener: SessionEventListener?) {
        this.issueSessionIdApi.issueSessionId(
                userId,
                accessToken,
                object : DMMOpenAPICallback<SessionIDResponse>() {
                    override fun onStart(request: HttpRequest) {
                        Timber.tag(logTag).d("セッションIDの発行処理を開始します。(UserID=${userId})")
                        sessionListener?.onStartSession()
                    }

                    override fun onSuccess(model: SessionIDResponse) {
                        Timber.tag(logTag).d("セッションIDの発行に成功しました。(UserID=${userId})")
                        saveSessionId(model)
                        // The SessionID given to the listener is built from the response body, not
                        // read back from the preferences.
                        sessionListener?.onCompleteSession(SessionID(model.body.secureId, model.body.uniqueId))
                    }

                    override fun onFailure(error: DMMOpenAPIError) {
                        // A server-side failure wraps the converted API error as ServerError.
                        // onError wraps a thrown exception as InternalError. Both go to the same
                        // onFailedSession.
                        val failedSessionId = HttpError.ServerError(error.convertToApiError())
                        Timber.tag(logTag).e("セッションIDの発行に失敗しました。(${failedSessionId.logMessage})")
                        sessionListener?.onFailedSession(failedSessionId)
                    }

                    override fun onError(e: Throwable) {
                        val failedSessionId = HttpError.InternalError(e)
                        Timber.tag(logTag).e("セッションIDの発行に失敗しました。(${failedSessionId.logMessage})")
                        sessionListener?.onFailedSession(failedSessionId)
                    }

                    override fun onCancel() {
                        Timber.tag(logTag).d("ネットワーク接続の中断によりセッションIDの発行処理中にキャンセルされました。(UserID=${userId})")
                        // A cancel leaves the stored session ID unchanged.
                        sessionListener?.onCancelSessions(SessionEventCancelReason.NETWORK_INTERRUPT)
                    }
                }
        )
    }
}
