/*
 * Base FrameLayout that takes a loaded ad object, picks a rendering path by its runtime type, and
 * fills itself with the matching layout. bindAdSource is the entry point. It clears old children
 * and stores the AdListener and tag. It then either lets the ad render itself or sends GDT and TT
 * feed ads to pattern-specific render hooks, which CoinDoubleFlowAdView overrides. Those hooks
 * call bindNativeUnifiedAd or bindTtFeedAd to route clicks and close taps back to the stored
 * listener, so bindAdSource must run first. mControlCloseView holds the close control that
 * setCloseAreaPercent forwards to.
 */
package com.nordelor.libcoolmoney.ad.adview

import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.nordelor.task.core.ad.AdListener
import vendor.cool.adsdk.core.source.ExpressData
import vendor.cool.adsdk.core.source.GdtData
import vendor.cool.adsdk.core.source.SelfRenderedData
import vendor.cool.adsdk.core.source.SimpleAdData
import core.sdk.ads.task.data.TaskData
import vendor.cool.adsdk.core.source.TtFeedData
import vendor.cool.money.R
import vendor.cool.money.ad.render.AdRenderer
import h.a.a.g.l.CloseClickListener
abstract class BaseAdView @JvmOverloads constructor(
    val mContext: Context, attributeSet: AttributeSet? = null
) : FrameLayout(mContext, attributeSet), AdRenderer {
    /**
     * The click and close callbacks read this when they fire, not when they are registered, so the
     * most recently bound listener receives events.
     */
    var listener: AdListener? = null

    var mTag: String = "BaseAdView"
    /**
     * Holds whichever close control the latest render path stored; a path that does not store one
     * leaves the value from an earlier bind in place.
     */
    var mControlCloseView: AdControlCloseView? = null

    /**
     * A null source returns false without touching the view; otherwise the result says whether a
     * layout was rendered. Example: a GdtData with pattern type 3 reaches renderGdtPattern3, which
     * returns false, so the ad is not marked shown and the view becomes GONE.
     */
    open fun bindAdSource(tag: String, adSource: TaskData?, listener: AdListener): Boolean {
        if (adSource == null) return false
        // Every render path inflates into this view, so the previous ad's children must go first
        // or the layouts would stack.
        removeAllViews()
        this.listener = listener
        this.mTag = tag
        var isSucc = when (adSource) {
            is SelfRenderedData -> adSource.render(this, null)
            is ExpressData -> {
                inflate(mContext, R.layout.quaverix_base_ad_view_tt_native_express_layout, this)
                // The express ad is placed centred at its own wrap-content size inside the
                // container of the layout just inflated.
                val layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.CENTER
                adSource.renderInto(
                    findViewById<FrameLayout>(R.id.base_ad_view_fl_container),
                    layoutParams
                )
                mControlCloseView = findViewById(R.id.base_ad_view_close_view)
                mControlCloseView?.visibility = View.VISIBLE
                mControlCloseView?.setOnClickCloseListener(CloseClickListener(this))
                // Returns directly, the view's visibility is left unchanged
                return true
            }
            // Returns directly, the view's visibility is left unchanged
            is SimpleAdData -> return adSource.render(this)
            is GdtData -> {
                val ad = adSource.adData
                // Pattern types 1 to 4 each go to their own hook; any other value renders nothing
                // and yields false.
                val isGdtSucc = when (ad.adPatternType) {
                    1 -> {
                        renderGdtPattern1(adSource, ad)
                    }
                    2 -> {
                        renderGdtPattern2(adSource, ad)
                    }
                    3 -> {
                        renderGdtPattern3(adSource, ad)
                    }
                    4 -> {
                        renderGdtPattern4(adSource, ad)
                    }
                    else -> false
                }
                // The source is marked shown only after a hook reports success, so a failed render
                // leaves it unmarked.
                if (isGdtSucc) adSource.markShown()
                isGdtSucc
            }
            is TtFeedData -> {
                // Precondition: the wrapped ad must be a TTFeedAd, or this cast throws
                // ClassCastException.
                val ttAd = adSource.ttAd as TTFeedAd
                // Image modes 4, 2, 3 and 5 each select a layout; any other mode yields false and
                // hides the view.
                val isTtFeed = when (ttAd.imageMode) {
                    4 -> {
                        renderReceiveCoinGroup(adSource)
                    }
                    2 -> {
                        renderCoinDoubleSmall(adSource)
                    }
                    3 -> {
                        renderOpenScreenImage(adSource)
                    }
                    5 -> {
                        renderOpenScreenFlow(adSource)
                    }
                    else -> false
                }
                if (isTtFeed) adSource.markShown()
                isTtFeed
            }
            else -> false
        }
        // Only the paths that did not return early reach this; a failed render collapses the view
        // so it takes no space.
        visibility = if (!isSucc) View.GONE else View.VISIBLE
        return isSucc
    }

    /**
     * Only clicks are forwarded, to the ad source; exposure, error and status events are ignored.
     * A null closeView skips close wiring, which the caller then has to do itself.
     */
    open fun bindNativeUnifiedAd(
        adSource: TaskData, ad: NativeUnifiedADData, closeView: AdControlCloseView?
    ) {
        ad.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
            }

            override fun onADClicked() {
                adSource.onClicked()
            }

            override fun onADError(error: AdError) {
            }

            override fun onADStatusChanged() {
            }
        })
        // The close button is reported through onClickClose.
        closeView?.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                listener?.onClickClose()
            }
        })
    }

    /**
     * Registers this whole view as the single click area, so a tap anywhere counts. Both click
     * callbacks report first to the source and then to the listener.
     */
    open fun bindTtFeedAd(
        adSource: TtFeedData, ad: TTFeedAd, tvTitle: TextView, tvDescription: TextView,
        closeView: AdControlCloseView?,
    ) {
        tvTitle.text = ad.title
        tvDescription.text = ad.description
        val clickViewList = ArrayList<View>()
        clickViewList.add(this)
        ad.registerViewForInteraction(
            this, clickViewList, null, object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View, ad: TTNativeAd?) {
                    adSource.onClicked()
                    listener?.onAdClicked()
                }

                override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                    adSource.onClicked()
                    listener?.onAdClicked()
                }

                override fun onAdShow(ad: TTNativeAd?) {
                }
            })
        closeView?.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                listener?.onClickClose()
            }
        })
    }

    override fun setCloseAreaPercent(percent: Int) {
        mControlCloseView?.setCloseAreaPercent(percent)
    }
}
