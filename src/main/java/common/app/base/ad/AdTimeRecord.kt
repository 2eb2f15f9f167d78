package common.app.base.ad

/**
 * When the last main-screen interstitial was shown, in SystemClock.elapsedRealtime() millis; the
 * managers wait a configured interval after it before showing another.
 */
object AdTimeRecord {
    @JvmStatic
    var lastShowTime = 0L
}
