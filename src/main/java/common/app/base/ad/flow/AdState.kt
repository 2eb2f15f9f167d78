/*
 * Process-wide mutable flags in one object, read and written without locking. isShowing and
 * adShowing are the same stored value under two names.
 */
package common.app.base.ad.flow

/**
 * Ad state shared by the main screen's interstitial managers.
 */
object AdState {
    /** An interstitial is on screen, so no second one is stacked on it. */
    @JvmStatic
    var adShowing = false

    /** Same flag under the name the open-screen managers use. */
    @JvmStatic
    var isShowing: Boolean
        get() = adShowing
        set(value) {
            adShowing = value
        }

    /** The next foreground show is skipped once (after an ad click or a new activity). */
    @JvmStatic
    var skipNextShow = false

    /** 1: the app went to the background; 3: a result page was paused. */
    @JvmStatic
    var appState = 0

    /** The exit-dialog page sequence, starting at 1. */
    @JvmStatic
    var adPage = 1

    @JvmStatic
    var fromBackSplash = false

    @JvmStatic
    var fromTabClick = false
}
