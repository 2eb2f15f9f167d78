/*
 * A coin task that loads a rewarded video for an activity. When the reward finishes, it writes
 * task_is_done into the shared new-user preference store.
 */
package quaverix.withdraw.ui

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.nordelor.libcoolmoney.api.entity.ActivityDetail
import com.nordelor.base.bus.EventBus as MessageBus
import adkit.bridge.api.switcher.AdIndex
import lib.ad.manager.AdSwitchHolder
import ad.video.RewardVideoLoader
import lib.suite.money.task.CoinTask
class RewardAdController(
    appContext: Context,
    activityDetail: ActivityDetail?,
) : CoinTask(appContext, activityDetail) {
    var entrance : String  = "-1"
    fun showRewardAd(
        activity: Activity?,
        rewardCoins: MutableLiveData<Int>?,
        reportWay: Int,
        entrance: String,
        bus: MessageBus = MessageBus.getDefault()
    ) {
        if (null != activity && !activity.isFinishing) { // 二次校验，避免意外情况
            // entrance is stored only when loading goes ahead; a null or finishing activity leaves
            // the previous value, "-1" at first, and nothing loads.
            this.entrance = entrance
            val rewardVideoLoader =
                RewardVideoLoader(activity, this, 18018, AdSwitchHolder.adSwitchMgr.getAdModuleId(AdIndex.INDEX_MONEY_REWARD_AD), clearOnStop = true, rxBus = bus)

            rewardVideoLoader.load(activity, rewardCoins, reportWay)
        }
    }

    override fun onRewardFinished() {
        // 看完新手广告之后，更新这个task下的任务状态
        NewUserMoneyBoxManager.getInstance.spManager.putBoolean("task_is_done", true, false)
    }

    /**
     * Returns the same label for every phase.
     */
    override fun getButtonText(phase: Int): String {
        return "待领取"
    }

}
