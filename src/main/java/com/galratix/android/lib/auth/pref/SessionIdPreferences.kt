/*
 * Keeps two session identifiers as strings in a private preferences file; writes use apply(),
 * saving in the background, and a missing key reads as null.
 */
package com.galratix.android.lib.auth.pref

import android.content.Context

class SessionIdPreferences(context: Context) : Preferences(context) {

    override val name: String
        get() = fileName

    private val fileName = "dmmAuthSdk"

    companion object {
        const val KEY_SECURE_ID = "spSecureId"
        const val KEY_UNIQUE_ID = "spUniqueId"
    }

    fun putSecureId(id: String) {
        sharedPreferences.edit().putString(KEY_SECURE_ID, id).apply()
    }

    val secureId: String? get() = sharedPreferences.getString(KEY_SECURE_ID, null)

    fun putUniqueId(id: String) {
        sharedPreferences.edit().putString(KEY_UNIQUE_ID, id).apply()
    }

    /**
     * Wipes the whole file; TokenPreferences uses the same file name, so its tokens are erased
     * too.
     */
    fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    val uniqueId: String? get() = sharedPreferences.getString(KEY_UNIQUE_ID, null)
}
