/*
 * Plays two roles behind two constructors. Built with an activity, it is invoked as a function
 * once a splash ad shows. Built with task data and a dialog, it listens for the ad closing. Each
 * role leaves the other role's fields null, so the other callback does nothing.
 */
package core.app.effect.ad.popup

import android.app.Activity
import android.app.Dialog
import android.view.View
import app.ViewIds
import app.ad.AdSetting
import app.ads.core.event.EventBuilders
import com.syrovio.xeffect.ui.CountDownView
import com.nordelor.task.core.ad.AdListener
import core.sdk.ads.task.data.TaskData

/**
 * A splash ad has come up: the skip countdown starts when the "open_button" setting is "1",
 * otherwise it stays hidden (keeping its space).
 * Made with an ad and its popup, it is the popup ad view's listener: closing the ad closes it and
 * the popup.
 */
class AdShowCallback private constructor(
    private val activity: Activity?,
    private val data: TaskData?,
    private val dialog: Dialog?
) : AdListener(), () -> Unit {

    constructor(activity: Activity) : this(activity, null, null)

    constructor(data: TaskData, dialog: Dialog) : this(null, data, dialog)

    override fun onAdClose() {
        data?.close()
        dialog?.dismiss()
    }

    override fun invoke() {
        // Without an activity (the ad-close role) or without the countdown view on screen, nothing
        // happens.
        val activity = activity ?: return
        val countDownView = activity.findViewById<CountDownView>(ViewIds.countDownView) ?: return
        if ("1" == AdSetting.instance.openButtonValue) {
            // The skip button's appearance is reported before the countdown starts.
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
