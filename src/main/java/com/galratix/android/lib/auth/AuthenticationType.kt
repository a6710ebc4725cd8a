/*
 * Distinguishes logging in from registering and is carried by AuthenticationRequest.
 */
package com.galratix.android.lib.auth

enum class AuthenticationType {

    LOGIN,
    REGISTER
}
