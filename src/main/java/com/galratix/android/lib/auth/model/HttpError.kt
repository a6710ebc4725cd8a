/*
 * Turns a failed call into one of two serializable errors, each with a numeric code and a log
 * line: ServerError for an API error reply and InternalError for a thrown exception.
 */
package com.galratix.android.lib.auth.model

import com.galratix.android.lib.auth.api.NetworkException
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPIErrorMessage

import java.io.Serializable

sealed class HttpError : Serializable {
    abstract val errorCode: Int
    abstract val logMessage: String

    class ServerError(error: ApiError) : HttpError() {
        /**
         * Null when the body code has no known message, so the log line then shows null for both
         * name and reason.
         */
        val apiError = DMMOpenAPIErrorMessage.getErrorMessage(error.body.code)
        override val errorCode: Int = API_ERROR

        override val logMessage: String =
            "response_id : ${error.header.responseId} error_code : ${apiError?.name} error_message : ${apiError?.reason}"
    }

    class InternalError(error: Throwable) : HttpError() {
        val message = error.message
        /**
         * A NetworkException maps to NETWORK_ERROR_CODE (10000); any other throwable gets
         * ERR_EXCEPTION (10002).
         */
        override val errorCode: Int =
            if (error is NetworkException) NETWORK_ERROR_CODE else ERR_EXCEPTION
        override val logMessage: String = "error_code : $errorCode error_message : $message"
    }

    companion object {
        const val NETWORK_ERROR_CODE = 10000
        const val CONNECTION_FAILED = 10001
        const val ERR_EXCEPTION = 10002
        const val ERR_TIMEOUT_EXCEPTION = 10003
        const val ERR_JSON_EXCEPTION = 10004
        const val API_ERROR = 10005
    }
}
