/*
 * Takes a TaskData in showAd, clears old content, picks how to render it by its concrete type, and
 * sets visibility from the outcome. TT interaction, TT express and custom-view sources bind
 * themselves. TT feed and GDT native sources are routed by image mode or ad pattern to bind
 * methods that subclasses override, with notifyShown sent only on success. The helpers below wire
 * clicks and the close control to the listener that showAd last stored.
 */
package com.prisanex.xeffect.ad.adview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.prisanex.xeffect.R
import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView
import h.a.a.g.l.AdBindingView
import h.a.a.g.l.CloseClickListener
import com.nordelor.task.core.ad.AdListener
import h.c.e.e.s.CustomViewAdSource
import h.c.e.e.s.GdtAdSource
import core.sdk.ads.task.data.TaskData
import core.ad.source.TtAdSource
import h.c.e.e.s.TtExpressAdSource
import h.c.e.e.s.TtInteractionAdSource

/**
 * 广告原生自渲染的布局视图
 */
abstract class BaseAdView @JvmOverloads constructor(
    val mContext: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(mContext, attributeSet), AdBindingView {
    /**
     * The close control of the current binding; set by the bind paths and read by
     * setCloseAreaPercent.
     */
    var mControlCloseView: AdControlCloseView? = null
    /**
     * Set by showAd and read only when a close or click fires, so events go to the latest caller's
     * listener.
     */
    var listener: AdListener? = null

    private var viewCache: HashMap<Int, View>? = null
    var mTag: String = "BaseAdView"

    open fun showAd(tag: String, adSource: TaskData?, listener: AdListener): Boolean {
        // A null source returns false before touching children or visibility, so the previous ad
        // stays on screen.
        if (adSource == null) {
            return false
        }
        // Clears the previous ad's views so each layout inflated below is the only content.
        removeAllViews()

        this.listener = listener
        this.mTag = tag

        // The result drives visibility below; for example, a pattern-3 GDT ad in a subclass whose
        // bindUnsupportedAd returns false leaves success false and the view GONE.
        val success = when (adSource) {
            is TtInteractionAdSource -> adSource.bindToView(this, null)
            is TtExpressAdSource -> {
                // The express path returns true early, so it skips notifyShown and the final
                // visibility step and sets VISIBLE itself.
                inflate(mContext, R.layout.base_ad_view_tt_native_express_layout, this)
                val container = findViewById<FrameLayout>(R.id.base_ad_view_fl_container)
                adSource.bindContainer(container, null)
                mControlCloseView = findViewById(R.id.base_ad_view_close_view)
                mControlCloseView?.visibility = VISIBLE
                mControlCloseView?.setOnClickCloseListener(CloseClickListener(this))
                // 模板广告直接返回，并恢复自身可见性
                visibility = View.VISIBLE
                return true
            }
            is CustomViewAdSource -> {
                // Returns the custom source's result directly, leaving this view's visibility
                // unchanged.
                return adSource.bindTo(this)
            }
            is TtAdSource -> {
                val ttNativeAd = adSource.ad as TTFeedAd
                when (ttNativeAd.imageMode) {
                    // 显示一张带标题的大图
                    3 -> bindFeedLargeImageAd(adSource)
                    // 显示一张左侧标题和右侧带文字的小图
                    2 -> bindFeedSingleImageAd(adSource)
                    // 显示多张带标题图片
                    4 -> bindFeedGroupAd(adSource)
                    // 开屏广告, 显示带标题视频
                    5 -> bindOpenScreenVideoAd(adSource)
                    else -> false
                }.apply {
                    // notifyShown runs only when a bind method reports true; image modes other
                    // than 2 to 5 yield false.
                    if (this) {
                        adSource.notifyShown()
                    }
                }
            }
            is GdtAdSource -> {
                val ad = (adSource as GdtAdSource).nativeAdData()
                // Pattern 1 goes to bindBannerAd, 2 to bindVideoAd, 4 to bindImageAd, 3 to
                // bindUnsupportedAd; any other value yields false without notifyShown.
                when (ad.adPatternType) {
                    1 -> bindBannerAd(adSource, ad)
                    2 -> bindVideoAd(adSource, ad)
                    4 -> bindImageAd(adSource, ad)
                    3 -> bindUnsupportedAd(adSource, ad)
                    else -> false
                }.apply {
                    if (this) {
                        adSource.notifyShown()
                    }
                }
            }
            else -> false
        }
        // 根据是否成功设置可见性
        visibility = if (success) View.VISIBLE else View.GONE
        return success
    }

    /**
     * 设置关闭按钮点击区域的百分比
     * @param percent 百分比
     */
    override fun setCloseAreaPercent(percent: Int) {
        // Does nothing until a bind path has set mControlCloseView, so call it after showAd.
        mControlCloseView?.setCloseAreaPercent(percent)
    }

    /**
     * 处理广泛性事件回调
     * @param adSource 广告对象
     * @param ad GDT原生自渲染广告对象
     * @param controlCloseView 关闭按钮
     */
    open fun bindAdEvents(
        adSource: TaskData,
        ad: NativeUnifiedADData,
        controlCloseView: AdControlCloseView?
    ) {
        ad.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
                mTag
            }

            /**
             * 点击事件
             */
            override fun onADClicked() {
                // Each GDT click is passed to the TaskData through click().
                adSource.click()
                mTag
                val clickUrl = NativeUnifiedADData.ext["clickUrl"]
            }

            override fun onADError(error: AdError) {
                mTag
                error.errorCode
                error.errorMsg
            }

            override fun onADStatusChanged() {
                mTag
            }
        })
        // Replaces any earlier close handler on this control; pressing it only notifies the
        // listener and removes nothing itself.
        controlCloseView?.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                listener?.onAdClose()
            }
        })
    }

    /**
     * 绑定穿山甲信息流广告的标题、描述以及点击和关闭事件
     */
    open fun bindFeedViews(
        adSource: TtAdSource,
        ad: TTFeedAd,
        tvTitle: TextView,
        tvDescription: TextView,
        controlCloseView: AdControlCloseView?
    ) {
        tvTitle.text = ad.title
        tvDescription.text = ad.description

        val clickViews = mutableListOf<View>().apply { add(this@BaseAdView) }
        ad.registerViewForInteraction(this, clickViews, null,
            object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View, ad: TTNativeAd?) {
                    if (ad != null) {
                        mTag
                        ad.title
                    }
                    // Both click callbacks report the click and then call onAdClose, so a tap on a
                    // TT feed ad also closes it for the listener.
                    adSource.click()
                    listener?.onAdClose()
                }

                override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                    if (ad != null) {
                        mTag
                        ad.title
                    }
                    adSource.click()
                    listener?.onAdClose()
                }

                override fun onAdShow(ad: TTNativeAd?) {
                    if (ad != null) {
                        mTag
                        ad.title
                    }
                }
            })

        // The close control only notifies the listener; teardown is left to whoever handles
        // onAdClose.
        controlCloseView?.setOnClickCloseListener(object : AdControlCloseView.OnClickCloseListener {
            override fun onClose() {
                mTag
                listener?.onAdClose()
            }
        })
    }

    /**
     * 按 id 查找视图并缓存
     */
    open fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }
}
