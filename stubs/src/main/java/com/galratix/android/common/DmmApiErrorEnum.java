// Part of the OLG ID SDK stand-in (a sign-in service, not rebuilt): API error codes.
package com.galratix.android.common;

public enum DmmApiErrorEnum {
    /** The access token has expired and can no longer be updated: the user must sign in again. */
    E210012,
}
