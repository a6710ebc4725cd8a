// Part of the OLG ID SDK stand-in (a sign-in service, not rebuilt): thrown by DmmOlgId.getInstance()
// before initializeSDK.
package com.galratix.android.sdk.olgid.error;

public class DmmOlgIdUninitializedException extends RuntimeException {
    public DmmOlgIdUninitializedException() {
        super("DmmOlgId.initializeSDK has not been called");
    }
}
