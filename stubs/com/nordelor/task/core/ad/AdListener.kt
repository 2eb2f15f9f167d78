// Stand-in for the maker's ad mediation SDK: a listener with every callback empty, plus the app
// ad view's own close button (onAdClose()), to extend and override only the events one needs.
package com.nordelor.task.core.ad

import adsdk.listener.AdListenerBase

open class AdListener : AdListenerBase() {
    /** The user pressed the close button of the app view that shows the ad. */
    open fun onAdClose() {}

    /** The money library's views: a click on the app view. */
    open fun onAdClicked() {}

    /** The money library's views: their close button, under that name. */
    open fun onClickClose() = onAdClose()
}
