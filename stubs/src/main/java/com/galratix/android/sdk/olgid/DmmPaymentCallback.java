// Part of the OLG ID SDK stand-in (a sign-in service, not rebuilt): the payment confirm view's outcome.
package com.galratix.android.sdk.olgid;

public interface DmmPaymentCallback {
    enum ErrorCode {
        NOT_LOGIN,
        NOT_MEMBER,
        NOT_INSTALL,
        ORDER_INFORMATION,
    }

    void onClose(String paymentId);

    void onCancel(String paymentId);

    void onError(String paymentId, ErrorCode errorCode);
}
