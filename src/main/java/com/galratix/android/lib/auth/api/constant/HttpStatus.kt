/*
 * The range is inclusive, so 200, 204 and 299 count as success while 199 and 300 do not.
 */
package com.galratix.android.lib.auth.api.constant

object HttpStatus {
    /**
     * 2xx is success.
     */
    fun isSuccess(code: Int): Boolean = code in 200..299
}
