// Stand-in for the msdk's ad loading through the maker's mediation: each loadAd puts one plain
// native ad (source 69, fallback id "<position>_<id>") into the container, and calls back loaded,
// then shown, then clicked when it is tapped and closed when its close mark is; the key actions go
// to KeyActionModel as the msdk's do.
package com.base.msdk.ad

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.base.msdk.more.KeyActionModel
import com.cs.bd.ad.manager.extend.AdBean

object MAdManager {
    /** The source of the last ad loaded, as a string; null before the first. */
    var adSource: String? = null
        private set
    private var position = 0
    private var widthDp = 0f

    fun init(context: Context, position: Int, widthDp: Float) {
        this.position = position
        this.widthDp = widthDp
    }

    fun loadAd(activity: Activity, id: Int, container: ViewGroup, listener: MoreAdInteractionListener, video: Boolean, type: Int) {
        val bean = AdBean(AdBean.AdData(SOURCE, AdBean.ModuleDataItem(arrayOf("${position}_$id")), AdBean.AdWrapper(null)))
        adSource = SOURCE.toString()
        val density = activity.resources.displayMetrics.density
        val ad = TextView(activity).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.DKGRAY)
            setBackgroundColor(Color.rgb(0xFF, 0xF1, 0xC4))
            setOnClickListener {
                listener.onAdClicked(bean)
                KeyActionModel.click(bean)
            }
        }
        val close = TextView(activity).apply {
            text = "×"
            setTextColor(Color.DKGRAY)
            setPadding(16, 0, 16, 0)
            setOnClickListener {
                container.removeAllViews()
                listener.onAdClosed()
                KeyActionModel.close()
            }
        }
        container.removeAllViews()
        container.addView(ad, FrameLayout.LayoutParams((widthDp * density).toInt(), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        container.addView(close, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END))
        listener.onAdLoaded()
        listener.onAdShowed(bean)
        KeyActionModel.show(bean)
    }

    private const val SOURCE = 69
}
