/*
 * Gives the library's AbsTask the names that various pages use. Several properties are other names
 * for one value or one LiveData, so a write through one is seen through all. Awards go step first,
 * claim second: execute(repo, callback) finishes a step and then calls obtainReward, and the other
 * claim methods are routes into that pair.
 */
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
open class CoinTask(appContext: Context, activity: ActivityDetail?) : AbsTask(appContext, activity) {
    /** The task's reward video was played through (the page that showed it calls this). */
    open fun onRewardFinished() {}

    /** The text of the task's button in [phase] (its state). */
    open fun getButtonText(phase: Int): String = getStateText(phase)

    /**
     * type and id both read taskId; taskKey is its text form.
     */
    val type: Int get() = taskId
    val id: Int get() = taskId
    val title: String get() = taskName
    /**
     * status and stateLiveData return the same LiveData, stateData.
     */
    val status: MutableLiveData<Int> get() = stateData
    /**
     * completedTimes, progress, progressLiveData and usedChances all return obtainCountData, so
     * they always agree.
     */
    val completedTimes: MutableLiveData<Int> get() = obtainCountData
    val stateLiveData: MutableLiveData<Int> get() = stateData

    /** The day's awards of the task (the game's cards or red packets), and those taken so far. */
    val total: Int get() = maxObtainCount
    /**
     * The same cap as total.
     */
    val chances: Int get() = maxObtainCount
    val progress: MutableLiveData<Int> get() = obtainCountData
    val progressLiveData: MutableLiveData<Int> get() = obtainCountData
    val usedChances: MutableLiveData<Int> get() = obtainCountData

    /** What the task asks for, as its page reads it (the videos to watch): its steps to an award. */
    val value: String? get() = maxProgress.toString()

    /** What the task reports as its result (its progress, for the pages that follow it). */
    val resultLiveData = MutableLiveData<Map<String, String>>()
    val taskKey: String get() = taskIdString

    /** The task's step, done where the task is done (a video watched, a card played). */
    open fun start() = finishStep(this)

    /** An entrance of the task tapped: its step done. */
    fun execute() = start()

    /** Reports where the task's ad shows; a plain coin task shows none. */
    open fun reportPosition() {}

    /** The task's video watched through: its step done and its state again. */
    fun refresh() = finishStep(this)
    /**
     * Only updateState; no step is finished.
     */
    fun update() = updateState()

    /** The award shown to the user (a scratched red packet) settles the step it was shown for. */
    fun settle() = start()

    /**
     * The step after the task's video or its action in the app: one step done, then its award
     * requested. With no award left today the callback gets a 10014 refusal at once.
     */
    fun execute(repo: MoneyRepository?, callback: (ClaimResult?, Throwable?) -> Unit) {
        // The step is finished before the claim is made, whatever the claim's outcome.
        finishStep(this)
        // When obtainReward gives null, the callback runs at once with a 10014 error; otherwise
        // the answer comes through the callback handed to obtainReward.
        obtainReward(repo, callback) ?: callback(null, LotteryApiException(10014, "no award left today"))
    }

    /** Takes the award of the task's done step. */
    fun shareTo(repo: MoneyRepository?, callback: ((ClaimResult?, Throwable?) -> Unit)?) = obtainReward(repo, callback)

    /**
     * The same flow as execute(repo, callback). parseAward below rebuilds an award with this
     * task's doubleTaskId, or 0 when the task has no award of that id.
     */
    fun requestAward(repo: MoneyRepository?, observer: (ClaimResult?, Throwable?) -> Unit) = execute(repo, observer)

    /** This task's own award of the same id as [award], or null when it pays none. */
    fun resolve(award: Award): Award? = findAward(this, award)

    /** The award just paid, with the task that doubles it as this task's own award names it. */
    fun parseAward(award: Award): Award = Award(award.id, award.content, resolve(award)?.doubleTaskId ?: 0)
}
