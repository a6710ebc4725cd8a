package com.galratix.android.lib.auth.listener

/**
 * Reasons a token event is cancelled.
 */
enum class TokenEventCancelReason {
    // ネットワークエラー
    NETWORK_INTERRUPT,
    // アクセストークンの取得失敗
    NO_ACCESS_TOKEN,
    // リフレッシュトークンの取得失敗
    NO_REFRESH_TOKEN,
    // ユーザー操作によるキャンセル
    USER_OPERATION,
    NO_REDIRECT_URI,
    NO_REDIRECT_PATH,
    NO_AUTH_CODE,
    REQUEST_IS_NULL,
    UNKNOWN_HOST,
    FAIL_LOAD_PREFERENCE,
    TOKEN_IS_IN_PERIOD
}
