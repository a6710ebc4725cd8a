// Part of the OpenSocial client replacement (outside code): the outcome of one request.
package com.galratix.android.api.opensocial;

public interface DmmOpenSocialCallback {
    void onSuccess(DmmOpenSocialApi sdk, DmmOpenSocialResponse result);

    void onFailure(DmmOpenSocialApi sdk, DmmOpenSocialResponse result);

    void onCancel(DmmOpenSocialApi sdk);
}
