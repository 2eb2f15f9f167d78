// Stands for the shrunk name of the video player library's setup helper: the player manager class
// that new players use, and the screen measure the list's scroll helper plays videos within.
package d.k.a.c.a

import android.content.Context

object h {
    /** The player manager class new players are built with. */
    var m: Class<*>? = null

    /** The screen width in px. */
    fun f(context: Context): Int = context.resources.displayMetrics.widthPixels
}
