/*
 * Obtains, verifies, stores, refreshes and revokes access tokens, with the token preferences as
 * the single shared store. issueAccessToken exchanges an authorization code for tokens and
 * verifies the id token through the JWT service. It then saves the tokens and either completes the
 * login or chains into extendAccessToken. refreshAccessToken first rebuilds an AccessToken with
 * load, then asks needRefresh whether less than an hour remains before the refresh API is called.
 * The listener receives start, complete, failed or cancel events. Every failure or cancel during
 * issuance wipes the stored tokens and renews the cookie, while failures during refresh or
 * extension leave them in place.
 */
package com.galratix.android.lib.auth.service

import com.galratix.android.lib.auth.api.HttpRequest
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.json.TokenResponse
import com.galratix.android.lib.auth.api.json.convertToApiError
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPICallback
import com.galratix.android.lib.auth.api.openapi.RevokeTokenAPIClient
import com.galratix.android.lib.auth.api.openapi.TokenAPIClient
import com.galratix.android.lib.auth.listener.TokenEventCancelReason
import com.galratix.android.lib.auth.listener.TokenEventListener
import com.galratix.android.lib.auth.model.AccessToken
import com.galratix.android.lib.auth.model.HttpError
import com.galratix.android.lib.auth.pref.TokenPreferences
import java.util.Calendar
import java.util.Date
import org.json.JSONException
import timber.log.Timber

internal class TokenServiceImpl(
        private val preferences: TokenPreferences,
        private val jwtService: JWTService,
        private val cookieService: CookieService,
        private val tokenApi: TokenAPIClient,
        private val revokeTokenApi: RevokeTokenAPIClient
) : TokenService {

    companion object {
        private val logTag = TokenServiceImpl::class.java.simpleName
    }

    /**
     * Empties every token preference and then renews the cookie. This is called on every failure
     * or cancel during issuance, and at the end of revokeAccessToken.
     */
    private fun clearTokens() {
        with(this.preferences) {
            clear()
        }
        this.cookieService.renewalCookie()
    }

    /**
     * Swaps the given access token for an extended one through exchangeToken. On success the
     * exchanged tokens overwrite the saved ones, and the login is completed with the extended
     * token. An empty token cancels with NO_ACCESS_TOKEN and makes no request. Its failures do not
     * clear the tokens saved by the step that called it.
     */
    private fun extendAccessToken(accessToken: String, tokenListener: TokenEventListener?) {

        if (accessToken.isEmpty()) {
            tokenListener?.onCancelLogin(TokenEventCancelReason.NO_ACCESS_TOKEN)
            return
        }

        // アクセストークン拡張APIを実行
        this.tokenApi.exchangeToken(
                accessToken,
                object : DMMOpenAPICallback<TokenResponse>() {
                    override fun onStart(request: HttpRequest) {
                        Timber.tag(logTag).d("アクセストークンの拡張処理を開始します")
                    }

                    override fun onSuccess(model: TokenResponse) {
                        Timber.tag(logTag).d("アクセストークンの拡張に成功しました")
                        // Saving comes before onCompleteLogin, so load already returns the new
                        // values when the listener runs.
                        saveTokens(model)
                        tokenListener?.onCompleteLogin(model.body.accessToken)
                    }

                    override fun onFailure(error: DMMOpenAPIError) {
                        val failedAccessTokenExtend = HttpError.ServerError(error.convertToApiError())
                        Timber.tag(logTag).e("アクセストークンの拡張に失敗しました。(${failedAccessTokenExtend.logMessage})")
                        tokenListener?.onFailedLogin(failedAccessTokenExtend)
                    }

                    override fun onError(e: Throwable) {
                        val failedAccessTokenExtend = HttpError.InternalError(e)
                        Timber.tag(logTag).e("アクセストークンの拡張に失敗しました。(${failedAccessTokenExtend.logMessage})")
                        tokenListener?.onFailedLogin(failedAccessTokenExtend)
                    }

                    override fun onCancel() {
                        Timber.tag(logTag).d("ネットワーク接続の中断によりアクセストークンの拡張処理中にキャンセルされました")
                        tokenListener?.onCancelLogin(TokenEventCancelReason.NETWORK_INTERRUPT)
                    }
                }
        )
    }

    /**
     * The access token, type, expiry and scope are always overwritten. The id token and refresh
     * token are written only when present. For example, a refresh response with no refresh_token
     * keeps the previously stored refresh token, so load can still succeed afterwards.
     */
    private fun saveTokens(response: TokenResponse) {
        val body = response.body

        with(this.preferences) {
            putAccessToken(body.accessToken)
            putAccessTokenType(body.tokenType)
            putAccessTokenExpire(body.expiresIn)
            putAccessTokenScope(body.scope)

            // id_tokenとrefresh_tokenがnullの場合は何もしない
            body.idToken?.apply { putIdToken(this) }
            body.refreshToken?.apply { putRefreshToken(this) }
        }
    }

    /**
     * An empty code cancels with NO_AUTH_CODE before any request is made. Otherwise the issue API
     * is called, and only this flow calls onStartPublishToken.
     */
    override fun issueAccessToken(authCode: String, tokenListener: TokenEventListener?) {

        // 認証コードの内容をチェック
        if (authCode.isEmpty()) {
            tokenListener?.onCancelLogin(TokenEventCancelReason.NO_AUTH_CODE)
            return
        }

        this.tokenApi.issueAccessToken(
                authCode,
                object : DMMOpenAPICallback<TokenResponse>() {
                    override fun onStart(request: HttpRequest) {
                        Timber.tag(logTag).d("アクセストークンの発行処理を開始します")
                        tokenListener?.onStartPublishToken()
                    }

                    override fun onSuccess(model: TokenResponse) {
                        // id_tokenを検証し、失敗した場合はエラー
                        when (val certificateResult = jwtService.certificate(
                                model.body.idToken,
                                ConfigService.config.secretKey
                        )) {
                            is CertificateResult.Success -> {
                                saveTokens(model)
                                // With automatic extension on, onCompleteLogin is deferred to
                                // extendAccessToken. The listener then receives the extended
                                // token, not the one issued here.
                                if (ConfigService.config.extendTokenAutomatically) {
                                    // アクセストークンの拡張
                                    extendAccessToken(model.body.accessToken, tokenListener)
                                } else {
                                    tokenListener?.onCompleteLogin(model.body.accessToken)
                                }
                            }
                            is CertificateResult.Failure -> {
                                Timber.tag(logTag).e("JWTの検証に失敗しました")
                                // Nothing from this response has been saved yet. Clearing still
                                // wipes any earlier stored tokens and renews the cookie before the
                                // failure is reported.
                                clearTokens()
                                tokenListener?.onFailedLogin(HttpError.InternalError(certificateResult.throwable))
                            }
                        }
                    }

                    override fun onFailure(error: DMMOpenAPIError) {
                        val failedAccessTokenIssue = HttpError.ServerError(error.convertToApiError())
                        Timber.tag(logTag).e("アクセストークンの発行に失敗しました。(${failedAccessTokenIssue.logMessage})")
                        // The stored tokens and the cookie are reset before the listener hears of
                        // the failure. onError and onCancel below do the same.
                        clearTokens()
                        tokenListener?.onFailedLogin(failedAccessTokenIssue)
                    }

                    override fun onError(e: Throwable) {
                        val failedAccessTokenIssue = HttpError.InternalError(e)
                        Timber.tag(logTag).e("アクセストークンの発行に失敗しました。(${failedAccessTokenIssue.logMessage})")
                        clearTokens()
                        tokenListener?.onFailedLogin(failedAccessTokenIssue)
                    }

                    override fun onCancel() {
                        Timber.tag(logTag).d("ネットワーク接続の中断によりアクセストークンの発行処理中にキャンセルされました")
                        clearTokens()
                        tokenListener?.onCancelLogin(TokenEventCancelReason.NETWORK_INTERRUPT)
                    }
                }
        )
    }

    /**
     * Every field, including the refresh token, must be stored, or the result is null. An id token
     * that parses to null, or that throws JSONException, also gives null. Other exception types
     * are not caught here.
     */
    override fun load(): AccessToken? {

        val idToken = this.preferences.idToken ?: return null
        val parsedIdToken = try {
            this.jwtService.parseIdToken(idToken)
        } catch (e: JSONException) {
            null
        } ?: return null

        val accessToken = this.preferences.accessToken ?: return null
        val accessTokenType = this.preferences.accessTokenType ?: return null
        val accessTokenExpire = this.preferences.accessTokenExpire ?: return null
        val accessTokenScope = this.preferences.accessTokenScope ?: return null
        val refreshToken = this.preferences.refreshToken ?: return null

        return AccessToken(
                accessToken,
                accessTokenType,
                accessTokenExpire,
                accessTokenScope,
                parsedIdToken,
                refreshToken
        )
    }

    /**
     * 現在日時の1時間後がトークンの期限切れ日時を超えているかをチェックし、
     * 超えていたらリフレッシュすると判断する
     * そうでない場合はチェックNGとしてfalseを返す
     */
    fun needRefresh(expireTime: Int, currentTimeMillis: Long): Boolean {

        // expireTimeは秒のUNIX時間で渡ってくるので、1000倍して変換
        val calendar = Calendar.getInstance().apply {
            // The instant comes from the currentTimeMillis parameter, not the clock, and one hour
            // is added to it. refreshAccessToken passes System.currentTimeMillis().
            time = Date(currentTimeMillis)
            add(Calendar.HOUR, 1)
        }

        val current = calendar.time
        // expireTime is read as Unix seconds. Multiplying by the Long 1000L keeps the product from
        // overflowing Int. Example: expireTime 1,000,003,000 gives 1,000,003,000,000 ms.
        val expireDate = Date(expireTime * 1000L)

        Timber.d("current：$current")
        Timber.d("expireDate：$expireDate")

        // Example: a current time of 1,000,000,000,000 ms plus one hour is 1,000,003,600,000. That
        // is later than the 1,000,003,000,000 expiry, so the result is true. The comparison is
        // strict, so an expiry exactly one hour ahead gives false.
        if (current > expireDate) {
            return true
        }
        return false
    }

    /**
     * The checks run in a fixed order, and each cancels with its own reason. A failed load gives
     * FAIL_LOAD_PREFERENCE, a token still in its period gives TOKEN_IS_IN_PERIOD, and an empty
     * refresh token gives NO_REFRESH_TOKEN. Only after these does the request go out.
     */
    override fun refreshAccessToken(tokenListener: TokenEventListener?) {

        // 認証情報の取得
        val accessToken = load()
        if (accessToken == null) {
            tokenListener?.onCancelLogin(TokenEventCancelReason.FAIL_LOAD_PREFERENCE)
            return
        }

        // リフレッシュが必要かチェック
        if (!needRefresh(accessToken.expire, System.currentTimeMillis())) {
            Timber.d("トークン有効期間に猶予があるためリフレッシュしませんでした。(%s)".format(accessToken.expire.toString()))
            tokenListener?.onCancelLogin(TokenEventCancelReason.TOKEN_IS_IN_PERIOD)
            return
        }

        // リフレッシュトークンが保持されているかをチェック
        val refreshToken = accessToken.refreshToken
        // load never returns a null refresh token, but a stored empty string can still reach this
        // point.
        if (refreshToken.isEmpty()) {
            tokenListener?.onCancelLogin(TokenEventCancelReason.NO_REFRESH_TOKEN)
            return
        }

        // APIへリクエスト
        this.tokenApi.refreshToken(refreshToken,
                object : DMMOpenAPICallback<TokenResponse>() {
                    override fun onStart(request: HttpRequest) {
                        Timber.tag(logTag).d("トークンのリフレッシュ処理を開始します。")
                    }

                    override fun onSuccess(model: TokenResponse) {
                        Timber.tag(logTag).d("トークンのリフレッシュに成功しました。")
                        // The same save-then-extend-or-complete sequence is used as in issuance.
                        // Unlike issuance, the failure handlers below leave the stored tokens
                        // untouched.
                        saveTokens(model)
                        // アクセストークンの拡張をする場合
                        if (ConfigService.config.extendTokenAutomatically) {
                            // アクセストークンの拡張
                            extendAccessToken(model.body.accessToken, tokenListener)
                        } else {
                            tokenListener?.onCompleteLogin(model.body.accessToken)
                        }
                    }

                    override fun onFailure(error: DMMOpenAPIError) {
                        val failedAccessTokenRefresh = HttpError.ServerError(error.convertToApiError())
                        Timber.tag(logTag).e("トークンのリフレッシュに失敗しました。(${failedAccessTokenRefresh.logMessage})")

                        tokenListener?.onFailedLogin(failedAccessTokenRefresh)
                    }

                    override fun onError(e: Throwable) {
                        val failedAccessTokenRefresh = HttpError.InternalError(e)
                        Timber.tag(logTag).e("トークンのリフレッシュに失敗しました。(${failedAccessTokenRefresh.logMessage})")

                        tokenListener?.onFailedLogin(failedAccessTokenRefresh)
                    }

                    override fun onCancel() {
                        Timber.tag(logTag).d("ネットワーク接続の中断によりトークンのリフレッシュ処理中にキャンセルされました。")
                        tokenListener?.onCancelLogin(TokenEventCancelReason.NETWORK_INTERRUPT)
                    }
                })
    }


    /**
     * Does nothing unless both tokens are stored and non-empty. Each token is then sent to the
     * same revoke API. The outcomes are only logged, and no listener is involved.
     */
    override fun revokeAccessToken() {
        val accessToken = this.preferences.accessToken
        val refreshToken = this.preferences.refreshToken

        if (accessToken.isNullOrEmpty() || refreshToken.isNullOrEmpty()) {
            return
        }

        this.revokeTokenApi.revokeAccessToken(accessToken,
                object : DMMOpenAPICallback<DMMOpenAPIEmptyResponse>() {
                    override fun onStart(request: HttpRequest) {
                        Timber.tag(logTag).d("トークン失効処理を開始します")
                    }

                    override fun onSuccess(model: DMMOpenAPIEmptyResponse) {
                        Timber.tag(logTag).d("トークン失効に成功しました")
                    }

                    override fun onFailure(error: DMMOpenAPIError) {
                        val failedAccessTokenRevoke = HttpError.ServerError(error.convertToApiError())
                        Timber.tag(logTag).e("トークン失効に失敗しました。(${failedAccessTokenRevoke.logMessage})")
                    }

                    override fun onError(e: Throwable) {
                        val failedAccessTokenRevoke = HttpError.InternalError(e)
                        Timber.tag(logTag).e("トークン失効に失敗しました。(${failedAccessTokenRevoke.logMessage})")
                    }

                    override fun onCancel() {
                        Timber.tag(logTag).d("ネットワーク接続の中断によりトークン失効処理中にキャンセルされました")
                    }
                })
        // The refresh token goes through the same revokeAccessToken call, with its own callback
        // for logging.
        this.revokeTokenApi.revokeAccessToken(refreshToken,
                object : DMMOpenAPICallback<DMMOpenAPIEmptyResponse>() {
                    override fun onStart(request: HttpRequest) {
                        Timber.tag(logTag).d("リフレッシュトークン失効処理を開始します")
                    }

                    override fun onSuccess(model: DMMOpenAPIEmptyResponse) {
                        Timber.tag(logTag).d("リフレッシュトークン失効に成功しました")
                    }

                    override fun onFailure(error: DMMOpenAPIError) {
                        val failedRefreshTokenRevoke = HttpError.ServerError(error.convertToApiError())
                        Timber.tag(logTag).e("リフレッシュトークン失効に失敗しました。(${failedRefreshTokenRevoke.logMessage})")
                    }

                    override fun onError(e: Throwable) {
                        val failedRefreshTokenRevoke = HttpError.InternalError(e)
                        Timber.tag(logTag).e("リフレッシュトークン失効に失敗しました。(${failedRefreshTokenRevoke.logMessage})")
                    }

                    override fun onCancel() {
                        Timber.tag(logTag).d("ネットワーク接続の中断によりリフレッシュトークン失効処理中にキャンセルされました")
                    }
                })
        // Local tokens are cleared and the cookie renewed as soon as both revoke calls have been
        // made. Nothing in the callbacks waits for this step or undoes it.
        this.clearTokens()
    }

}
