package com.galratix.games.android.sdk.link.id.error;

import android.content.Context;

import com.galratix.games.android.sdk.basement.error.DmmGamesSdkErrorCodeInterface;
import com.galratix.games.android.sdk.link.id.R_2;

/**
 * CheckGamesIdError code.
 */
public enum CheckGamesIdErrorCode implements DmmGamesSdkErrorCodeInterface {

    /**
     * [CheckGamesIdError: 20001] A network error occurred while making the request.
     */
    MAKE_REQUEST_NETWORK_ERROR(20001, R_2.string.error_make_request_network),

    /**
     * [CheckGamesIdError: 20002] An HTTP error occurred while making the request.
     */
    MAKE_REQUEST_HTTP_ERROR(20002, R_2.string.error_make_request_http_error),

    /**
     * [CheckGamesIdError: 20003] A network error occurred while connecting to the game server.
     */
    GAME_SERVER_NETWORK_ERROR(20003, R_2.string.error_game_server_network),

    /**
     * [CheckGamesIdError: 20004] An error occurred on the game server.
     */
    GAME_SERVER_ERROR(20004, R_2.string.error_game_server),

    /**
     * The lone semicolon ends the constant list, so a new code goes above it, keeping its own
     * trailing comma, with no other edit.
     */
    ;

    public final int errorCode;
    public final int errorStringResId;

    CheckGamesIdErrorCode(final int errorCode, final int errorStringResId) {
        this.errorCode = errorCode;
        this.errorStringResId = errorStringResId;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorString(final Context context) {
        // A null context yields an empty string rather than an exception, so this method never
        // returns null.
        if (context == null) {
            return "";
        }
        return context.getString(errorStringResId);
    }
}
