// Stand-in for the Pangle SDK: an express (SDK-rendered) ad. render() draws its plain view and
// reports it rendered; a tap on the view is its click.
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

class TTNativeExpressAd(context: Context) {
    interface ExpressAdInteractionListener {
        fun onAdShow(view: View, type: Int)
        fun onAdClicked(view: View, type: Int)
        fun onRenderFail(view: View, msg: String, code: Int)
        fun onRenderSuccess(view: View, width: Float, height: Float)
    }

    private var listener: ExpressAdInteractionListener? = null
    var canInterruptVideoPlay = false
        private set

    /** The ad's view: a full-screen draw video, drawn plainly. */
    val expressAdView: View = TextView(context).apply {
        text = "Draw video ad"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x2E, 0x4A, 0x6B))
        setOnClickListener { listener?.onAdClicked(it, 0) }
    }

    fun setCanInterruptVideoPlay(can: Boolean) {
        canInterruptVideoPlay = can
    }

    fun setExpressInteractionListener(listener: ExpressAdInteractionListener) {
        this.listener = listener
    }

    fun render() {
        // Always reports success at once with a size of zero, unlike Pangle, which renders
        // asynchronously and reports the rendered size or calls onRenderFail.
        listener?.onRenderSuccess(expressAdView, 0f, 0f)
    }

    /** The view was put on screen. */
    fun notifyShown() {
        listener?.onAdShow(expressAdView, 0)
    }
}
