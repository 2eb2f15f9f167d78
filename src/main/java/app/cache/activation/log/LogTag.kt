/*
 * Declares a log tag type that takes a tag string when it is built.
 */
package app.cache.activation.log

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

class LogTag(tag: String) {

    companion object {
        init {
            val charset: Charset = StandardCharsets.UTF_8
        }
    }

}
