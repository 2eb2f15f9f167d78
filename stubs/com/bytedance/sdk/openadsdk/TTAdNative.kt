// Stand-in for the Pangle SDK: the ad requests of one context. A draw (full-screen in-feed video)
// request gives the slot's count of express ads at once.
package com.bytedance.sdk.openadsdk

import android.content.Context

class TTAdNative(private val context: Context) {
    interface NativeExpressAdListener {
        fun onError(code: Int, message: String)
        fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>)
    }

    fun loadExpressDrawFeedAd(slot: AdSlot, listener: NativeExpressAdListener) {
        // Answers at once with the slot's count of ads and never calls onError, unlike Pangle,
        // which loads over the network and can report a failure there.
        listener.onNativeExpressAdLoad(MutableList(slot.adCount) { TTNativeExpressAd(context) })
    }
}
