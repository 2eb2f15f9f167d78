package lib.suite.money.task

import androidx.lifecycle.MutableLiveData
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.task.AbsTask
import core.lib.money.data.repo.MoneyRepository
import lib.money.CoolMoneyManager
import lib.money.MoneyApi

/** One award of a coin task; content is the coin amount as text. */
typealias Award = com.nordelor.libcoolmoney.api.entity.Award

/** The server's answer to a claim: the awards just paid. */
typealias ClaimResult = ActivityResult

/**
 * A coin task of the money server, keyed by its type. status (the task's state): 1 to do,
 * 2 claimable, 3 done; completedTimes (its claim count) counts the claims made.
 */
open class CoinTask(val type: Int, val title: String, desc: String, awards: List<Award>?) :
    AbsTask(CoolMoneyManager.getInstance().appContext, null) {
    val id: Int get() = type
    val status: MutableLiveData<Int> get() = stateData
    val completedTimes: MutableLiveData<Int> get() = obtainCountData

    init {
        taskId = type
        activityId = type
        taskIdString = type.toString()
        taskName = title
        nameData.value = title
        this.desc = desc
        descData.value = desc
        this.awards = awards
    }

    /** Reports the task as done on the server, which makes it claimable (status 2). */
    fun complete(api: MoneyApi, callback: (Throwable?) -> Unit) {
        api.call("/money/task/complete", mapOf("type" to type.toString())) { data, e ->
            if (data != null) update(data.get("status").asInt, data.get("completed").asInt)
            callback(e)
        }
    }

    /**
     * Claims the award of a claimable task. Only one claim is pending at a time; a second call
     * while one is in flight is ignored. The status and count are updated before the callback.
     */
    fun claimReward(api: MoneyApi, callback: (ClaimResult?, Throwable?) -> Unit) {
        if (requesting) return
        requesting = true
        api.call("/money/task/claim", mapOf("type" to type.toString())) { data, e ->
            requesting = false
            if (data == null) {
                callback(null, e)
                return@call
            }
            update(data.get("status").asInt, data.get("completed").asInt)
            CoolMoneyManager.getInstance().coinBalance.value = data.get("balance").asDouble
            callback(ClaimResult(data.getAsJsonArray("awards").map { Award(type, it.asString) }), null)
        }
    }

    /** Reports the task done, then claims its award: the step after a watched reward video. */
    fun execute(repo: MoneyRepository, callback: (ClaimResult?, Throwable?) -> Unit) {
        complete(repo.api) { e ->
            if (e != null && status.value != 2) callback(null, e) else claimReward(repo.api, callback)
        }
    }

    /** Pays the task's award for the action just done in the app (or its video): done, then claimed. */
    fun requestAward(repo: MoneyRepository?, observer: (ClaimResult?, Throwable?) -> Unit) {
        execute(repo ?: return, observer)
    }

    /** This task's own award of the same id as [award], or null when it pays none. */
    fun resolve(award: Award): Award? = AbsTask.findAward(this, award)

    fun update(newStatus: Int, completed: Int) {
        if (status.value != newStatus) status.value = newStatus
        if (completedTimes.value != completed) completedTimes.value = completed
    }
}
