/*
 * Unchecked exception carrying either a message or a wrapped cause, so creation failures can
 * propagate without declared throws.
 */
package com.galratix.games.android.sdk.basement.error;

/**
 * Raised when the SDK can't be created or its screen is started before it.
 */
public class DmmGamesStoreSdkInitializeException extends RuntimeException {
    public DmmGamesStoreSdkInitializeException(String message) {
        super(message);
    }

    public DmmGamesStoreSdkInitializeException(Throwable throwable) {
        super(throwable);
    }
}
