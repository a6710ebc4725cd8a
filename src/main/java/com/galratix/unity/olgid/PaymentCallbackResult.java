/*
 * Plain Gson fields; an errorKind that is never set stays 0, which is outside the listed codes.
 */
package com.galratix.unity.olgid;

/**
 * Sent to Unity as Gson JSON by {@code OnOpenPaymentResult}. kind: 1 close, 2 cancel, 3 error;
 * errorKind: 1 not logged in, 2 not a member, 3 not installed, 4 order information, 5 other.
 */
class PaymentCallbackResult {
    String subjectId;
    int kind;
    String paymentId;
    int errorKind;
}
