/*
 * Turns a raw HTTP response into a typed result for subclasses. A failed status, a missing body or
 * any parse error ends in onError. A header resultCode of 0 decodes the whole body as the model
 * class for onSuccess, and any other code decodes an error object for onFailure. The model class
 * decides whether a successful response is parsed at all.
 */
package com.galratix.android.lib.auth.api.openapi

import com.galratix.android.lib.auth.api.HttpCallback
import com.galratix.android.lib.auth.api.HttpResponse
import com.galratix.android.lib.auth.api.constant.HttpStatus
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError
import com.galratix.android.lib.auth.api.json.DMMOpenAPIResponse

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer

abstract class DMMOpenAPICallback<T : DMMOpenAPIResponse>(vararg type: T) : HttpCallback {

    // The model class is taken from the component type of the (empty) reified vararg array
    @Suppress("UNCHECKED_CAST")
    private val responseClass: Class<T> = type.javaClass.componentType as Class<T>

    override fun onResponse(response: HttpResponse) {
        try {
            // A failed status throws here, and the catch below routes it to onError.
            check(response.isSuccess()) {
                "API Error: Status Code -> ${response.responseCode}"
            }
            // Models that can hold an empty response skip body parsing. onSuccess gets a synthetic
            // empty response whose header has resultCode 0 and an empty message.
            if (
                HttpStatus.isSuccess(response.responseCode) &&
                responseClass.isAssignableFrom(DMMOpenAPIEmptyResponse::class.java)
            ) {
                @Suppress("UNCHECKED_CAST")
                onSuccess(DMMOpenAPIEmptyResponse(header = DMMOpenAPIResponse.Header(0, "")) as T)
                return
            }
            val responseBody = checkNotNull(response.body) { "Can not found Response" }
            val responseJsonObject = Json.parseToJsonElement(responseBody).jsonObject
            // With no header key the lookup yields null and toString gives "null", so decoding
            // fails into onError.
            val headerResponse =
                Json.decodeFromString<DMMOpenAPIResponse.Header>(responseJsonObject["header"].toString())

            if (headerResponse.resultCode == 0) {
                @Suppress("UNCHECKED_CAST")
                val model = Json.decodeFromString(Json.serializersModule.serializer(responseClass), responseBody) as T
                onSuccess(model)
            } else {
                val errorResponse = Json.decodeFromString<DMMOpenAPIError>(responseBody)

                // A reason sent by the server wins. Only a blank reason is replaced by a local
                // message looked up by error code, and if no message is found the error goes out
                // unchanged.
                if (!errorResponse.body.reason.isBlank()) {
                    onFailure(errorResponse)
                    return
                }

                val errorMessage = DMMOpenAPIErrorMessage.getErrorMessage(errorResponse.body.code)
                if (errorMessage != null) {
                    onFailure(errorResponse.copy(body = errorResponse.body.copy(reason = errorMessage.reason)))
                    return
                }

                onFailure(errorResponse)
            }
        } catch (e: Throwable) {
            // This also catches exceptions thrown by onSuccess or onFailure themselves.
            onError(e)
        }
    }

    abstract fun onSuccess(model: T)

    abstract fun onFailure(error: DMMOpenAPIError)

    companion object
}
