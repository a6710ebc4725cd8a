/*
 * Lets screens report any error type as a numeric code plus a message that is resolved through a
 * Context.
 */
package com.galratix.games.android.sdk.basement.error;

import android.content.Context;

/**
 * An error code that the SDK's screens report, with its message.
 */
public interface DmmGamesSdkErrorCodeInterface {
    int getErrorCode();

    String getErrorString(Context context);
}
