package app.ad.view

/**
 * An ad view whose close button's clickable area can be shrunk to a percentage of its size.
 */
interface CloseAreaAdView {
    fun setCloseAreaPercent(percent: Int)
}
