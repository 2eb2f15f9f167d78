package app.feature.money

import android.app.Activity
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import ad.video.RewardVideoLoader
import app.feature.money.widget.TaskItemView
import com.nordelor.libcoolmoney.event.TaskEvent
import common.app.base.ad.AdSwitch
import lib.ad.manager.AdSwitchHolder
import lib.suite.money.task.CoinTask
import lib.money.ui.reward.CoinRewardInfo
import quaverix.withdraw.ui.NewUserMoneyBoxManager

// The money page's task rows, dialogs and video results. The page's view models are scoped to
// the fragment, so each action reads the same instances through it.

private fun MoneyFragment.moneyModel() = ViewModelProvider(this).get(MoneyViewModel::class.java)

private fun MoneyFragment.signInModel() = ViewModelProvider(this).get(SignInViewModel::class.java)

/** Plays the reward video of a task; requestCode comes back in the TaskEvent. */
private fun MoneyFragment.playTaskVideo(activity: Activity, task: CoinTask, requestCode: Int) {
    val adId = AdSwitchHolder.adSwitchMgr.getAdModuleId(AdSwitch.INDEX_MONEY_REWARD_AD)
    RewardVideoLoader(activity, task, 8039, adId, autoShow = true).load(activity, moneyModel().loadStatus, requestCode)
}

/** Claimable tasks first, then those to do, then the done ones; by type within each. */
class TaskComparator : Comparator<CoinTask> {
    private fun rank(task: CoinTask) = when (task.status.value) {
        2 -> 0
        1 -> 1
        else -> 2
    }

    override fun compare(a: CoinTask, b: CoinTask): Int =
        compareValuesBy(a, b, { rank(it) }, { it.type })
}

/**
 * A task done elsewhere in the app (using an effect, a wallpaper...): status 2 claims it, status
 * 1 tells how to do it.
 */
open class ClaimOrHintClickListener(private val fragment: MoneyFragment) : (Int, TaskItemView) -> Unit {
    override fun invoke(state: Int, view: TaskItemView) {
        val task = view.task ?: return
        when (state) {
            2 -> fragment.moneyModel().claim(task, task.type.toString())
            1 -> Toast.makeText(view.context, task.desc, Toast.LENGTH_SHORT).show()
        }
    }
}

class Task18ClickListener(fragment: MoneyFragment) : ClaimOrHintClickListener(fragment)

class Task22ClickListener(fragment: MoneyFragment) : ClaimOrHintClickListener(fragment)

class Task70ClickListener(fragment: MoneyFragment) : ClaimOrHintClickListener(fragment)

/** The seven-day sign-in that unlocks every effect: status 1 signs in, 2 claims. */
class UnlockTaskClickListener(private val fragment: MoneyFragment) : ClaimOrHintClickListener(fragment) {
    override fun invoke(state: Int, view: TaskItemView) {
        val activity = fragment.activity
        if (state == 1 && activity != null && !fragment.signInModel().isSignedToday()) {
            fragment.signIn(activity)
        } else {
            super.invoke(state, view)
        }
    }
}

/** The new-user money box: its video (request code 11) pays it. */
class NewUserTaskClickListener(private val task: CoinTask, private val fragment: MoneyFragment) : (Int, TaskItemView) -> Unit {
    override fun invoke(state: Int, view: TaskItemView) {
        val activity = fragment.activity ?: return
        if (state != 3) fragment.playTaskVideo(activity, task, 11)
    }
}

/** The watch-a-video task: status 1 plays its video (request code 1), 2 claims. */
class Task53ClickListener(private val task: CoinTask, private val activity: Activity, private val fragment: MoneyFragment) :
    (Int, TaskItemView) -> Unit {
    override fun invoke(state: Int, view: TaskItemView) {
        when (state) {
            1 -> if (!activity.isFinishing) fragment.playTaskVideo(activity, task, 1)
            2 -> fragment.moneyModel().claim(task, "2")
        }
    }
}

/** The new-user dialog's open button: plays the money box video (request code 11). */
class NewUserDialogClickAction(private val task: CoinTask, private val activity: Activity, private val fragment: MoneyFragment) : () -> Unit {
    override fun invoke() {
        if (!activity.isFinishing) fragment.playTaskVideo(activity, task, 11)
    }
}

/** The new-user dialog closed: the sign-in it held back runs now. */
class NewUserDialogCloseAction(private val fragment: MoneyFragment, private val activity: Activity) : () -> Unit {
    override fun invoke() {
        if (!activity.isFinishing) fragment.signIn(activity)
    }
}

/** Video of the new-user money box watched: pay it and mark the box done. */
class NewUserTaskRewardCallback(private val fragment: MoneyFragment) : (TaskEvent) -> Unit {
    override fun invoke(event: TaskEvent) {
        fragment.moneyModel().finishAndClaim(event.source, "1")
        NewUserMoneyBoxManager.getInstance.spManager.putBoolean("task_is_done", true, false)
    }
}

/** Video of the watch-a-video task watched: pay it. */
class Task53RewardCallback(private val fragment: MoneyFragment) : (TaskEvent) -> Unit {
    override fun invoke(event: TaskEvent) {
        fragment.moneyModel().finishAndClaim(event.source, "2")
    }
}

/** Video of a limited-time task watched: it turns claimable, and its ball claims it. */
class TimeLimitRewardCallback(private val fragment: MoneyFragment) : (TaskEvent) -> Unit {
    override fun invoke(event: TaskEvent) {
        event.source.complete(fragment.moneyModel().moneyApi) {}
    }
}

/** Video of the sign-in double watched: pay today's award once more. */
class DailyDoubleRewardCallback(private val fragment: MoneyFragment) : (TaskEvent) -> Unit {
    override fun invoke(event: TaskEvent) {
        fragment.signInModel().claimDouble { amount ->
            fragment.moneyModel().rewardInfo.value = CoinRewardInfo("0", amount)
        }
    }
}
