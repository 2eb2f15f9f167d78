// Stand-in for the maker's ad mediation SDK: a loaded ad. The stand-in's ads are plain views (a
// labelled tile) or plain full-screen dialogs; they report shown, clicked, completed and closed to
// the AdModule that loaded them.
package core.sdk.ads.module.source

import adsdk.core.AdModule
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

open class AdData(val type: Int) {
    val adType: Int get() = type
    val sourceId: Int get() = type
    /** Caller's value carried with the ad (e.g. the scene it is shown for). */
    var extra: Any? = null
    /** Set by a caller that shows the ad even if its material isn't ready. */
    var forceLoad = false
    /** The module that loaded this ad; it hears this ad's events. */
    var module: AdModule? = null
    var clickCount = 0
        private set
    /** Set once the ad was clicked (by the user, or by a caller that retires a clicked ad). */
    var isClicked = false
    /** Set by a caller that takes a cached ad to show it, so it is not handed out again. */
    var consumed = false
    /** The source type (the same as [type]). */
    val sourceType: Int get() = type

    /** Makes the ad's material ready before it is shown; the stand-in's plain view needs nothing. */
    open fun prepareShow() {}
    /** The vendor SDK's own object behind this ad, for ads that wrap one. */
    open fun getAdObject(): Any? = null
    val adObject: Any?
        @JvmName("vendorAdObject") get() = getAdObject()
    fun adObject(): Any? = getAdObject()
    /** The same vendor object, under the name the cached-ad callers read. */
    val data: Any?
        @JvmName("cachedAdObject") get() = getAdObject()
    var exposed = false
        private set
    var isClosed = false
        private set
    var isReleased = false
        private set
    private var view: View? = null

    /** The ad's plain view, made once; a click on it is the ad's click. */
    /** Makes the ad's view ahead of the show, on the activity its module was loaded for. */
    open fun prepare() {
        module?.activity?.let { getAdView(it) }
    }

    open fun getAdView(context: Context): View =
        view ?: AdViews.tile(context, "Ad").also {
            it.setOnClickListener { notifyClicked() }
            view = it
        }

    /** Puts the ad's view into [container] (replacing what it held) and reports it shown. */
    open fun showIn(container: ViewGroup): Boolean = showIn(container, null)

    fun showIn(container: ViewGroup, params: ViewGroup.LayoutParams?): Boolean {
        if (isReleased || isClosed) return false
        val v = getAdView(container.context)
        (v.parent as? ViewGroup)?.removeView(v)
        if (params != null) container.addView(v, params) else container.addView(v)
        notifyShown()
        return true
    }

    /** The user closed the ad. */
    open fun close() {
        (view?.parent as? ViewGroup)?.removeView(view)
        notifyClosed()
    }

    open fun release() {
        if (isReleased) return
        isReleased = true
        (view?.parent as? ViewGroup)?.removeView(view)
        view = null
        module?.onReleased(this)
    }

    fun destroy() = release()

    fun notifyShown() {
        if (exposed || isReleased) return
        exposed = true
        module?.dispatchShown(this)
    }

    /** The user clicked the ad's own view (an app view bound to it). */
    fun click() = notifyClicked()

    /** notifyShown and notifyClicked under the money library's names. */
    fun markShown() = notifyShown()

    fun onClicked() = notifyClicked()

    /** notifyShown and notifyClicked under the feed ad views' names. */
    fun onAdShow() = notifyShown()

    fun onAdClick() = notifyClicked()

    fun onAdClicked() = notifyClicked()

    fun notifyClicked() {
        if (isReleased) return
        clickCount++
        isClicked = true
        module?.dispatchClicked(this)
    }

    fun notifyCompleted() {
        if (!isReleased) module?.dispatchCompleted(this)
    }

    fun notifyClosed() {
        if (isClosed) return
        isClosed = true
        module?.dispatchClosed(this)
    }

    fun notifyShowFailed(msg: String) {
        module?.dispatchShowFailed(this, msg)
    }
}

/** What a shown full-screen ad reports; by default the ad's own events. */
interface AdSink {
    fun onShow()
    fun onClick()
    fun onComplete()
    fun onClose()
}

/**
 * A full-screen ad (interstitial / full-screen / video): a plain dialog over the activity. With a
 * play time it counts down like a video and reports completion once the time has run out;
 * closing it earlier reports only the close.
 */
open class DialogAdData(type: Int, private val playMillis: Long = 0L) : AdData(type) {
    var completed = false
        private set
    private var dialog: Dialog? = null

    val selfSink: AdSink = object : AdSink {
        override fun onShow() = notifyShown()
        override fun onClick() = notifyClicked()
        override fun onComplete() = notifyCompleted()
        override fun onClose() = notifyClosed()
    }

    open fun show(activity: Activity): Boolean = present(activity, selfSink)

    /** Shows the dialog; false (and a show failure) when the activity can't host it or the ad is spent. */
    fun present(activity: Activity, sink: AdSink): Boolean {
        if (activity.isFinishing || isReleased || isClosed || dialog != null) {
            notifyShowFailed("ad can't be shown")
            return false
        }
        val handler = Handler(Looper.getMainLooper())
        val content = AdViews.tile(activity, "Ad")
        content.setOnClickListener { sink.onClick() }
        val close = TextView(activity).apply {
            text = "\u2715"
            textSize = 20f
            setTextColor(Color.WHITE)
            setPadding(32, 32, 32, 32)
        }
        val root = FrameLayout(activity).apply {
            setBackgroundColor(Color.BLACK)
            addView(content, FrameLayout.LayoutParams(-1, -1))
            addView(close, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        }
        val d = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        d.setContentView(root)
        d.setCancelable(true)
        var left = playMillis / 1000
        val tick = object : Runnable {
            override fun run() {
                if (left > 0) {
                    content.text = "Ad \u00b7 ${left}s"
                    left--
                    handler.postDelayed(this, 1000L)
                } else if (!completed) {
                    completed = true
                    content.text = "Ad"
                    sink.onComplete()
                }
            }
        }
        d.setOnShowListener {
            sink.onShow()
            if (playMillis > 0) tick.run()
        }
        d.setOnDismissListener {
            handler.removeCallbacks(tick)
            dialog = null
            sink.onClose()
        }
        close.setOnClickListener { d.dismiss() }
        dialog = d
        d.show()
        return true
    }

    override fun close() {
        dialog?.dismiss() ?: notifyClosed()
    }

    override fun release() {
        dialog?.dismiss()
        super.release()
    }
}

/** A rewarded video: a [DialogAdData] that plays for [PLAY_MILLIS]. */
open class VideoAdData(type: Int) : DialogAdData(type, PLAY_MILLIS) {
    companion object {
        const val PLAY_MILLIS = 5000L
    }
}

internal object AdViews {
    fun tile(context: Context, label: String): TextView = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        textSize = 16f
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x3A, 0x6E, 0xA5))
        minHeight = (64 * context.resources.displayMetrics.density).toInt()
    }
}
