/*
 * Observes the bottom-ad task data for the image selector and shows or clears the ad container.
 * Type 1 with data asks the bottom ad manager to show its ad centred at full width, and hides the
 * container when nothing is shown. Type 0 empties the container whatever the value is. Type 1 with
 * null data, and any other type, changes nothing.
 */
package unnamed

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.prisanex.xeffect.R
import com.prisanex.xeffect.ad.image_selector.ImageSelectorAdMgr
import com.prisanex.xeffect.ui.album.ImageSelectorActivity
import core.sdk.ads.task.data.TaskData

/**
 * The image selector's bottom-ad observer. Type 0 follows the ad manager: the bottom ad has gone
 * away (closed, or a failed load), so the container is emptied and hidden. Type 1 follows the
 * selector's loaded ads: the ad is shown in the container, which is visible only when it shows.
 */
class AdStateObserver(private val type: Int, private val activity: ImageSelectorActivity) : Observer<TaskData?> {
    override fun onChanged(value: TaskData?) {
        val container = activity.findViewById<FrameLayout>(R.id.image_selector_fl_ad_container)
        if (type == 1 && value != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            )
            val shown = ImageSelectorAdMgr.getBottomAdMgr().showAd(container, params)
            container.visibility = if (shown) View.VISIBLE else View.GONE
        } else if (type == 0) {
            container.removeAllViews()
            container.visibility = View.GONE
        }
    }
}
