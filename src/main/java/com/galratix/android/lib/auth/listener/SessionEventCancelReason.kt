package com.galratix.android.lib.auth.listener

/**
 * Reasons a session event is cancelled, visible only inside this module.
 */
internal enum class SessionEventCancelReason {
    // ネットワークエラー
    NETWORK_INTERRUPT,
    // アクセストークンの取得失敗
    NO_ACCESS_TOKEN,
    // ユーザーIDの存在なし
    NO_USER_ID
}
