/*
 * Manages WebView cookies for four fixed URLs on two domains through the shared CookieManager.
 * setDMMSession writes the secure session id as a secid cookie for each domain, while
 * renewalCookie snapshots the four URLs' cookies, removes every cookie, and writes back all but
 * the session-related ones. Each write path ends with flush().
 */
package com.galratix.android.lib.auth.service

import android.content.Context
import android.webkit.CookieManager
import com.galratix.android.lib.auth.model.SessionID

class CookieServiceImpl internal constructor(private val context: Context) :
    CookieService {
    companion object {
        private val TAG: String = CookieServiceImpl::class.java.simpleName
    }

    override fun renewalCookie() {
        reset()
        // The four snapshots must be taken before clearAllCookies runs, because afterwards
        // getCookie would return nothing to restore.
        val dmmCookie: String? =
            CookieManager.getInstance().getCookie("https://www.portal.example")
        val accountsCookie: String? =
            CookieManager.getInstance().getCookie("https://accounts.portal.example")
        val dmmCoJpCookie: String? =
            CookieManager.getInstance().getCookie("https://www.portal-jp.example")
        val accountsCoJpCookie: String? =
            CookieManager.getInstance().getCookie("https://accounts.portal-jp.example")
        // Removes cookies for every site, not only the four URLs, so anything outside them is
        // lost.
        clearAllCookies()
        // getCookie gives null when the URL has no cookies; such a URL is skipped.
        if (dmmCookie != null) {
            setFilteredCookies(dmmCookie, "https://www.portal.example")
        }
        if (accountsCookie != null) {
            setFilteredCookies(accountsCookie, "https://accounts.portal.example")
        }
        if (dmmCoJpCookie != null) {
            setFilteredCookies(dmmCoJpCookie, "https://www.portal-jp.example")
        }
        if (accountsCoJpCookie != null) {
            setFilteredCookies(accountsCoJpCookie, "https://accounts.portal-jp.example")
        }
    }

    /**
     * Each domain's cookie is written through both its www and accounts URLs with a leading-dot
     * domain attribute, so every host under that domain shares it; the secure flag limits it to
     * HTTPS.
     */
    override fun setDMMSession(sessionID: SessionID) {
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        val secureId: String? = sessionID.secureId
        // Session id for the first domain.
        cookieManager.setCookie(
            "https://www.portal.example", String.format(
                "secid=%s; domain=.portal.example; secure",
                secureId
            )
        )
        cookieManager.setCookie(
            "https://accounts.portal.example", String.format(
                "secid=%s; domain=.portal.example; secure",
                secureId
            )
        )
        // Session id for the second domain.
        cookieManager.setCookie(
            "https://www.portal-jp.example", String.format(
                "secid=%s; domain=.portal-jp.example; secure",
                secureId
            )
        )
        cookieManager.setCookie(
            "https://accounts.portal-jp.example", String.format(
                "secid=%s; domain=.portal-jp.example; secure",
                secureId
            )
        )
        // Forces the four new cookies to persistent storage now instead of waiting for the
        // manager's own sync.
        cookieManager.flush()
    }

    override fun showLog() {
        val dmmCookie: String? = CookieManager.getInstance().getCookie("https://www.portal.example")
        val accountsCookie: String? =
            CookieManager.getInstance().getCookie("https://accounts.portal.example")
        val dmmCoJpCookie: String? =
            CookieManager.getInstance().getCookie("https://www.portal-jp.example")
        val accountsCoJpCookie: String? =
            CookieManager.getInstance().getCookie("https://accounts.portal-jp.example")
        StringBuilder().append("www.portal.example Cookie:").append(dmmCookie)
        StringBuilder().append("accounts.portal.example Cookie:")
            .append(accountsCookie)
        StringBuilder().append("www.portal-jp.example Cookie:").append(dmmCoJpCookie)
        StringBuilder().append("accounts.portal-jp.example Cookie:")
            .append(accountsCoJpCookie)
    }

    private fun reset() {}
    private fun clearAllCookies() {
        val cookieManager: CookieManager = CookieManager.getInstance()
        // A null callback means the caller is not told when the asynchronous removal completes.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }

    // Re-sets every cookie except the session related ones.
    private fun setFilteredCookies(cookie: String, domain: String?) {
        if (cookie.isEmpty()) {
            return
        }
        val cookieManager: CookieManager = CookieManager.getInstance()
        // getCookie returns pairs like "a=1; secid=x; b=2"; splitting on ";" yields "a=1", "
        // secid=x" and " b=2", the substring checks drop the secid pair, and "a=1" and " b=2" are
        // set again for this URL as bare name=value pairs, without any original path or expiry.
        cookie.split(";").filterNot {
            it.contains("secid=")
                    || it.contains("althash=")
                    || it.contains("has_althash=")
                    || it.contains("INT_SESID=")
                    || it.contains("INT_SESID_SECURE=")
                    || it.contains("login_session_id=")
                    || it.contains("login_secure_id=")
        }.forEach { result ->
            cookieManager.setCookie(domain, result)
        }
        cookieManager.flush()
    }

}
