/*
 * A tracker times a page from its construction. openedAt is read from elapsedRealtime when the
 * instance is made, and release() sends the elapsed milliseconds as the event value. The companion
 * keeps a lazily made "app" tracker plus stateless one-line senders, each mapping a method to an
 * operation name. Several share a name, such as trackPage, logPageShow and
 * EffectAnalytics.reportShow, which all send "page_show".
 */
package app.analytics

import android.app.Activity
import android.os.SystemClock

/**
 * Statistics of the effect screens. An instance follows one page: record() when an activity of it
 * shows, release() when the page goes (with the time it was open).
 */
class EventTracker(private val page: String) {

    /**
     * elapsedRealtime does not move with clock changes: a tracker made at 10000 and released at
     * 13500 sends 3500.
     */
    private val openedAt = SystemClock.elapsedRealtime()

    /**
     * The value is the activity's simple class name, so two activities with the same simple name
     * in different packages send the same value.
     */
    fun record(activity: Activity) = sendEffectEvent("page_record", page, activity.javaClass.simpleName)

    fun release() = sendEffectEvent("page_release", page, SystemClock.elapsedRealtime() - openedAt)

    companion object {
        private val appTracker by lazy { EventTracker("app") }

        /** The tracker of the whole app. */
        fun get() = appTracker

        // Points to the same EffectAnalytics object, so it can be reached through EventTracker as
        // well.
        val EffectAnalytics = app.analytics.EffectAnalytics

        // Here the optional entrance travels as the event's value, while tab fills the event's
        // entrance field.
        fun track(tab: String, entrance: String? = null) = sendEffectEvent("track", tab, entrance)
        fun trackPage(tab: String) = sendEffectEvent("page_show", tab)
        fun trackClick(tab: String, entrance: String?) = sendEffectEvent("click", tab, entrance)
        fun trackRecommendResult(entrance: String, confirm: Int) = sendEffectEvent("recommend_result", entrance, confirm)
        fun logPageShow(tab: String) = sendEffectEvent("page_show", tab)
        fun pagePV(tab: String) = sendEffectEvent("page_pv", tab)
        fun report(tab: String, entrance: String?) = sendEffectEvent("report", tab, entrance)
        // Sends "result_show", unlike EffectAnalytics.reportShow, which sends "page_show".
        fun reportShow(tab: String) = sendEffectEvent("result_show", tab)
        fun reportCompare(tab: String) = sendEffectEvent("compare", tab)
        fun reportItemClick(tab: String) = sendEffectEvent("item_click", tab)
        fun reportLockShow(tab: String) = sendEffectEvent("lock_show", tab)
        fun reportUnlockClick(tab: String) = sendEffectEvent("unlock_click", tab)
        fun reportSave(tab: String, contentId: Any?) = sendEffectEvent("save", tab, contentId)
    }
}
