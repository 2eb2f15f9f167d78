package app.effect.syrovio.ui

import android.view.ViewGroup

import base.ad.sdk.AdCloseListener
import base.ad.sdk.source.AdData

/**
 * On close, destroys the ad and clears its container so no dead view remains.
 */
class AdContainerCleaner(
    private val adSource: AdData,
    private val container: ViewGroup) : AdCloseListener {
    override fun onClose() {
        adSource.destroy()
        container.removeAllViews()
    }
}
