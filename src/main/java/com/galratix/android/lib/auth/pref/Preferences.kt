/*
 * Gives subclasses a private SharedPreferences file named by their name property, fetched from the
 * context on each access.
 */
package com.galratix.android.lib.auth.pref

import android.content.Context
import android.content.SharedPreferences

abstract class Preferences(private val context: Context) {

    protected abstract val name: String

    protected val sharedPreferences: SharedPreferences
        get() = context.getSharedPreferences(name, Context.MODE_PRIVATE)
}
