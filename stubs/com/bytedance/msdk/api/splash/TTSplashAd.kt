// Stand-in for the GroMore (msdk) splash ad: a plain full-size view with a skip button that counts
// down its display time and reports to a TTSplashAdListener.
package com.bytedance.msdk.api.splash

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class TTSplashAd(context: Context?, showSkip: Boolean) {
    /** The ad's price estimate; the stand-in sells nothing. */
    val preEcpm: String = "0"
    private var listener: TTSplashAdListener? = null
    private var countdown = true
    private var started = false
    private var finished = false
    private var left = DISPLAY_SECONDS
    private val handler = Handler(Looper.getMainLooper())
    private val skip: TextView? = context?.let {
        TextView(it).apply {
            setTextColor(Color.WHITE)
            setPadding(24, 12, 24, 12)
            text = "Skip"
            visibility = if (showSkip) View.VISIBLE else View.GONE
            setOnClickListener { finish(skipped = true) }
        }
    }
    val splashView: View? = context?.let { ctx ->
        FrameLayout(ctx).apply {
            setBackgroundColor(Color.rgb(0x3A, 0x6E, 0xA5))
            addView(TextView(ctx).apply {
                text = "Ad"
                textSize = 24f
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
            }, FrameLayout.LayoutParams(-1, -1))
            skip?.let { addView(it, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END)) }
            setOnClickListener { listener?.onAdClicked() }
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) = start()
                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    private val tick = object : Runnable {
        override fun run() {
            if (finished) return
            if (left <= 0) {
                finish(skipped = false)
                return
            }
            skip?.text = "Skip ${left}s"
            left--
            handler.postDelayed(this, 1000L)
        }
    }

    fun setShowSkip(show: Boolean) {
        skip?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The display time no longer ends the ad; the app closes it itself. */
    fun setNotAllowSdkCountdown() {
        countdown = false
        handler.removeCallbacks(tick)
    }

    fun setSplashInteractionListener(listener: TTSplashAdListener?) {
        this.listener = listener
    }

    fun setTTAdSplashListener(listener: TTSplashAdListener?) {
        this.listener = listener
    }

    fun showAd(container: ViewGroup) {
        val view = splashView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view, ViewGroup.LayoutParams(-1, -1))
    }

    private fun start() {
        if (started || finished) return
        started = true
        listener?.onAdShow()
        if (countdown) tick.run()
    }

    /** Ends the ad: skipped by the user, or its display time over. */
    fun finish(skipped: Boolean) {
        if (finished) return
        finished = true
        handler.removeCallbacks(tick)
        (splashView?.parent as? ViewGroup)?.removeView(splashView)
        if (skipped) listener?.onAdSkip() else listener?.onAdDismiss()
    }

    companion object {
        const val DISPLAY_SECONDS = 5
    }
}
