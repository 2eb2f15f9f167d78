package lib.suite.money.task

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.nordelor.libcoolmoney.api.entity.ActivityDetail
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.api.exception.LotteryApiException
import com.nordelor.libcoolmoney.task.AbsTask
import core.lib.money.data.repo.MoneyRepository

/** One award of a coin task; content is the coin amount as text. */
typealias Award = com.nordelor.libcoolmoney.api.entity.Award

/** The server's answer to an award request: the awards just paid. */
typealias ClaimResult = ActivityResult

/**
 * A coin task of the money library, keyed by its type (the activity's task id). status (the
 * task's state): 1 to do, 2 claimable, 3 done; completedTimes counts today's awards.
 */
open class CoinTask(appContext: Context, activity: ActivityDetail) : AbsTask(appContext, activity) {
    val type: Int get() = taskId
    val id: Int get() = taskId
    val title: String get() = taskName
    val status: MutableLiveData<Int> get() = stateData
    val completedTimes: MutableLiveData<Int> get() = obtainCountData

    /**
     * The step after the task's video or its action in the app: one step done, then its award
     * requested. With no award left today the callback gets a 10014 refusal at once.
     */
    fun execute(repo: MoneyRepository?, callback: (ClaimResult?, Throwable?) -> Unit) {
        finishStep(this)
        obtainReward(repo, callback) ?: callback(null, LotteryApiException(10014, "no award left today"))
    }

    fun requestAward(repo: MoneyRepository?, observer: (ClaimResult?, Throwable?) -> Unit) = execute(repo, observer)

    /** This task's own award of the same id as [award], or null when it pays none. */
    fun resolve(award: Award): Award? = findAward(this, award)
}
