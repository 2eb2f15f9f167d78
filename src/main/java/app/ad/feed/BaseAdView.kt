/*
 * Renders one ad at a time from several ad-source types inside a FrameLayout. bindAd clears old
 * children, stores the close listener and tag, then branches on the source's runtime type. Some
 * sources render themselves; others are mapped by image mode or pattern type to bind methods that
 * subclasses override. The boolean result sets the view VISIBLE or GONE, and for the TtAdSource
 * and AdSource branches it also triggers onAdShow. Close taps and SDK click callbacks all end at
 * the shared listener field.
 */
package app.ad.feed

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError

import app.R
import adsdk.core.AdCloseListener
import core.sdk.ads.module.source.AdData
import common.ad.source.AdSource
import common.ad.source.CustomAdSource
import common.ad.source.ExpressAdSource
import common.ad.source.GenericAdSource
import adsdk.core.data.MttAdSource
import common.ad.source.SelfRenderAdSource
import core.ad.source.TtAdSource
abstract class BaseAdView @JvmOverloads constructor(
    val mContext: Context,
    attrs: AttributeSet? = null
) : FrameLayout(mContext,attrs),AdSourceRenderer{

    /**
     * Replaced by the caller's tag on each bindAd with a non-null source; FeedAdView passes it on
     * when registering template ads.
     */
    var mTag:String = "BaseAdView"
    /**
     * Close control of the most recently bound layout. setCloseAreaPercent reaches only what a
     * branch stored here, and removeAllViews does not reset it.
     */
    var mControlCloseView:AdControlCloseView? = null

    /**
     * 按广告源类型绑定广告视图，返回是否绑定成功
     */
    open fun bindAd(tag:String,adSource:AdData?,listener:AdCloseListener):Boolean{
        // A null source returns false before removeAllViews, so the current ad and its visibility
        // stay as they were.
        if (adSource == null) return false
        // Clears the previous ad's inflated layout so the new one is not stacked on top of it.
        removeAllViews()
        // Set before dispatch because the bind methods install close and click callbacks that read
        // listener and mTag.
        this.listener = listener
        this.mTag = tag
        // Branches are tested in order, so a source matching more than one type takes the first
        // matching branch.
        val result = when(adSource){
            is CustomAdSource->{
                adSource.render(this, null)
            }
            is ExpressAdSource->{
                View.inflate(
                    mContext,
                    R.layout.quaverix_base_ad_view_tt_native_express_layout,
                    this
                )
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.CENTER
                adSource.showAd(
                    findViewById<FrameLayout>(R.id.base_ad_view_fl_container),
                    params
                )
                mControlCloseView =
                    findViewById<AdControlCloseView>(R.id.base_ad_view_close_view)
                mControlCloseView?.visibility = View.VISIBLE
                mControlCloseView?.setOnClickCloseListener(CloseListener(this))
                // This branch and the SelfRenderAdSource one also get the visibility
                // update at the end.
                true
            }
            is SelfRenderAdSource->{
                adSource.render(this)
            }
            is TtAdSource->{
                val feedAd = adSource.adObject as TTFeedAd
                // Unrecognised modes give false. For example, mode 5 goes to bindTtAd, which
                // returns true, so onAdShow runs and the view becomes VISIBLE.
                when (feedAd.getImageMode()) {
                    2 -> {   //小图
                        bindTtCoinDoubleAd(adSource)
                    }
                    3 -> {   //大图
                        bindTtOpenScreenImageAd(adSource)
                    }
                    4 -> {   //组图
                        bindTtSmallAd(adSource)
                    }
                    5 -> {   //视频
                        bindTtAd(adSource)
                    }
                    else -> false
                }.also {
                    if (it) adSource.onAdShow()
                }
            }
            is AdSource->{
                val adData = adSource.nativeAdData()
                // For example, pattern 3 goes to bindUnsupportedAd, which returns false in
                // FeedAdView, so onAdShow is skipped and the view is set GONE.
                when (adData.adPatternType) {
                    1 -> {   //图片
                        bindNativeAd(adSource,adData)
                    }
                    2 -> {//视频
                        bindVideoAd(adSource,adData)
                    }
                    3 -> {
                        bindUnsupportedAd(adSource,adData)
                    }
                    4 -> {
                        bindImageAd(adSource,adData)
                    }
                    else -> {

                        false
                    }
                }.also {
                    if (it) adSource.onAdShow()
                }
            }
            is GenericAdSource->{
                bindGenericSource(adSource)
            }

            is MttAdSource->{
                bindTemplateSource(adSource)
            }
            else -> {
                false
            }
        }
        visibility = if (result) View.VISIBLE else View.GONE
        return result
    }


    /**
     * Read when a callback fires, not when it is installed, so every close and click callback uses
     * the listener of the latest bindAd.
     */
    var listener:AdCloseListener? = null

    /**
     * Reports failure unless a subclass overrides it; FeedAdView overrides only
     * bindTemplateSource.
     */
    open fun bindGenericSource(adSource:GenericAdSource):Boolean{
        return false
    }

    open fun bindTemplateSource(adSource:MttAdSource):Boolean{
        return false
    }

    /**
     * Does nothing until a branch has stored a close view in mControlCloseView.
     */
    override fun setCloseAreaPercent(percent: Int) {
        mControlCloseView?.setCloseAreaPercent(percent)
    }

    /**
     * 广告点击事件监听
     */
    open fun bindNativeAdListeners(adData:AdData, ad: NativeUnifiedADData,view:AdControlCloseView?){
        // Only clicks are forwarded to the ad data; status changes, errors and exposure are
        // ignored here.
        ad.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADStatusChanged() {
            }

            override fun onADClicked() {
                adData.onAdClick()
            }

            override fun onADError(error: AdError) {
            }

            override fun onADExposed() {
            }

        })

        // Skipped when view is null; FeedAdView passes null and wires its close view itself.
        view?.setOnClickCloseListener(object :AdControlCloseView.OnClickCloseListener{
            override fun onClose() {
                listener?.onClose()
            }
        })
    }

    /**
     * Feed 广告绑定监听器
     */
    open fun bindFeedAdListeners(adData:TtAdSource,ad: TTFeedAd, tvTitle: TextView, tvDescription:TextView,view:AdControlCloseView?){
        tvTitle.text = ad.title
        tvDescription.text = ad.description
        val clickViews:MutableList<View?> = mutableListOf()
        clickViews.add(this)
        ad.registerViewForInteraction(
            this,
            clickViews as List<View>?,
            null,
            object : TTNativeAd.AdInteractionListener {
                // Both click kinds report the click and then call the close listener, so a click
                // also dismisses the card.
                override fun onAdClicked(view: View, ad1: TTNativeAd?) {
                    adData.onAdClick()
                    listener?.onClose()
                }

                override fun onAdCreativeClick(view: View, ad1: TTNativeAd?) {
                    adData.onAdClick()
                    listener?.onClose()
                }

                override fun onAdShow(ad_: TTNativeAd?) {
                }
            })


        view?.setOnClickCloseListener(object :AdControlCloseView.OnClickCloseListener{
            override fun onClose() {
                listener?.onClose()
            }
        })
    }
}
