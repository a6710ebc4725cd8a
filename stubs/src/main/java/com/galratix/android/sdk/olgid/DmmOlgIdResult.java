// Part of the OLG ID SDK stand-in (a sign-in service, not rebuilt): the outcome of configure and getOlgId.
package com.galratix.android.sdk.olgid;

public class DmmOlgIdResult {
    public enum ErrorKind {
        NotLoggedIn,
        Maintenance,
        CheckUserError,
        HttpStatusError,
        OlgIdValidityError,
        NetworkError,
    }

    private final ErrorKind errorKind;
    private final int errorCode;
    private final String olgId;
    private final int callbackStatusCode;
    private final Object callbackResponseBody;
    private final Throwable cause;

    DmmOlgIdResult(ErrorKind errorKind, int errorCode, String olgId, int callbackStatusCode,
            Object callbackResponseBody, Throwable cause) {
        this.errorKind = errorKind;
        this.errorCode = errorCode;
        this.olgId = olgId;
        this.callbackStatusCode = callbackStatusCode;
        this.callbackResponseBody = callbackResponseBody;
        this.cause = cause;
    }

    public ErrorKind getErrorKind() {
        return errorKind;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getOlgId() {
        return olgId;
    }

    public int getCallbackStatusCode() {
        return callbackStatusCode;
    }

    /** The validation callback's answer: a JSONObject when it is JSON, else its text. */
    public Object getCallbackResponseBody() {
        return callbackResponseBody;
    }

    public Throwable getCause() {
        return cause;
    }
}
