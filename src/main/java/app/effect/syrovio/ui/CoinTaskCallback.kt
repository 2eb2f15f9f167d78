/*
 * Shows the award dialog after a task claim finishes, and builds a new banner ad manager for that
 * dialog each time. Nothing is shown for a null result, or when the fragment has no activity or
 * its activity is finishing. What happens depends on the result alone.
 */
package app.effect.syrovio.ui

import app.ad.banner.ActivityBannerAdManager
import com.nordelor.libcoolmoney.event.TaskEvent
import com.nordelor.ui.dialog.common.award.AwardDialog
import common.app.base.ad.AdSwitch
import lib.ad.manager.AdSwitchHolder
import lib.suite.money.task.ClaimResult

/**
 * The new-user box's video was watched and its task paid: the coins paid are shown, while the
 * page's activity is alive. A failed claim shows nothing.
 */
class CoinTaskCallback(private val fragment: EffectFragment, private val event: TaskEvent) : (ClaimResult?, Throwable?) -> Unit {
    override fun invoke(result: ClaimResult?, error: Throwable?) {
        if (result == null) return
        val activity = fragment.activity
        if (activity == null || activity.isFinishing) return
        // The banner manager is tied to this activity. 18022 and the dialog ad module id are
        // passed through as given.
        val bannerAdMgr = ActivityBannerAdManager(
            activity.applicationContext,
            18022,
            AdSwitchHolder.adSwitchMgr.getAdModuleId(AdSwitch.INDEX_DIALOG_INFO_AD),
            "DailyRecBannerAdMgr",
            activity = activity
        )
        // With no first award, or an award without content, the dialog shows "0".
        AwardDialog(activity, bannerAdMgr, "9").show(result.firstAward?.content ?: "0")
    }
}
