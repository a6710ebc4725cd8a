// Part of the OpenSocial client replacement (outside code): why a request could not be started.
package com.galratix.android.api.opensocial.error;

public class DmmOpenSocialRuntimeException extends RuntimeException {
    public enum Kind {
        /** The calling thread was interrupted before the request was handed on. */
        Interrupted,
        /** No signed-in user (no OAuth token) or the OLG ID SDK is not initialized. */
        Uninitialized,
        /** The request lacks what its API needs, such as a makeRequest's callback URL. */
        InvalidParameter,
    }

    private final Kind kind;

    public DmmOpenSocialRuntimeException(Kind kind) {
        super(kind.name());
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }
}
