/*
 * Runs one sign-in attempt: onCreate reads the redirect host and the request from the starting
 * intent, and onResume then chooses where to show the page from generateUrl (an embedded web view,
 * a Custom Tab or an external browser) and records that choice in launchState. The result comes
 * back as a deep link, to onNewIntent or to onResume on a fresh ACTION_VIEW launch. handleHost
 * routes that link by its host: the redirect host exchanges the code for a token,
 * "authsdk-continue" reopens a page, and any other host cancels. Each outcome is reported to
 * AuthActivityObserver as success, failure or cancel, and then the activity finishes. The flags
 * newIntentReceived, customTabsLaunched and browserLaunched stop onResume and the open methods
 * from relaunching or cancelling when the user returns from the external page.
 */
package com.galratix.android.lib.auth

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent

import com.galratix.android.lib.auth.listener.AuthWebViewListener
import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.service.ConfigService
import com.galratix.android.lib.auth.view.AuthWebView
import com.galratix.android.lib.auth.view.AuthWebViewClient
import com.google.android.material.appbar.MaterialToolbar

import kotlin.properties.Delegates

/**
 * A Activity for open authenticate url.
 *
 * Use auth url then issue Access Token.
 * if auth process error then callback error and finish Activity.
 */
internal class AuthActivity : AppCompatActivity() {

    private lateinit var progress: ProgressBar
    private lateinit var toolbar: MaterialToolbar
    private lateinit var webView: AuthWebView

    /**
     * Lazy, so the SDK object is built only when openWebView first hands it to AuthWebViewClient.
     */
    private val authSdk: DMMAuthSDK by lazy { DMMAuthSDK(this) }

    /**
     * Read from ConfigService on every access rather than cached, so each use sees the config as
     * it is at that moment.
     */
    private val config: Config
        get() = ConfigService.config

    /**
     * Delegates.notNull throws if this is read before it is set. It is set only in onCreate when
     * the request extra exists, and onResume reads it only after authenticationType, set in the
     * same place, proved non-null.
     */
    private var isGeneral: Boolean by Delegates.notNull()

    private var forceLaunchWebView: Boolean by Delegates.notNull()

    /**
     * Stays null when the starting intent carried no request, which makes onResume and the open
     * methods cancel with REQUEST_IS_NULL.
     */
    private var authenticationType: AuthenticationType? = null

    /**
     * NONE until the first onResume opens a page; afterwards it decides how later resumes and
     * continue links behave.
     */
    private var launchState = LaunchState.NONE
    /**
     * Set by onNewIntent so that the next onResume treats the return as expected. It also lets the
     * open methods reopen a page they would otherwise refuse.
     */
    private var newIntentReceived = false
    private var customTabsLaunched = false

    private var browserLaunched = false
    /**
     * Host part of config.redirectUri; handleHost compares incoming deep links against it.
     */
    private lateinit var uriHostAuth: String

    companion object {
        /**
         * Extra keys for the starting intent; the request must be a Serializable
         * AuthenticationRequest.
         */
        internal const val KEY_AUTHENTICATION_REQUEST = "authentication_request"
        internal const val KEY_FORCE_LAUNCH_WEB_VIEW = "force_launch_web_view"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dmm_auth_sdk)

        progress = findViewById(R.id.progress_bar)

        toolbar = findViewById(R.id.toolbar)
        webView = findViewById(R.id.auth_web_view)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            cancelByUser()
        }

        // Parsed before the request is read, so a missing redirect URI cancels with
        // NO_REDIRECT_URI ahead of any other check.
        try {
            val uri = Uri.parse(config.redirectUri)
            uriHostAuth = uri.host ?: ""
        } catch (e: NullPointerException) {
            // Uri.parse throws when the config has no redirect URI
            cancelWithReason(TokenEventCancelReason.NO_REDIRECT_URI)
            return
        }

        // When the extra is absent or of another type, this returns with authenticationType still
        // null and both notNull fields unset; onResume cancels before it would read them.
        val request = intent.getSerializableExtra(KEY_AUTHENTICATION_REQUEST) as? AuthenticationRequest ?: return
        authenticationType = request.authenticationType
        isGeneral = request.isGeneral
        forceLaunchWebView = intent.getBooleanExtra(KEY_FORCE_LAUNCH_WEB_VIEW, false)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes the deep link the activity's intent, so the onResume that follows sees
        // it instead of the original request.
        setIntent(intent)
        // Set before handleHost runs, because handleAuthContinue may call open methods that check
        // this flag.
        newIntentReceived = true
        intent?.data?.also { uri ->
            handleHost(uri) {
                issueAccessToken(uri)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A deep link that started a new instance without onNewIntent has no request of its own. A
        // redirect-host link is therefore forwarded to the host app's resume-login activity,
        // carrying the code as an extra.
        if (this.intent.action == Intent.ACTION_VIEW && !newIntentReceived) {
            this.intent?.data?.also { uri ->
                handleHost(uri) {
                    startActivity(
                        Intent().apply {
                            component = ComponentName(
                                config.appPackageName,
                                config.resumeLoginClassName
                            )
                            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target
                            // activity and delivers the intent to its onNewIntent, rather than
                            // stacking a second copy.
                            addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                            )
                            uri.getQueryParameter("code")?.let {
                                putExtra("dmm_auth_code", it)
                            }
                        }
                    )
                    this.finish()
                }
            }
            // Returns for every host: "authsdk-continue" goes through handleAuthContinue, and
            // unknown hosts cancel inside handleHost.
            return
        }

        val authenticationType = authenticationType ?: run {
            cancelWithReason(TokenEventCancelReason.REQUEST_IS_NULL)
            return
        }

        // Built on each resume, but used only while launchState is NONE.
        val url = generateUrl(authenticationType, isGeneral, isNightMode())

        // REGISTER, or sessionSharing turned off, always uses the web view. Otherwise, on any
        // version except Android 9 a resolvable Custom Tabs browser is preferred; failing that, or
        // on Android 9, the web view is used if forced, else the external browser. Example: LOGIN
        // with sharing on, API 33, no Custom Tabs browser and not forced gives BROWSER.
        when (launchState) {
            LaunchState.NONE -> {
                if (authenticationType == AuthenticationType.REGISTER) {
                    openWebViewWithCookieRenewal(url)
                    launchState = LaunchState.WEB_VIEW
                } else if (!config.sessionSharing) {
                    openWebViewWithCookieRenewal(url)
                    launchState = LaunchState.WEB_VIEW
                } else {
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
                        val resolver = CustomTabsResolver.findSupportedCustomTabsBrowser(packageManager)
                        if (resolver != null) {
                            val packageName = resolver.activityInfo.packageName
                            openCustomTab(packageName, url)
                            launchState = LaunchState.CUSTOM_TABS
                        } else {
                            if (forceLaunchWebView) {
                                openWebViewWithCookieRenewal(url)
                                launchState = LaunchState.WEB_VIEW
                            } else {
                                // Set before openBrowser because openBrowser switches the state to
                                // WEB_VIEW when no activity handles the URL; setting it afterwards
                                // would overwrite that fallback.
                                launchState = LaunchState.BROWSER
                                openBrowser(url)
                            }
                        }
                    } else {
                        if (forceLaunchWebView) {
                            openWebViewWithCookieRenewal(url)
                            launchState = LaunchState.WEB_VIEW
                        } else {
                            launchState = LaunchState.BROWSER
                            openBrowser(url)
                        }
                    }
                }
            }
            else -> {
                // On later resumes: after a deep link only the flag is cleared; while the web view
                // is showing nothing happens; otherwise the user returned from the Custom Tab or
                // browser without a result, which counts as a user cancel.
                if (newIntentReceived) {
                    newIntentReceived = false
                } else if (launchState == LaunchState.WEB_VIEW) {
                } else {
                    cancelByUser()
                }
            }
        }
    }

    override fun onDestroy() {
        // Calls AuthActivityObserver.cancel before resetting the launch flags.
        AuthActivityObserver.cancel()
        customTabsLaunched = false
        browserLaunched = false
        super.onDestroy()
    }

    private fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progress.visibility = View.GONE
    }

    /**
     * Finish Activity.
     */
    private fun finishActivity() {
        // finishAndRemoveTask also removes the activity's task, so the activity is not left in
        // recents.
        finishAndRemoveTask()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        cancelByUser()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Finishes before the default up handling runs; no cancel reason is sent from here.
        finishActivity()
        return super.onSupportNavigateUp()
    }

    private fun openCustomTab(packageName: String, url: String) {
        authenticationType ?: run {
            cancelWithReason(TokenEventCancelReason.REQUEST_IS_NULL)
            return
        }

        // A repeat call for a tab already opened, with no fresh deep link, finishes the activity
        // instead of reopening the tab.
        if (customTabsLaunched && !newIntentReceived) {
            finishActivity()
            return
        }

        val builder = CustomTabsIntent.Builder()
        val colorStyle = config.colorStyle
        // Toolbar colour follows night mode; a missing colorStyle or colour value leaves the
        // default.
        if (isNightMode()) {
            colorStyle?.night?.toInt()?.also { builder.setToolbarColor(it) }
        } else {
            colorStyle?.day?.toInt()?.also { builder.setToolbarColor(it) }
        }
        val customTabsIntent = builder.build()
        customTabsIntent.intent.data = Uri.parse(url)
        // setPackage pins the intent to the browser that CustomTabsResolver found.
        customTabsIntent.intent.setPackage(packageName)

        // Set before launching, so the next call sees the tab as already opened.
        customTabsLaunched = true
        customTabsIntent.launchUrl(this, Uri.parse(url))
    }

    private fun openBrowser(url: String) {
        authenticationType ?: run {
            cancelWithReason(TokenEventCancelReason.REQUEST_IS_NULL)
            return
        }

        // Same guard as for Custom Tabs: a second open without a new deep link finishes the
        // activity.
        if (browserLaunched && !newIntentReceived) {
            finishActivity()
            return
        }

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NO_HISTORY keeps the browser activity out of the history stack once the user leaves it.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY

        try {
            browserLaunched = true
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            launchState = LaunchState.WEB_VIEW
            openWebViewWithCookieRenewal(url)
        }
    }

    private fun openWebViewWithCookieRenewal(url: String) {

        authenticationType ?: run {
            cancelWithReason(TokenEventCancelReason.REQUEST_IS_NULL)
            return
        }
        // Renews cookies before loading; continue links call openWebView directly and renew only
        // when skip_auto_login is set.
        ServiceLocator.provideCookieService(applicationContext).renewalCookie()
        openWebView(url)
    }

    private fun openWebView(url: String) {

        // A repeat call while the web view is visible is ignored, unless a deep link has just
        // arrived; in that case the new URL loads with fresh clients.
        if (webView.visibility == View.VISIBLE && !newIntentReceived) {
            return
        }

        webView.visibility = View.VISIBLE

        // Night colours apply only on Android 10 and above in night mode; older versions always
        // use the day colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isNightMode()) {
                val colorStyle = config.colorStyle
                colorStyle?.night?.toInt()?.also { toolbar.setBackgroundColor(it) }
                colorStyle?.nightIcon?.toInt()?.also { toolbar.setNavigationIconTint(it) }
            } else {
                val colorStyle = config.colorStyle
                colorStyle?.day?.toInt()?.also { toolbar.setBackgroundColor(it) }
                colorStyle?.dayIcon?.toInt()?.also { toolbar.setNavigationIconTint(it) }
            }
        } else {
            val colorStyle = config.colorStyle
            colorStyle?.day?.toInt()?.also { toolbar.setBackgroundColor(it) }
            colorStyle?.dayIcon?.toInt()?.also { toolbar.setNavigationIconTint(it) }
        }

        val authWebViewClient = AuthWebViewClient(
            context = this,
            authSdk = authSdk,
            config = config,
            internalAuthWebViewListener = object : AuthWebViewListener {
                override fun onWebViewLoadStart(url: String?) {
                }

                override fun onWebViewLoadSuccess(url: String?) {
                }

                override fun onWebViewLoadFail(
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                }

                override fun onStartPublishToken() {
                }

                override fun onCompleteLogin(accessToken: String) {

                    // The host app is brought forward with the "complete_continues_login" extra,
                    // and the web view is hidden before finishing.
                    if (!AuthActivityObserver.hasObserver()) {
                        // No observer registered: hand the completed login back to the host app
                        startActivity(Intent().apply {
                            component = ComponentName(
                                config.appPackageName,
                                config.resumeLoginClassName
                            )
                            addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                            )
                            putExtra("complete_continues_login", true)
                        })
                        this@AuthActivity.run {
                            supportActionBar?.hide()
                            webView.visibility = View.GONE
                            finish()
                        }
                    } else {
                        // A registered observer receives the token directly.
                        AuthActivityObserver.notifySuccess(accessToken)
                        finishActivity()
                    }
                }

                override fun onFailedLogin(error: HttpError) {
                    AuthActivityObserver.notifyFailure(error)
                    finishActivity()
                }

                override fun onCancelLogin(reason: TokenEventCancelReason) {
                    // Whatever reason the client gives is reported as NETWORK_INTERRUPT.
                    cancelWithReason(TokenEventCancelReason.NETWORK_INTERRUPT, url = url)
                }
            }
        )
        val webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The progress bar stays visible until the page reports 100.
                if (newProgress == 100) {
                    hideProgress()
                } else {
                    showProgress()
                }
            }
        }
        webView.webViewClient = authWebViewClient
        webView.webChromeClient = webChromeClient
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(url)
    }

    private fun isPasswordLoginUrl(url: String): Boolean {
        // matches checks the whole URL: http or https, optional repeated "dev-" or "stg-"
        // prefixes, and a path ending at "password". That path may be followed only by the end of
        // the URL, "=" or "?" plus anything. "…/login/password?a=1" matches, but
        // "…/login/password/x" does not.
        return Regex("^(https?)://(dev-|stg-)*accounts\\.dmm\\.(com|co\\.jp)/app/service/login/password(=.*|\\?.*|$)\$")
            .matches(url)
    }

    private fun isAccountsUrl(url: String): Boolean =
        Regex("^https://accounts\\.(com|co\\.jp)\\.example/").containsMatchIn(url)

    /**
     * Handle continues intent.
     */
    private fun handleAuthContinue(uri: Uri) {

        // When skip auto login is true, refresh cookie
        if (uri.shouldSkipAutoLogin()) {
            ServiceLocator.provideCookieService(applicationContext).renewalCookie()
        }

        // The page to reopen comes from the "path" query parameter; without it the attempt cancels
        // with NO_REDIRECT_PATH.
        val path = uri.getQueryParameter("path") ?: run {
            cancelWithReason(TokenEventCancelReason.NO_REDIRECT_PATH)
            return
        }

        // A password-login page always opens in the web view, whatever surface was used before.
        if (isPasswordLoginUrl(path)) {
            openWebView(path)
            launchState = LaunchState.WEB_VIEW
            return
        }

        // Other pages reopen in the same surface as before. For Custom Tabs, nothing opens if no
        // supporting browser resolves at this point.
        when (launchState) {
            LaunchState.CUSTOM_TABS -> {
                val resolver = CustomTabsResolver.findSupportedCustomTabsBrowser(packageManager)
                if (resolver != null) {
                    val packageName = resolver.activityInfo.packageName
                    openCustomTab(packageName, Uri.parse(path).toString())
                }
            }
            LaunchState.BROWSER -> {
                openBrowser(path)
            }
            else -> {
                // In the web view, only pages matching isAccountsUrl are loaded; any other path
                // cancels with UNKNOWN_HOST.
                if (!isAccountsUrl(path)) {
                    cancelWithReason(TokenEventCancelReason.UNKNOWN_HOST, path)
                    return
                }
                openWebView(path)
                launchState = LaunchState.WEB_VIEW
            }
        }
    }

    /**
     * Handle Host on deeplink.
     */
    private fun handleHost(uri: Uri, loginProcess: () -> Unit) {
        when (uri.host) {
            uriHostAuth -> {
                // The toolbar and web view are hidden so that only the progress bar shows while
                // the token is issued.
                supportActionBar?.hide()
                webView.visibility = View.GONE
                loginProcess()
            }
            "authsdk-continue" -> {
                handleAuthContinue(uri)
            }
            else -> {
                cancelWithReason(TokenEventCancelReason.UNKNOWN_HOST, uri.toString())
            }
        }
    }

    /**
     * The whole query is decoded and reparsed before skip_auto_login is read, so the flag is found
     * even inside an encoded value such as the path URL. toBoolean is true only for "true",
     * ignoring case, and a missing flag or query gives false.
     */
    private fun Uri.shouldSkipAutoLogin(): Boolean {
        return query?.let {
            Uri.parse(Uri.decode(it))
                .getQueryParameter("skip_auto_login")
                .toBoolean()
        } ?: false
    }

    /**
     * Issue Access Token.
     */
    private fun issueAccessToken(uri: Uri) {
        // A redirect without a "code" parameter cancels with NO_AUTH_CODE.
        val authorizationCode: String = uri.getQueryParameter("code") ?: run {
            cancelWithReason(TokenEventCancelReason.NO_AUTH_CODE, uri.toString())
            return
        }
        // Each terminal callback hides the progress bar before reporting to AuthActivityObserver
        // and finishing.
        ServiceLocator.provideTokenService(applicationContext).issueAccessToken(
            authorizationCode = authorizationCode,
            tokenListener = object : TokenEventListener {
                override fun onStartPublishToken() {
                    showProgress()
                }

                override fun onCompleteLogin(accessToken: String) {
                    hideProgress()
                    AuthActivityObserver.notifySuccess(accessToken)
                    finishActivity()
                }

                override fun onCancelLogin(reason: TokenEventCancelReason) {
                    hideProgress()
                    cancelWithReason(
                        TokenEventCancelReason.NETWORK_INTERRUPT, url = uri.toString()
                    )
                }

                override fun onFailedLogin(error: HttpError) {
                    hideProgress()
                    AuthActivityObserver.notifyFailure(error)
                    finishActivity()
                }
            }
        )
    }

    private fun isNightMode(): Boolean =
        resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    private fun cancelByUser() {
        cancelWithReason(TokenEventCancelReason.USER_OPERATION)
    }

    private fun cancelWithReason(reason: TokenEventCancelReason, @Suppress("UNUSED_PARAMETER") url: String? = null) {
        // Every cancel in this activity goes through here, so the observer hears a reason before
        // the task is removed.
        AuthActivityObserver.notifyCancel(reason)
        finishActivity()
    }

    /**
     * Where the sign-in page was shown; it decides how later resumes and continue links behave.
     */
    private enum class LaunchState {
        NONE,
        CUSTOM_TABS,
        BROWSER,
        WEB_VIEW,
    }

}

fun generateUrl(
    type: AuthenticationType,
    isGeneral: Boolean,
    isNightMode: Boolean
): String {

    // isGeneral picks the "com" host; otherwise "co.jp" is used.
    val domain = if (isGeneral) "com" else "co.jp"

    val config = ConfigService.config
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
    // DARK_MODE is added only when a web colour scheme is configured and its isDarkMode check
    // returns true for the current night mode.
    if (webColorScheme != null && webColorScheme.isDarkMode(isNightMode)) {
        options += WebPageOptionInternal.DARK_MODE
    }
    val builder = Uri.parse(url).buildUpon()
    // appendQueryParameter encodes each key and value and places them after client_id; duplicate
    // keys are appended, not replaced.
    options.forEach { builder.appendQueryParameter(it.key, it.value) }

    // The result holds client_id first, then each option in list order, with dark mode last when
    // added.
    return builder.build().toString()
}
