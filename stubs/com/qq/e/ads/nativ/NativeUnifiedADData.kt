// Stand-in for the Tencent GDT SDK: a self-rendered native ad. The app inflates its own layout,
// fills it from the texts and image url, and binds it; a click on one of the bound click views is
// the ad's click (reported to the event listener and to the mediation ad it came with).
package com.qq.e.ads.nativ

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.widget.NativeAdContainer
import core.sdk.ads.module.source.AdData

class NativeUnifiedADData(private val source: AdData?) {
    val title: String = "Ad"
    val desc: String = "Sponsored"
    val imgUrl: String? = null
    val iconUrl: String? = null
    /** The size of the ad's picture. */
    val pictureWidth: Int = 600
    val pictureHeight: Int = 400
    /** 1 banner (two images and text), 2 video, 3 three small images, 4 one large image. */
    val adPatternType: Int = 4
    private var eventListener: NativeADEventListener? = null

    fun setNativeAdEventListener(listener: NativeADEventListener?) {
        eventListener = listener
    }

    /**
     * The stub never calls onADExposed. A click reaches the mediation ad only when no event
     * listener is set. The GDT SDK reports exposure itself once the bound container shows.
     */
    fun bindAdToView(context: Context, container: NativeAdContainer?, params: FrameLayout.LayoutParams?, clickViews: List<View?>?) {
        clickViews?.forEach { view ->
            view?.setOnClickListener {
                val listener = eventListener
                if (listener != null) listener.onADClicked() else source?.click()
            }
        }
    }

    /** The stand-in's ads have no video: the media view stays empty. */
    fun bindMediaView(mediaView: MediaView?, option: VideoOption, listener: Any?) {}

    /** Resumes a paused video; the stand-in has none to resume. */
    fun resume() {}

    companion object {
        /** Extra values of the last click (the stand-in records none). */
        @JvmField
        val ext: MutableMap<String, Any?> = HashMap()
    }
}
