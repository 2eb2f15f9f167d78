package shared.app.main.support

import android.content.Context
import app.ads.core.event.EventBuilders

/** Statistics of the pages shown over the wallpaper and lock screen. */
object WallpaperTracker {
    /** The charge locker was shown. */
    @JvmStatic
    fun track(context: Context) {
        val builder = EventBuilders.create()
        builder.operation = "locker_show"
        builder.entrance = context.packageName
        builder.build().send()
    }

    /** The app's live wallpaper was set. */
    @JvmStatic
    fun trackSetSuccess(context: Context) {
        val builder = EventBuilders.create()
        builder.operation = "paper_success"
        builder.entrance = context.packageName
        builder.build().send()
    }
}
