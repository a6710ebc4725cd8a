package com.galratix.android.lib.auth.listener

import com.galratix.android.lib.auth.InactivateCancelReason

/**
 * Reasons a session event is cancelled.
 */
enum class SessionEventCancelReason {
    // ネットワークエラー
    NETWORK_INTERRUPT,
    // アクセストークンの取得失敗
    NO_ACCESS_TOKEN,
    // ユーザーIDの存在なし
    NO_USER_ID;

    // Each reason has a withdrawal reason of the same name.
    fun toInactivateCancelReason(): InactivateCancelReason = InactivateCancelReason.valueOf(name)
}
