/*
 * Holds the settings the auth code reads: client ID and secret, redirect URI, secret key, app
 * package and resume-login class name, timeouts defaulting to 10 000, SSL, token, session and
 * debug switches, and a color style. The web color scheme defaults to DAY_NIGHT, so it follows the
 * device's night mode.
 */
package com.galratix.android.lib.auth

data class Config @JvmOverloads constructor(
    val clientID: String,
    val clientSecret: String,
    val redirectUri: String,
    val secretKey: String,
    val channel: String? = null,
    val appPackageName: String,
    val resumeLoginClassName: String,
    val connectionTimeoutMills: Int = 10 * 1000,
    val readTimeoutMills: Int = 10 * 1000,
    val isIgnoreSSL: Boolean = false,
    val extendTokenAutomatically: Boolean = true,
    val webPageOptionList: List<WebPageOption> = listOf(),
    val sessionSharing: Boolean = true,
    val isDebug: Boolean = false,
    val colorStyle: ColorStyle? = ColorStyle(),
) {

    data class ColorStyle @JvmOverloads constructor(
        val day: Int? = null,
        val dayIcon: Int? = null,
        val night: Int? = null,
        val nightIcon: Int? = null,
        val webColorScheme: WebColorScheme? = WebColorScheme.DAY_NIGHT,
    )

    enum class WebColorScheme {
        DAY,
        NIGHT,
        DAY_NIGHT;

        /**
         * NIGHT is always dark and DAY never is; DAY_NIGHT defers to the flag, so DAY_NIGHT with
         * isNightMode true gives true and with false gives false.
         */
        fun isDarkMode(isNightMode: Boolean): Boolean {
            return this == NIGHT || (this == DAY_NIGHT && isNightMode)
        }
    }
}
