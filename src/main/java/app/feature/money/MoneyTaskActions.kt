/*
 * The money page's click and reward handlers, each a small class bound to a MoneyFragment. Task
 * rows pass their state to the click handlers, which claim through MoneyViewModel, open another
 * page, or play a reward video with a request code. The reward callbacks then act on the task
 * carried by the returned TaskEvent. ViewModelProvider(this) returns the same fragment-scoped
 * instances on every call, so all these handlers share the page's state.
 */
package app.feature.money

import android.app.Activity
import android.content.Intent
import scratch.ScratchActivity
import androidx.lifecycle.ViewModelProvider
import ad.video.RewardVideoLoader
import com.nordelor.libcoolmoney.event.TaskEvent
import com.nordelor.libcoolmoney.task.AbsTask
import com.nordelor.libcoolmoney.widget.TaskItemView
import com.syrovio.xeffect.ui.main.SyrovioMainActivity
import com.syrovio.xeffect.ui.wallpaper.choose.SyrovioChooseWallpaperActivity
import common.app.base.ad.AdSwitch
import lib.ad.manager.AdSwitchHolder
import lib.suite.money.task.CoinTask
import quaverix.withdraw.ui.NewUserMoneyBoxManager

// The money page's task rows, dialogs and video results. The page's view models are scoped to
// the fragment, so each action reads the same instances through it.

private fun MoneyFragment.moneyModel() = ViewModelProvider(this).get(MoneyViewModel::class.java)

/**
 * Same scope as moneyModel: one SignInViewModel per fragment, created on first use.
 */
private fun MoneyFragment.signInModel() = ViewModelProvider(this).get(SignInViewModel::class.java)

/** Plays the reward video of a task; requestCode comes back in the TaskEvent of a full play. */
private fun MoneyFragment.playTaskVideo(activity: Activity, task: CoinTask, requestCode: Int) {
    // The ad module id is read at each play, so a changed switch applies to the next video.
    val adId = AdSwitchHolder.adSwitchMgr.getAdModuleId(AdSwitch.INDEX_MONEY_REWARD_AD)
    // autoShow plays the video once it loads. moneyModel().loadStatus receives the load state the
    // page reflects.
    RewardVideoLoader(activity, task, 8039, adId, autoShow = true).load(activity, moneyModel().loadStatus, requestCode)
}

/** Claimable tasks first, then those to do, then the done ones; by type within each. */
class TaskComparator : Comparator<CoinTask> {
    /**
     * Example: a claimable task (2) ranks 0, a task to do (1) ranks 1, and any other status ranks
     * 2.
     */
    private fun rank(task: CoinTask) = when (task.status.value) {
        2 -> 0
        1 -> 1
        else -> 2
    }

    /**
     * Tasks with equal rank are ordered by type, ascending.
     */
    override fun compare(a: CoinTask, b: CoinTask): Int =
        compareValuesBy(a, b, { rank(it) }, { it.type })
}

/**
 * A task done elsewhere in the app (using an effect, setting a wallpaper, saving a picture):
 * status 2 takes its award, status 1 opens the page where it is done.
 */
open class ClaimOrOpenClickListener(private val fragment: MoneyFragment, private val open: (Activity) -> Unit) :
    (Int, TaskItemView) -> Unit {
    /**
     * Any state other than 1 or 2 does nothing. Example: a task of type 22 claims with entrance
     * "22".
     */
    override fun invoke(state: Int, view: TaskItemView) {
        val task = view.task as? CoinTask ?: return
        when (state) {
            2 -> fragment.moneyModel().claim(task, task.type.toString())
            // open runs only while the fragment has an activity.
            1 -> fragment.activity?.let(open)
        }
    }
}

/** The scratch cards: the scratch page. */
class Task18ClickListener(fragment: MoneyFragment) :
    ClaimOrOpenClickListener(fragment, { it.startActivity(Intent(it, ScratchActivity::class.java)) })

/** Set a live wallpaper: the wallpaper page. */
class Task22ClickListener(fragment: MoneyFragment) :
    ClaimOrOpenClickListener(fragment, { SyrovioChooseWallpaperActivity.start(it, "2") })

/** Save an effect picture: the effects tab. */
class Task70ClickListener(fragment: MoneyFragment) :
    ClaimOrOpenClickListener(fragment, { (it as? SyrovioMainActivity)?.selectTab(0) })

/** Seven days signed in a row: status 1 signs today in (when not yet), 2 takes the award. */
class UnlockTaskClickListener(private val fragment: MoneyFragment) :
    ClaimOrOpenClickListener(fragment, { fragment.signInModel().signIn(it, fragment.moneyModel().loadStatus) })

/** The new-user money box: its video (request code 11) pays it. */
class NewUserTaskClickListener(private val task: CoinTask, private val fragment: MoneyFragment) : (Int, TaskItemView) -> Unit {
    override fun invoke(state: Int, view: TaskItemView) {
        val activity = fragment.activity ?: return
        // State 3 does nothing. Every other state plays the box video with code 11, the same code
        // the new-user dialog's open button uses.
        if (state != 3) fragment.playTaskVideo(activity, task, 11)
    }
}

/** The watch-a-video task: status 1 plays its video (request code 1), 2 takes the award. */
class Task53ClickListener(private val task: CoinTask, private val activity: Activity, private val fragment: MoneyFragment) :
    (Int, TaskItemView) -> Unit {
    override fun invoke(state: Int, view: TaskItemView) {
        when (state) {
            // A finishing activity starts no video, while a claim at state 2 goes ahead without
            // checking the activity.
            1 -> if (!activity.isFinishing) fragment.playTaskVideo(activity, task, 1)
            2 -> fragment.moneyModel().claim(task, "2")
        }
    }
}

/** The new-user dialog's open button: plays the money box video (request code 11). */
class NewUserDialogClickAction(private val task: CoinTask, private val activity: Activity, private val fragment: MoneyFragment) : () -> Unit {
    override fun invoke() {
        // Same video and request code as the money box row, so both lead to the same reward
        // callback.
        if (!activity.isFinishing) fragment.playTaskVideo(activity, task, 11)
    }
}

/** The new-user dialog closed: the sign-in it held back comes now, as the sign-in dialog. */
class NewUserDialogCloseAction(private val fragment: MoneyFragment, private val activity: Activity) : () -> Unit {
    override fun invoke() {
        // Signs in only when today's sign-in has not been made yet. This keeps the dialog's close
        // from signing in twice on the same day.
        if (!activity.isFinishing && !fragment.signInModel().isSignedToday()) {
            fragment.signInModel().signIn(activity, fragment.moneyModel().loadStatus)
        }
    }
}

/** Video of the new-user money box watched: pay it, mark the box done and close its dialog. */
class NewUserTaskRewardCallback(private val fragment: MoneyFragment) : (TaskEvent) -> Unit {
    override fun invoke(event: TaskEvent) {
        // Pays with entrance "1", then stores "task_is_done" as true in NewUserMoneyBoxManager's
        // preferences.
        fragment.moneyModel().finishAndClaim(event.source, "1")
        NewUserMoneyBoxManager.getInstance.spManager.putBoolean("task_is_done", true, false)
        // signInDialog is cleared before onClose runs, so code reached from onClose finds no
        // dialog to handle again.
        fragment.signInDialog?.run {
            fragment.signInDialog = null
            onClose?.invoke()
            dismiss()
        }
    }
}

/** Video of the watch-a-video task watched: pay it. */
class Task53RewardCallback(private val fragment: MoneyFragment) : (TaskEvent) -> Unit {
    override fun invoke(event: TaskEvent) {
        // The view model pays the task and shows what it paid, or the failure.
        fragment.moneyModel().payVideoTask(event.source)
    }
}

/** Video of a limited-time task watched: its step is done, it turns claimable, and its ball takes it. */
class TimeLimitRewardCallback(private val fragment: MoneyFragment) : (TaskEvent) -> Unit {
    override fun invoke(event: TaskEvent) {
        // Only the task's step is finished here; nothing is claimed or shown from this callback.
        AbsTask.finishStep(event.source)
    }
}

/** Video of the sign-in double watched to the end: today's award once more. */
class DailyDoubleRewardCallback(private val fragment: MoneyFragment) : (TaskEvent) -> Unit {
    override fun invoke(event: TaskEvent) {
        // The sign-in model claims today's award again.
        fragment.signInModel().claimDouble()
    }
}
