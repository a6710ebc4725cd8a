/*
 * Stores an access token's type, value, expiry and scope, plus refresh and ID tokens, in a private
 * preferences file under one key each. Each put applies a one-key edit in the background, and each
 * getter reads the file afresh, yielding null when the key is absent.
 */
package com.galratix.android.lib.auth.pref

import android.content.Context

class TokenPreferences(context: Context) : Preferences(context) {

    override val name: String
        get() = fileName

    /**
     * Same file name as SessionIdPreferences, so both classes read and write one shared file.
     */
    private val fileName = "dmmAuthSdk"

    companion object {
        const val KEY_TOKEN_TYPE = "spAccessTokenType"
        const val KEY_TOKEN = "spAccessToken"
        const val KEY_REFRESH_TOKEN = "spRefreshToken"
        const val KEY_ID_TOKEN = "spIdToken"
        const val KEY_TOKEN_EXPIRE = "spAccessTokenExpire"
        const val KEY_TOKEN_SCOPE = "spAccessTokenScope"
    }

    fun putAccessTokenType(type: String) {
        sharedPreferences.edit().putString(KEY_TOKEN_TYPE, type).apply()
    }

    val accessTokenType: String? get() = sharedPreferences.getString(KEY_TOKEN_TYPE, null)

    fun putAccessToken(token: String) {
        sharedPreferences.edit().putString(KEY_TOKEN, token).apply()
    }

    val accessToken: String? get() = sharedPreferences.getString(KEY_TOKEN, null)

    fun putRefreshToken(token: String) {
        sharedPreferences.edit().putString(KEY_REFRESH_TOKEN, token).apply()
    }

    val refreshToken: String? get() = sharedPreferences.getString(KEY_REFRESH_TOKEN, null)

    fun putIdToken(token: String) {
        sharedPreferences.edit().putString(KEY_ID_TOKEN, token).apply()
    }

    val idToken: String? get() = sharedPreferences.getString(KEY_ID_TOKEN, null)

    fun putAccessTokenExpire(expire: Int) {
        sharedPreferences.edit().putInt(KEY_TOKEN_EXPIRE, expire).apply()
    }

    /**
     * -1 is the missing-key sentinel: an absent key and a stored -1 both come back as null, while
     * 0 or 3600 come back as they are.
     */
    val accessTokenExpire: Int? get() {
        val result = sharedPreferences.getInt(KEY_TOKEN_EXPIRE, -1)
        return if (result == -1) null else result
    }

    fun putAccessTokenScope(scope: String) {
        sharedPreferences.edit().putString(KEY_TOKEN_SCOPE, scope).apply()
    }

    val accessTokenScope: String? get() = sharedPreferences.getString(KEY_TOKEN_SCOPE, null)

    /**
     * Clears the shared file, including the session identifiers.
     */
    fun clear() {
        sharedPreferences.edit().clear().apply()
    }
}
