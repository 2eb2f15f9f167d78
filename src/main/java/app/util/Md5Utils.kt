/*
 * Each of the 16 digest bytes becomes two hex digits, so non-null text always gives a 32-character
 * string.
 */
package app.util

import java.security.MessageDigest

object Md5Utils {
    /** The lower-case hex MD5 of the text's UTF-8 bytes; "" for null. */
    @JvmStatic
    fun md5(text: String?): String {
        if (text == null) return ""
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
