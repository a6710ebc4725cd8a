package com.galratix.games.android.sdk.link.id.error;

/**
 * Exception raised while checking the games ID.
 */
public class CheckGamesIdException extends RuntimeException {

    /**
     * Default constructor.
     */
    public CheckGamesIdException() {
        super();
    }

    /**
     * Constructor with error message.
     *
     * @param message error message
     */
    public CheckGamesIdException(String message) {
        super(message);
    }

    /**
     * Raised exception constructor.
     *
     * @param message   error message
     * @param throwable Raised exception
     */
    public CheckGamesIdException(String message, Throwable throwable) {
        // Keeps the throwable as the cause, so its stack trace is printed under this one.
        super(message, throwable);
    }

    /**
     * Raised exception constructor.
     *
     * @param throwable Raised exception
     */
    public CheckGamesIdException(Throwable throwable) {
        // With no message, the message becomes the cause's toString(), or null when the cause is
        // null.
        super(throwable);
    }
}
