/*
 * Wraps an inflated close button for an ad, with an optional background drawable from XML, a
 * resizable clickable area and a listener called on click. Child views are looked up once and kept
 * in a map by id.
 */
package com.prisanex.xeffect.sdk.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IntRange
import com.prisanex.xeffect.R

class AdControlCloseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var closeListener: OnClickCloseListener? = null
    private var viewCache: HashMap<Int, View>? = null

    init {
        View.inflate(context, R.layout.ad_control_close_view, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AdControlCloseView)
        // Index 0 is the first attribute of the AdControlCloseView styleable; without it the
        // layout's own background stays.
        val drawable = ta.getDrawable(0)
        ta.recycle()
        if (null != drawable) {
            findCachedView<View>(R.id.ad_close_view_bg).background = drawable
        }

        findCachedView<View>(R.id.ad_close_view).setOnClickListener { closeListener?.onClose() }
    }


    fun setCloseSize(width: Int, height: Int) {
        findCachedView<View>(R.id.ad_close_view).apply {
            (layoutParams as LayoutParams).also { params ->
                params.width = width
                params.height = height
                // Reassigning layoutParams makes the view lay out again with the new size.
                layoutParams = params
            }
        }
    }

    fun setCloseAreaPercent(@IntRange(from = 0, to = 100) percent: Int) {
        // Posted so width and height are measured first; a 200x100 view at 30 gives a 60x30
        // button, while 0 leaves the size as is.
        post {
            if (percent > 0) {
                setCloseSize(width * percent / 100, height * percent / 100)
            }
        }
    }

    fun setOnClickCloseListener(listener: OnClickCloseListener?) {
        closeListener = listener
    }

    /**
     * The map is created on first use, and later calls for the same id skip findViewById.
     */
    private fun <T : View> findCachedView(id: Int): T {
        var viewCache = viewCache
        if (viewCache == null) {
            viewCache = HashMap()
            this.viewCache = viewCache
        }
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    interface OnClickCloseListener {
        fun onClose()
    }
}
