package com.galratix.android.lib.auth

import android.net.Uri
import com.galratix.android.lib.auth.service.ConfigService

fun generateUrl(
    type: AuthenticationType,
    isGeneral: Boolean,
    isNightMode: Boolean
): String {

    val domain = if (isGeneral) "com" else "co.jp"

    val config = ConfigService.getConfig()
    // A null channel adds nothing; otherwise it becomes a path segment before the query, e.g.
    // "/=/channel=abc".
    val channel = config.channel?.let { "/=/channel=$it" } ?: ""
    val clientId = config.clientID
    val url = when (type) {
        AuthenticationType.LOGIN -> "https://accounts.$domain.example/app/service/login/password$channel?client_id=$clientId"
        AuthenticationType.REGISTER ->
            "https://accounts.$domain.example/app/welcome/signup/email$channel?client_id=$clientId"
    }

    // Copied into a new list so adding dark mode never changes the config's own list.
    val options = config.webPageOptionList.toMutableList<WebOption>()

    val webColorScheme = config.colorStyle?.webColorScheme
    if (webColorScheme != null && webColorScheme.isDarkMode(isNightMode)) {
        options += WebPageOptionInternal.DARK_MODE
    }
    val builder = Uri.parse(url).buildUpon()
    // appendQueryParameter encodes each key and value and places them after client_id; duplicate
    // keys are appended, not replaced.
    options.forEach { builder.appendQueryParameter(it.key, it.value) }

    return builder.build().toString()
}
