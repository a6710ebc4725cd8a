// Part of the OLG ID SDK stand-in (a sign-in service, not rebuilt).
package com.galratix.android.sdk.olgid;

public interface DmmOlgIdAccessTokenCallback {
    enum Kind {
        UpdateAccessToken,
        PublishInternalSession,
    }

    enum ErrorKind {
        NotLoggedIn,
    }

    void onSuccess(DmmOlgId sdk, Kind kind);

    void onFailure(DmmOlgId sdk, Kind kind, ErrorKind errorKind);

    void onApiFailure(DmmOlgId sdk, Kind kind, String errorCode, String errorMessage);
}
