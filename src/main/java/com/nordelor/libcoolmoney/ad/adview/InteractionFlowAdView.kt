/*
 * Hosts one feed ad inside a flow view: the container made at construction receives the ad's
 * views, and each binding method fills it and wires any close control to an
 * InteractionFlowCloseHandler built on this view. Each binding marks its ad source shown only
 * after its views and listeners are set. The close view lives in the base class's field, so code
 * there and here share one reference.
 */
package com.nordelor.libcoolmoney.ad.adview

import adsdk.core.AdCloseListener
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ad.feed.InteractionFlowClickListener
import app.ad.feed.InteractionFlowCloseHandler
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView
import com.qq.e.ads.nativ.NativeUnifiedADData
import core.ad.source.TtAdSource
import core.sdk.ads.module.source.AdData
import quaverix.R

/**
 * The flow ad view of an ad dialog: the host binds a loaded ad into [mAdContainer] and sets
 * [mListener], which hears the user close the ad (its close control, or a click on a GDT ad).
 */
class InteractionFlowAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseAdView(context, attrs) {
    /**
     * Created and attached in the constructor, so it is always a child of this view, full width
     * and as tall as its content.
     */
    val mAdContainer = FrameLayout(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
    var mListener: AdCloseListener? = null
    val adListener: AdCloseListener? get() = mListener
    /**
     * Reads and writes the base view's mControlCloseView; there is no separate field behind it.
     */
    var mCloseView: AdControlCloseView?
        get() = mControlCloseView
        set(value) {
            mControlCloseView = value
        }

    /** A Pangle feed ad: bound as the money views bind it; its close control closes the flow. */
    override fun bindTtFeedAd(adSource: TtAdSource, ad: TTFeedAd, tvTitle: TextView, tvDescription: TextView, closeView: AdControlCloseView?) {
        super.bindTtFeedAd(adSource, ad, tvTitle, tvDescription, closeView)
        // Set after the base binding, so the close control ends up wired to the flow's handler.
        closeView?.setOnClickCloseListener(InteractionFlowCloseHandler(this))
        adSource.markShown()
    }

    /** A GDT self-rendered ad in the open-screen flow layout: a click on it or its close control closes the flow. */
    fun bindGdtAd(adSource: AdData, ad: NativeUnifiedADData) {
        // Inflating with the container as root attaches the layout to it; in an empty container
        // the layout's root becomes child 0, which bindAdToView below registers as the clickable
        // view.
        LayoutInflater.from(mContext).inflate(R.layout.quaverix_open_screen_flow_view, mAdContainer)
        mAdContainer.findViewById<TextView>(R.id.open_screen_tv_title).text = ad.title
        mAdContainer.findViewById<TextView>(R.id.open_screen_tv_description).text = ad.desc
        mCloseView = mAdContainer.findViewById(R.id.open_screen_control_close_view)
        mCloseView?.setOnClickCloseListener(InteractionFlowCloseHandler(this))
        ad.setNativeAdEventListener(InteractionFlowClickListener(adSource, this))
        ad.bindAdToView(mContext, null, null, listOf(mAdContainer.getChildAt(0)))
        // Marked shown last, once title, description, listeners and binding are all in place.
        adSource.markShown()
    }
}
