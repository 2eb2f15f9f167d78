package core.app.effect.ad.popup

import android.app.Activity
import android.view.View
import app.ViewIds
import app.ad.AdSetting
import app.ads.core.event.EventBuilders
import com.syrovio.xeffect.ui.CountDownView

/**
 * A splash ad has come up: the skip countdown starts when the "open_button" setting is "1",
 * otherwise it stays hidden (keeping its space).
 */
class AdShowCallback(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        val countDownView = activity.findViewById<CountDownView>(ViewIds.countDownView) ?: return
        if ("1" == AdSetting.instance.openButtonValue) {
            val builder = EventBuilders.create()
            builder.eventName = "open_jump_f000"
            builder.build().send()
            countDownView.visibility = View.VISIBLE
            countDownView.start()
        } else {
            countDownView.visibility = View.INVISIBLE
        }
    }
}
