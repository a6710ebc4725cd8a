/*
 * setDMMSession takes a SessionID, the same type SessionService returns.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.model.SessionID

interface CookieService {
    fun renewalCookie()
    fun setDMMSession(sessionID: SessionID)
    fun showLog()
}
