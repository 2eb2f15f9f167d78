/*
 * Provides a close button for splash ads. init inflates the close layout, applies an optional XML
 * background drawable to the countdown view, and routes clicks on the close area to closeListener.
 * setCloseAreaPxSize resizes that area at runtime, and child views are fetched through a lazy id
 * cache.
 */
package com.prisanex.xeffect.ad.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.prisanex.xeffect.R

import com.xeffect.app.EffectStyleables
import modules.app.effect.EffectViewIds
/**
 * 自定义关闭按钮View
 */

class TTAdControlCloseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0

) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.ad_control_close_view_splash, this)

        val typedArray = context.obtainStyledAttributes(attrs, EffectStyleables.AdControlCloseView)
        // Index 0 is the first attribute of the AdControlCloseView styleable. The drawable is read
        // before recycle, and when the attribute is absent the layout's own background stays.
        val bg = typedArray.getDrawable(0)
        typedArray.recycle()
        if (bg != null) {
            val ad_close_view_bg = findCachedViewById(EffectViewIds.ad_close_view_bg) as TTCountdownView
            ad_close_view_bg.background = bg
        }
        findCachedViewById(EffectViewIds.ad_close_view)!!.setOnClickListener { _: View ->
            closeListener?.run { onClose() }
        }
    }

    /**
     * 动态设置点击关闭的区域大小。
     *
     * @param sizePx 传px单位。
     */
    fun setCloseAreaPxSize(sizePx: Int) {
        // The cast requires the close area's parent to be a FrameLayout. For sizePx 96 the tap
        // area becomes 96 by 96 pixels, and reassigning layoutParams requests a new layout.
        val layoutParams = findCachedViewById(EffectViewIds.ad_close_view)!!.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = sizePx
        layoutParams.height = sizePx
        findCachedViewById(EffectViewIds.ad_close_view)!!.layoutParams = layoutParams

    }

    interface CloseListener {
        fun onClose(): Unit
    }

    fun setOnClickCloseListener(closeListener: CloseListener?) {
        this.closeListener = closeListener
    }

    /**
     * This is declared after init, so its null initializer runs only once init finishes. The click
     * lambda reads it at click time, so a listener set later is the one called.
     */
    var closeListener: CloseListener? = null

    //用于获取View的方法
    var viewCache: HashMap<Int, View?>? = null


    fun findCachedViewById(id: Int): View? {
        //初始化
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        //缓存没有则获取布局View内的子View
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
