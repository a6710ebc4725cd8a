/*
 * Checked exception, so callers of handleActivityResult must handle a cancelled result or one
 * without a user.
 */
package com.galratix.games.android.auth;

/**
 * Raised when the store app's auth result lacks the signed-in user.
 */
public class DmmGamesAndroidAuthFailedException extends Exception {
    public DmmGamesAndroidAuthFailedException(String message) {
        super(message);
    }
}
