/*
 * Reasons passed to onCancel when a withdrawal ends without success.
 */
package com.galratix.android.lib.auth

public enum class InactivateCancelReason {
    NO_ACCESS_TOKEN,
    USER_OPERATION,
    NETWORK_INTERRUPT,
    NO_USER_ID
}
