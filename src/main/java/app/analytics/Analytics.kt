/*
 * sendEffectEvent is the single sender for the effect statistics. It fills operation, entrance and
 * value on a new builder and sends at once, with value taken from content's toString() or null, so
 * a Long 1500 becomes "1500". The Analytics methods only choose the operation name, and
 * reportPhotoPicked and report both send "picture_a000".
 */
package app.analytics

import app.ads.core.event.EventBuilders

/**
 * One statistics event of the effect screens: the operation, the tab or entrance it happened on,
 * and the content it concerns.
 */
internal fun sendEffectEvent(operation: String, tab: String?, content: Any? = null) {
    val builder = EventBuilders.create()
    builder.operation = operation
    builder.entrance = tab
    builder.value = content?.toString()
    builder.build().send()
}

/** Statistics of the camera and album: each event carries the effect's entrance code ("1" aging ... "9" none). */
object Analytics {
    /** A picture was cropped on the camera screen. */
    fun logEvent(entrance: String) = sendEffectEvent("photo_crop", entrance)

    /** A picture was picked from the gallery on the camera screen. */
    fun reportPhotoPicked(entrance: String) = sendEffectEvent("picture_a000", entrance)

    /** A picture was picked in the album. */
    fun report(entrance: String) = sendEffectEvent("picture_a000", entrance)
}
