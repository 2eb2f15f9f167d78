/*
 * Declares a single setter for the close area, given as a percent.
 */
package app.ad.feed

interface CloseAreaSetter {
    fun setCloseAreaPercent(percent: Int)
}
