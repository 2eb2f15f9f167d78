/*
 * Reads and writes go straight through to AdTimestamps, and no copy is kept here, so every reader
 * sees the latest write.
 */
package common.app.base.ad

import app.ad.AdTimestamps

/**
 * When the last main-screen interstitial was shown, in SystemClock.elapsedRealtime() millis; the
 * managers wait a configured interval after it before showing another. Kept in the app's ad
 * timestamps.
 */
object AdTimeRecord {
    @JvmStatic
    var lastShowTime: Long
        get() = AdTimestamps.lastShownTime
        set(value) {
            AdTimestamps.lastShownTime = value
        }
}
