/*
 * Implemented by callers; key and value form one key=value pair.
 */
package com.galratix.android.lib.auth

/**
 * A query parameter that generateUrl appends to the login or signup page URL.
 */
interface WebOption {
    val key: String
    val value: String
}
