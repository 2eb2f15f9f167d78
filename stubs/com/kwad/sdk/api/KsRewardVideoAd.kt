// Stand-in for the Kuaishou rewarded video ad: plays its mediation ad as a plain timed dialog.
package com.kwad.sdk.api

import android.app.Activity
import core.sdk.ads.module.source.AdSink
import core.sdk.ads.module.source.DialogAdData

class KsRewardVideoAd(private val data: DialogAdData) {
    interface RewardAdInteractionListener {
        fun onVideoPlayStart()
        fun onAdClicked()
        fun onRewardVerify()
        fun onVideoPlayError(code: Int, extra: Int)
        fun onPageDismiss()
    }

    private var listener: RewardAdInteractionListener? = null

    /** The ad's price; the stand-in sells nothing. */
    val ecpm: Int = 0

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener?) {
        this.listener = listener
    }

    /** [playConfig]: the vendor's optional play settings; the stand-in has none. */
    fun showRewardVideoAd(activity: Activity, playConfig: Any?) {
        val shown = data.present(activity, object : AdSink {
            override fun onShow() { listener?.onVideoPlayStart() }
            override fun onClick() { listener?.onAdClicked() }
            override fun onComplete() { listener?.onRewardVerify() }
            override fun onClose() { listener?.onPageDismiss() }
        })
        if (!shown) listener?.onVideoPlayError(-1, 0)
    }
}
