/*
 * Serializable pairing of a general flag with a login-or-register type.
 */
package com.galratix.android.lib.auth

import java.io.Serializable

data class AuthenticationRequest(
    val isGeneral: Boolean,
    val authenticationType: AuthenticationType
) : Serializable
