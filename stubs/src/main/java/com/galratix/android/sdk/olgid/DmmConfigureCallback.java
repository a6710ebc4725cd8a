// Part of the OLG ID SDK stand-in (a sign-in service, not rebuilt).
package com.galratix.android.sdk.olgid;

public interface DmmConfigureCallback {
    void onSuccess(DmmOlgId sdk, DmmOlgIdResult result);

    void onCancel(DmmOlgId sdk);

    void onFailure(DmmOlgId sdk, DmmGetOlgIdProgress progress, DmmOlgIdResult result);
}
