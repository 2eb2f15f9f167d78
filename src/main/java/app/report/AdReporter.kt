/*
 * Both calls send one event with the info_flow entrance and the operation ad_show or ad_click. The
 * event's value is the ad's toString, or null when the ad is null; the context is not used.
 */
package app.report

import android.content.Context
import app.ads.core.event.EventBuilders

/** Statistics of ad impressions and clicks; the ad is null for the ads inside the info flow. */
object AdReporter {
    @JvmStatic
    fun reportImpression(context: Context?, ad: Any?) = report("ad_show", ad)

    @JvmStatic
    fun reportClick(context: Context?, ad: Any?) = report("ad_click", ad)

    private fun report(operation: String, ad: Any?) {
        val builder = EventBuilders.create()
        builder.operation = operation
        builder.entrance = "info_flow"
        builder.value = ad?.toString()
        builder.build().send()
    }
}
