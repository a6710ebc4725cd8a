// Part of the OpenSocial client replacement (outside code): the HTTP status, the JSON answer, or the
// VolleyError it failed with.
package com.galratix.android.api.opensocial;

import org.json.JSONObject;

public class DmmOpenSocialResponse {
    private final int httpStatusCode;
    private final JSONObject json;
    private final Throwable cause;

    DmmOpenSocialResponse(int httpStatusCode, JSONObject json, Throwable cause) {
        this.httpStatusCode = httpStatusCode;
        this.json = json;
        this.cause = cause;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public JSONObject getJson() {
        return json;
    }

    public Throwable getCause() {
        return cause;
    }
}
