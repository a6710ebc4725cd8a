/*
 * Plain package-private fields that Gson reads by reflection; httpStatusCode, like every int here
 * that is never set, is written as 0.
 */
package com.galratix.unity.olgid;

/**
 * Sent to Unity as Gson JSON by {@code OnOpenSocialResult}. kind: 1 success, 2 cancel, 3 failure,
 * 4 failure with no HTTP response, 5 SDK uninitialized, 6 interrupted.
 */
class OpenSocialApiResultMessage {
    String subjectId;
    int kind;
    int httpStatusCode;
    String resultJson;
    String errorResponseBody;
}
