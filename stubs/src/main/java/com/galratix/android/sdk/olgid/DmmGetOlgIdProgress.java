// Part of the OLG ID SDK stand-in (a sign-in service, not rebuilt): the step a request failed at.
package com.galratix.android.sdk.olgid;

public enum DmmGetOlgIdProgress {
    Configure,
    CheckUser,
    Callback,
}
