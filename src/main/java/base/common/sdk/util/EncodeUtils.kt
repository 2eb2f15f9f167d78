/*
 * URL_SAFE swaps '+' and '/' for '-' and '_', and NO_WRAP drops line breaks; '=' padding is kept.
 */
package base.common.sdk.util

import android.util.Base64

object EncodeUtils {
    /** URL-safe Base64 of [data], on one line, fit for a query parameter. */
    @JvmStatic
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.URL_SAFE or Base64.NO_WRAP)
}
