package app.ad.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import adsdk.core.AdCloseListener
import app.ad.view.ExpressAdView
import com.prisanex.xeffect.R
import core.sdk.ads.module.source.AdData
import java.lang.ref.WeakReference

/**
 * The small (non-big) banner card: shows one loaded ad in a card with a close button, and reports
 * the close button to the given listener. The previous ad's card is replaced; other children stay.
 */
class ExpressCommonAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    var styleType: Int = 2
) : FrameLayout(context, attrs), ExpressAdView {

    private var activityRef: WeakReference<Activity>? = null
    private var adContent: View? = null
    private var closeView: View? = null
    private var closeAreaPercent = 100
    var adTag: String = ""

    val activity: Activity?
        get() = activityRef?.get()

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    override fun showAd(tag: String, adData: AdData, closeListener: AdCloseListener, styleType: Int): Boolean {
        adTag = tag
        this.styleType = styleType
        adContent?.let { removeView(it) }
        val content = LayoutInflater.from(context).inflate(R.layout.ad_express_view, this, false)
        addView(content)
        if (!adData.showIn(content.findViewById<ViewGroup>(R.id.ad_container))) {
            removeView(content)
            return false
        }
        val close = content.findViewById<View>(R.id.ad_iv_close)
        close.setOnClickListener {
            removeView(content)
            adContent = null
            adData.close()
            closeListener.onClose()
        }
        closeView = close
        adContent = content
        applyCloseArea()
        visibility = View.VISIBLE
        return true
    }

    /**
     * 100 keeps the whole close button clickable; 50 scales it, and so its touch area, to half.
     */
    override fun setCloseAreaPercent(percent: Int) {
        closeAreaPercent = percent.coerceIn(0, 100)
        applyCloseArea()
    }

    private fun applyCloseArea() {
        val scale = closeAreaPercent / 100f
        closeView?.scaleX = scale
        closeView?.scaleY = scale
    }
}
