/*
 * The codes come in blocks that follow the step in each constant's name: 100xx general, 101xx
 * config fetch, 102xx login, 103xx user check and 104xx profile registration. Each code is paired
 * with the string resource its message is read from.
 */
package com.galratix.games.android.sdk.basement.error;

import android.content.Context;

import com.galratix.games.android.sdk.basement.R;

/**
 * Error codes of the SDK's login screen, returned in the "errorCode" extra.
 */
public enum DmmGamesStoreSdkInitializeErrorCode implements DmmGamesSdkErrorCodeInterface {
    FATAL(10000, R.string.error_system_message),
    /**
     * MAINTENANCE shares the generic system message with FATAL.
     */
    MAINTENANCE(10001, R.string.error_system_message),
    /**
     * The six config-fetch codes share one message, so users see the same text while the code
     * tells the causes apart; the user-check codes below work the same way.
     */
    CONFIG_GET_EXECUTION(10101, R.string.error_application_info),
    CONFIG_GET_INTERRUPTED(10102, R.string.error_application_info),
    CONFIG_GET_FATAL(10103, R.string.error_application_info),
    CONFIG_GET_HTTP_STATUS(10104, R.string.error_application_info),
    CONFIG_GET_API_RESULT_NONE(10105, R.string.error_application_info),
    CONFIG_GET_API_FAILED(10106, R.string.error_application_info),
    LOGIN_CANCEL(10201, R.string.error_login_cancel),
    LOGIN_FAILED(10202, R.string.error_login_failed),
    USER_CHECK_EXECUTION(10301, R.string.error_user_info),
    USER_CHECK_INTERRUPTED(10302, R.string.error_user_info),
    USER_CHECK_FATAL(10303, R.string.error_user_info),
    USER_CHECK_HTTP_STATUS(10304, R.string.error_user_info),
    USER_CHECK_API_RESULT_NONE(10305, R.string.error_user_info),
    USER_CHECK_API_FAILED(10306, R.string.error_user_info),
    PROFILE_REGISTER_CANCEL(10401, R.string.error_profile_register_cancel);

    public final int errorCode;
    public final int errorStringResId;

    DmmGamesStoreSdkInitializeErrorCode(int errorCode, int errorStringResId) {
        this.errorCode = errorCode;
        this.errorStringResId = errorStringResId;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorString(Context context) {
        // A null context gives an empty string instead of a message, so callers without a Context
        // still get a non-null value.
        if (context == null) {
            return "";
        }
        return context.getString(errorStringResId);
    }
}
