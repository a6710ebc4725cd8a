/*
 * Maps an OAuth 2.0 error code string to its entry, whose reason is the fixed local message for
 * that code.
 */
package com.galratix.android.lib.auth.api.openapi

/**
 * Local reason for each error code of the OpenAPI (the OAuth 2.0 error codes); it fills in an
 * error answered with a blank reason.
 */
enum class DMMOpenAPIErrorMessage(val code: String, val reason: String) {
    INVALID_REQUEST("invalid_request", "リクエストが不正です"),
    INVALID_CLIENT("invalid_client", "クライアント認証に失敗しました"),
    INVALID_GRANT("invalid_grant", "認可コードまたはトークンが無効です"),
    UNAUTHORIZED_CLIENT("unauthorized_client", "クライアントに許可されていない操作です"),
    UNSUPPORTED_GRANT_TYPE("unsupported_grant_type", "未対応のグラントタイプです"),
    INVALID_TOKEN("invalid_token", "アクセストークンが無効です"),
    SERVER_ERROR("server_error", "サーバーでエラーが発生しました");

    companion object {
        /**
         * Exact, case-sensitive search in declaration order: "invalid_grant" gives INVALID_GRANT,
         * while an unknown or differently cased code such as "Invalid_Grant" gives null.
         */
        fun getErrorMessage(code: String): DMMOpenAPIErrorMessage? = entries.firstOrNull { it.code == code }
    }
}
