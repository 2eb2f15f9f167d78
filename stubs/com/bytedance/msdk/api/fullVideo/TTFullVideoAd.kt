// Stand-in for the GroMore (msdk) full-screen video ad: plays its mediation ad as a plain timed
// dialog and reports to a TTFullVideoAdListener.
package com.bytedance.msdk.api.fullVideo

import android.app.Activity
import core.sdk.ads.module.source.AdSink
import core.sdk.ads.module.source.DialogAdData

class TTFullVideoAd(private val data: DialogAdData) {
    /** The ad's price estimate; the stand-in sells nothing. */
    val preEcpm: String = "0"

    /** Ready until it has been shown or released. */
    val isReady: Boolean get() = !data.isReleased && !data.isClosed && !data.exposed

    fun showFullAd(activity: Activity, listener: TTFullVideoAdListener?) {
        val shown = data.present(activity, object : AdSink {
            override fun onShow() { listener?.onFullVideoAdShow() }
            override fun onClick() { listener?.onFullVideoAdClick() }
            override fun onComplete() { listener?.onVideoComplete() }
            override fun onClose() { listener?.onFullVideoAdClosed() }
        })
        if (!shown) listener?.onVideoError()
    }
}
