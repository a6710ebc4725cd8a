/*
 * Result of a JWT check: success, or failure carrying its cause.
 */
package com.galratix.android.lib.auth.service

sealed class CertificateResult {
    object Success : CertificateResult()
    data class Failure(val throwable: Throwable) : CertificateResult()
}
