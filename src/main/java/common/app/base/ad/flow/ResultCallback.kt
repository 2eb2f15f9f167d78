package common.app.base.ad.flow

/**
 * Marks a result page: leaving it for the main screen may show the wallpaper-back interstitial.
 */
interface ResultCallback {
    /** The page is closed by its flow. */
    fun onClose() {}
}
