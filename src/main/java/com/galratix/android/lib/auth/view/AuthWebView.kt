package com.galratix.android.lib.auth.view

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The login page's WebView: its User-Agent names the SDK and the host app.
 */
class AuthWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        settings.userAgentString = overrideUserAgent(context, settings.userAgentString.orEmpty(), TAG)
    }

    private companion object {
        val TAG: String = AuthWebView::class.java.simpleName
    }
}

/**
 * [WebView] User-Agent オーバーライド
 *
 * @param context Context
 * @param baseUserAgent デフォルトの User-Agent
 * @param loggingTag ログに出力するタグ
 */
fun overrideUserAgent(
    context: Context,
    baseUserAgent: String,
    loggingTag: String,
): String {
    var packageNameShort = "unknown"

    val packageManager = context.packageManager
    val packageName = context.packageName
    var appVersion = "unknown"

    // If the package lookup fails, both fields stay "unknown" and a User-Agent is still returned.
    try {
        val info: PackageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)

        if (info.versionName != null) {
            appVersion = info.versionName
        }

        if (info.packageName != null) {
            // Strips a leading "com.galratix." plus any repeated "app." segments, e.g.
            // "com.galratix.app.sample" becomes "sample"; other package names pass through unchanged.
            val regexp = Regex("^com\\.dmm\\.(app\\.)*")
            packageNameShort = info.packageName.replace(regexp, "") ?: "unknown"
        }
    } catch (e: NameNotFoundException) {
        e.printStackTrace()
    }

    return "$baseUserAgent DMMOpenAuth/6.2.2 $packageNameShort/$appVersion"
}
