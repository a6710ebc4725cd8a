/*
 * Public entry point of the auth library: token values are read through TokenService, session
 * issuing goes through SessionService and cookie storage through CookieService, all taken from
 * ServiceLocator with the given context. Login, register and withdrawal screens are started as
 * new-task activities after the caller's listener is registered with AuthActivityObserver or
 * InactivateAccountObserver, which the started activity later notifies. Each launch does nothing
 * while its observer already holds a listener. The static init hands a Config to ConfigService.
 */
package com.galratix.android.lib.auth

import android.content.Context
import android.content.Intent
import com.galratix.android.lib.auth.listener.SessionEventCancelReason
import com.galratix.android.lib.auth.listener.SessionEventListener
import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.AccessToken
import com.galratix.android.lib.auth.model.IDToken
import com.galratix.android.lib.auth.model.SessionID
import com.galratix.android.lib.auth.service.ConfigService
import com.galratix.android.lib.auth.service.CookieService
import com.galratix.android.lib.auth.service.SessionService
import com.galratix.android.lib.auth.service.TokenService

/**
 * OAuth SDK ライブラリ API
 *
 * @property [context] コンテキスト
 */
public class DMMAuthSDK(private val context: Context) {

    /**
     * Each service is fetched once when this object is built; creating another DMMAuthSDK fetches
     * them again from ServiceLocator.
     */
    private val tokenService: TokenService = ServiceLocator.provideTokenService(context)

    private val sessionService: SessionService = ServiceLocator.provideSessionService(context)

    private val cookieService: CookieService = ServiceLocator.provideCookieService(context)

    /**
     * Every public token getter calls this anew, so reading two properties in a row performs two
     * loads and can mix values if the stored token changes in between.
     */
    private fun loadAccessToken(): AccessToken? {
        return tokenService.load()
    }

    /**
     * アクセストークンを返す。
     *
     * @return アクセストークンを返す。
     */
    public val accessToken: String?
        get() = loadAccessToken()?.token

    /**
     * 取得したIDトークンを返す。
     *
     * @return IDトークン
     */
    public val idToken: IDToken?
        get() = loadAccessToken()?.idToken

    /**
     * リフレッシュトークンを返す。
     *
     * @return リフレッシュトークンを返す。
     */
    public val refreshToken: String?
        get() = loadAccessToken()?.refreshToken

    /**
     * ユーザーのトークンの有効期限を返す。
     *
     * @return トークンの有効期限を返す。
     */
    public val tokenExpire: Int?
        get() = loadAccessToken()?.expire

    /**
     * 認可範囲を返す。（スペース区切り等のテキストリスト）
     *
     * @return 認可範囲を返す。
     */
    public val tokenScope: String?
        get() = loadAccessToken()?.scope

    /**
     * ユーザーのトークン種別を返す。
     *
     * @return トークン種別を返す。
     */
    public val tokenType: String?
        get() = loadAccessToken()?.type

    /**
     * ユーザーIDを返す。
     *
     * @return ユーザーのID。
     */
    public val userId: String?
        get() = loadAccessToken()?.idToken?.userId

    /**
     * アクセストークンが取得済みかを返す。
     *
     * @return アクセストークンが保存済みの場合true、未取得・未保存ならfalseを返す。
     */
    public val isAuthorized: Boolean
        get() = loadAccessToken()?.token.isNullOrBlank().not()

    /**
     * アクセストークンを発行
     *
     * @param [authCode] 認可コード。認可コード取得用のWebViewにより遷移先へ渡される値
     * @param [listener] トークン発行イベントリスナー
     */
    @JvmOverloads
    public fun issueAccessToken(authCode: String, listener: TokenEventListener? = null) {
        tokenService.issueAccessToken(authCode, listener)
    }

    /**
     * SessionIDを発行
     *
     * @param [listener] セッション発行イベントリスナー
     */
    @JvmOverloads
    public fun issueSessionID(listener: SessionEventListener? = null) {
        // The user ID is checked before the access token, so with no stored token at all both are
        // null and the listener gets NO_USER_ID, not NO_ACCESS_TOKEN.
        val userId = userId
        when {
            !userId.isNullOrBlank() -> {
                // Read by a second load, separate from the one that gave userId.
                val accessToken = accessToken
                when {
                    !accessToken.isNullOrBlank() -> {
                        sessionService.issueSessionID(
                            userId,
                            accessToken,
                            listener
                        )
                    }

                    else -> {
                        // Blank counts as missing, e.g. a token of " " cancels here; with a null
                        // listener nothing at all is reported and no request is made.
                        listener?.onCancelSessions(SessionEventCancelReason.NO_ACCESS_TOKEN)
                    }
                }
            }

            else -> {
                listener?.onCancelSessions(SessionEventCancelReason.NO_USER_ID)
            }
        }
    }

    /**
     * ログインスクリーンを起動し、認証完了後に結果を返す
     *
     * @param [isGeneral] `true`: 一般会員, `false`: オフィス会員
     * @param [listener] 認証イベントリスナー
     */
    public fun launchLoginScreen(
        isGeneral: Boolean,
        listener: AuthenticationListener
    ) {
        // When AuthActivityObserver already reports an observer, this call returns at once: the
        // new listener is dropped and no screen opens.
        if (AuthActivityObserver.hasObserver()) return
        context.run {
            // Registered before startActivity so the listener is in place when AuthActivity
            // reports back.
            AuthActivityObserver.observe(listener)
            val intent = Intent(this, AuthActivity::class.java).apply {
                putExtra(
                    "authentication_request",
                    AuthenticationRequest(
                        isGeneral,
                        AuthenticationType.LOGIN
                    )
                )
                // Needed because context may be the application context; starting an activity from
                // a non-activity context without this flag throws.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }
    }

    /**
     * ログイン画面をWebViewで起動し、認証完了後に結果を返す。
     *
     * @param [isGeneral] `true`: 一般会員, `false`: オフィス会員
     * @param [listener] 認証イベントリスナー
     */
    public fun launchLoginScreenForIntent(
        isGeneral: Boolean,
        listener: AuthenticationListener
    ) {
        if (AuthActivityObserver.hasObserver()) return
        context.run {
            AuthActivityObserver.observe(listener)
            val intent = Intent(this, AuthActivity::class.java).apply {
                putExtra(
                    "authentication_request",
                    AuthenticationRequest(isGeneral, AuthenticationType.LOGIN)
                )
                // This extra is the only difference from launchLoginScreen.
                putExtra("force_launch_web_view", true)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }
    }

    /**
     * アカウント登録画面を起動し、認証完了後に結果を返す。
     *
     * @param [isGeneral] `true`: 一般会員, `false`: オフィス会員
     * @param [listener] 認証イベントリスナー
     */
    public fun launchRegisterScreen(isGeneral: Boolean, listener: AuthenticationListener) {
        if (AuthActivityObserver.hasObserver()) return
        context.run {
            AuthActivityObserver.observe(listener)
            val intent = Intent(this, AuthActivity::class.java).apply {
                putExtra(
                    "authentication_request",
                    AuthenticationRequest(
                        isGeneral,
                        AuthenticationType.REGISTER
                    )
                )
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }
    }

    /**
     * ログアウトする。
     */
    public fun logout() {
        // Logout is just token revocation in TokenService; no cookie or session is touched here.
        tokenService.revokeAccessToken()
    }

    /**
     * ユーザーの認証情報を更新する。
     *
     * @param [listener] 更新リクエストに対するリスナー
     */
    @JvmOverloads
    public fun refreshAccessTokenIfNeeded(listener: TokenEventListener? = null) {
        tokenService.refreshAccessToken(listener)
    }

    /**
     * セッションを保存する。
     *
     * @param [sessionID] セッションID
     */
    internal fun setDMMSession(sessionID: SessionID) {
        // Internal hook that hands a session ID to CookieService.
        cookieService.setDMMSession(sessionID)
    }

    /**
     * アカウントを退会する。
     *
     * @param [isGeneral] `true`: 一般会員, `false`: オフィス会員
     * @param [listener] アカウント退会のリクエストに対するリスナー
     */
    public fun withdraw(isGeneral: Boolean, listener: InactivateAccountListener) {
        // This guard reads InactivateAccountObserver, which holds the listener until one of its
        // notify calls clears it.
        if (InactivateAccountObserver.hasObserver) return
        context.run {
            InactivateAccountObserver.observe(listener)
            val intent = Intent(this, InactivateAccountActivity::class.java).apply {
                // InactivateAccountActivity reads this with a default of true, so a missing extra
                // means a general member.
                putExtra(InactivateAccountActivity.KEY_IS_GENERAL, isGeneral)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        }
    }

public companion object {
        private val TAG = DMMAuthSDK::class.java.simpleName

        /**
         * 認可コード読み取り用のキー
         */
        public const val KEY_DMM_AUTH_CODE: String = "dmm_auth_code"

        /**
         * iDフラグのキー
         */
        public const val KEY_COMPLETE_CONTINUES_LOGIN: String =
            "complete_continues_login"

        /**
         * Configクラスを使って初期化
         *
         * @param [config] 初期化用Config
         */
        @JvmStatic
        public fun init(config: Config) {
            // Static on Java via JvmStatic; forwards the Config to ConfigService.
            ConfigService.initConfig(config)
        }
    }
}
