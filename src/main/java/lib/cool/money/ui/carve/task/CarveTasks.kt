/*
 * Thin subclasses that give each carve-up task its own class, so code can tell the rounds apart by
 * type; all their behaviour comes from CoinTask.
 */
package lib.cool.money.ui.carve.task

import android.content.Context
import com.nordelor.libcoolmoney.api.entity.ActivityDetail
import com.nordelor.libcoolmoney.task.AbsTask
import lib.suite.money.task.CoinTask

// The carve-up cash page's tasks: its two draws (98 the first round, 96 the second), the sign-up
// (97) and the refresh of the rounds (95).

class FirstLotteryTask(appContext: Context, activity: ActivityDetail) : CoinTask(appContext, activity)

class SecondLotteryTask(appContext: Context, activity: ActivityDetail) : CoinTask(appContext, activity)

class SignUpTask(appContext: Context, activity: ActivityDetail) : CoinTask(appContext, activity) {
    /**
     * Exposes the library's static step completion as a call on the sign-up task itself.
     */
    fun finishStep() = AbsTask.finishStep(this)
}

class RefreshTask(appContext: Context, activity: ActivityDetail) : CoinTask(appContext, activity)
