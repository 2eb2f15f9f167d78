// Stand-in for the maker's ad mediation SDK: told when the user closes an ad view.
package adsdk.core

import core.sdk.ads.module.source.AdData

interface AdCloseListener {
    fun onClose()

    /** The close under the flow ad views' name. */
    fun onAdClose() = onClose()

    companion object {
        /** The listener of a flow ad's close: [adData] is closed, then [callback] (the host's own close) runs. */
        operator fun invoke(adData: AdData, callback: () -> Unit): AdCloseListener = object : AdCloseListener {
            override fun onClose() {
                adData.close()
                callback()
            }
        }
    }
}
