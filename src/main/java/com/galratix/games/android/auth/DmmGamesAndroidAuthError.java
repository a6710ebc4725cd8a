/*
 * Immutable pair of a user-facing message and a retry flag; checkError sets the flag only for the
 * network error kind.
 */
package com.galratix.games.android.auth;

/**
 * A failed sign-in in the store app: its message, and whether trying again may help.
 */
public class DmmGamesAndroidAuthError {
    private final String errorMessage;
    private final boolean retry;

    public DmmGamesAndroidAuthError(String errorMessage, boolean retry) {
        this.errorMessage = errorMessage;
        this.retry = retry;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isRetry() {
        return retry;
    }
}
