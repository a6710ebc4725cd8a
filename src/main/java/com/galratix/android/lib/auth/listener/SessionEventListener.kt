/*
 * DMMWebView forwards each of these to its caller; a completed session carries the SessionID, a
 * cancel its reason and a failure an HttpError.
 */
package com.galratix.android.lib.auth.listener

import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.model.SessionID

/**
 * Events of issuing a session ID.
 */
interface SessionEventListener {
    fun onStartSession()
    fun onCompleteSession(result: SessionID)
    fun onCancelSessions(reason: SessionEventCancelReason)
    fun onFailedSession(error: HttpError)
}
