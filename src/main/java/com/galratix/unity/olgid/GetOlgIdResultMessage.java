/*
 * Extends the common result fields with olgId and the callback's HTTP status code and response
 * body.
 */
package com.galratix.unity.olgid;

/**
 * Sent to Unity as Gson JSON by {@code OnGetOlgIdResult}.
 */
class GetOlgIdResultMessage extends ResultMessage {
    String olgId;
    int callbackStatusCode;
    String callbackResponseBody;
}
