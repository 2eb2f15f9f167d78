package app.ad.banner

import adkit.core.AdController
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import java.lang.ref.WeakReference

/**
 * The bottom banner of an effect page. show() requests an ad for the page's activity (held weakly);
 * the page's listener then puts the loaded ad into its container with show(container, params).
 */
class AdBanner(
    context: Context,
    adId: Int,
    moduleId: Int,
    tag: String,
    activity: Activity?
) : AdController(context.applicationContext, adId, moduleId, tag) {

    private val activityRef = WeakReference(activity)

    /** Requests an ad, for the page's activity while it is alive. */
    fun show() {
        val activity = activityRef.get()
        if (activity != null && !activity.isFinishing) show(activity) else load()
    }

    /** Puts the loaded ad into [container]; false when there is none to show. */
    fun show(container: ViewGroup?, params: ViewGroup.LayoutParams?): Boolean = showAd(container, params)
}
