/*
 * Starts the new-user box's reward video and closes the box dialog. The loader reports to the
 * fragment's eventCallback, and request code 11 lets the receiver tell this video apart.
 */
package app.effect.syrovio.ui

import android.app.Activity
import ad.video.RewardVideoLoader
import app.shared.money.ui.dialog.CoinRewardDialog
import common.app.base.ad.AdSwitch
import lib.ad.manager.AdSwitchHolder
import lib.suite.money.task.CoinTask

/**
 * The new-user money box's open button: plays the task's reward video, whose TaskEvent (code 11)
 * comes back on the fragment's own bus, and closes the box.
 */
class NewUserRewardListener(
    private val task: CoinTask,
    private val activity: Activity,
    private val fragment: EffectFragment,
    private val dialog: CoinRewardDialog
) : () -> Unit {
    override fun invoke() {
        if (!activity.isFinishing) {
            val adId = AdSwitchHolder.adSwitchMgr.getAdModuleId(AdSwitch.INDEX_MONEY_REWARD_AD)
            // No load-state LiveData is given (null), so this call reports no loading state.
            RewardVideoLoader(activity, task, 8039, adId, rxBus = fragment.eventCallback).load(activity, null, 11)
        }
        // The dialog is closed even when the activity is finishing and no video was started.
        dialog.dismiss()
    }
}
