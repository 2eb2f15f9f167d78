/*
 * Empties and hides the ad container when its close control is tapped.
 */
package h.a.a.g.l

import android.view.View
import android.view.ViewGroup
import com.prisanex.xeffect.sdk.ad.view.AdControlCloseView

/** The close control of a template ad: closing empties and hides the ad's view. */
class CloseClickListener(private val adView: ViewGroup) : AdControlCloseView.OnClickCloseListener {
    override fun onClose() {
        adView.removeAllViews()
        // GONE also frees the layout space the container took.
        adView.visibility = View.GONE
    }
}
