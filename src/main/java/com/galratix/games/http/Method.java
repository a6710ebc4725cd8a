/*
 * HTTP verbs, each with two flags: whether the verb may carry a request body, and whether it must.
 * GET carries none, POST and PUT require one, and DELETE allows one without needing it.
 */
package com.galratix.games.http;

/**
 * HTTP methods that DmmGamesHttp.Request can send.
 */
public enum Method {
    GET(false, false),
    POST(true, true),
    PUT(true, true),
    DELETE(true, false);

    private final boolean hasRequestBody;
    private final boolean requestBodyRequired;

    Method(boolean hasRequestBody, boolean requestBodyRequired) {
        this.hasRequestBody = hasRequestBody;
        this.requestBodyRequired = requestBodyRequired;
    }

    public boolean hasRequestBody() {
        return hasRequestBody;
    }

    public boolean isRequestBodyRequired() {
        return requestBodyRequired;
    }
}
