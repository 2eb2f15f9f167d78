package lib.suite.money.task

import androidx.lifecycle.MutableLiveData
import lib.money.CoolMoneyManager
import lib.money.MoneyApi
import com.nordelor.libcoolmoney.data.repo.QuaveRixRepo

/** One award of a coin task; content is the coin amount as text. */
class Award(val content: String?)

/** The server's answer to a claim: the awards just paid. */
class ClaimResult(val awards: List<Award>) {
    val firstAward: Award? get() = awards.firstOrNull()
}

/**
 * A coin task of the money server, keyed by its type. status: 1 to do, 2 claimable, 3 done;
 * completedTimes counts the claims made.
 */
open class CoinTask(val type: Int, val title: String, val desc: String, val awards: List<Award>?) {
    val id: Int get() = type
    val status = MutableLiveData(1)
    val completedTimes = MutableLiveData(0)
    private var requesting = false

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
            callback(ClaimResult(data.getAsJsonArray("awards").map { Award(it.asString) }), null)
        }
    }

    /** Reports the task done, then claims its award: the step after a watched reward video. */
    fun execute(repo: QuaveRixRepo, callback: (ClaimResult?, Throwable?) -> Unit) {
        complete(repo.api) { e ->
            if (e != null && status.value != 2) callback(null, e) else claimReward(repo.api, callback)
        }
    }

    fun update(newStatus: Int, completed: Int) {
        if (status.value != newStatus) status.value = newStatus
        if (completedTimes.value != completed) completedTimes.value = completed
    }
}
