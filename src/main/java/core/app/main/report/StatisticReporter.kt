/*
 * Sends image-selector statistics as click events through EventTracker, one event for each picked
 * image.
 */
package core.app.main.report

import app.analytics.EventTracker

/** Statistics of the image selector. */
object StatisticReporter {

    /** An image was picked; entrance is the effect's report code ("1" aging ... "9" none). */
    @JvmStatic
    fun reportImageSelected(entrance: String) {
        EventTracker.trackClick("picture_a000", entrance)
    }
}
