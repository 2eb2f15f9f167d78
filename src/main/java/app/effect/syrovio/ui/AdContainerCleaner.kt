/*
 * On close, destroys the held ad data and then removes every child view from its container.
 */
package app.effect.syrovio.ui

import android.view.ViewGroup

import adsdk.core.AdCloseListener
import core.sdk.ads.module.source.AdData
class AdContainerCleaner(
    private val adSource: AdData,
    private val container: ViewGroup) : AdCloseListener {
    override fun onClose() {
        adSource.destroy()
        container.removeAllViews()
    }
}
