package shared.cool.money

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import coolsdk.lib.money.net.result.Resource
import lib.money.CoolMoneyManager
import lib.money.task.TimeLimitTask
import com.nordelor.libcoolmoney.api.entity.Award
import lib.suite.money.task.CoinTask

/**
 * The app-wide coin task list and balance, loaded from the money server. Task objects are kept
 * across reloads (only their status changes), so observers of a task stay attached.
 */
class CoolMoneyViewModel : ViewModel() {
    val taskListResource = MutableLiveData<Resource<List<CoinTask>>>(Resource(0))
    val taskArray = MutableLiveData<SparseArray<CoinTask>>()
    val coinBalance = CoolMoneyManager.getInstance().coinBalance
    private val handler = Handler(Looper.getMainLooper())
    private val timer = Runnable { loadTasks() }

    /** The task list under the name the effect page reads. */
    val viewModel: MutableLiveData<Resource<List<CoinTask>>> get() = taskListResource

    /** Reloads the list; ignored while a load is running. */
    fun loadTasks() {
        if (taskListResource.value?.status == 1) return
        taskListResource.value = Resource(1)
        CoolMoneyManager.getInstance().api.call("/money/tasks") { data, e ->
            if (data == null) {
                taskListResource.value = Resource(e ?: IllegalStateException("no data"))
                return@call
            }
            coinBalance.value = data.get("balance").asDouble
            val array = taskArray.value ?: SparseArray()
            val list = data.getAsJsonArray("tasks").map { toTask(it.asJsonObject, array) }
            // Set before the resource, so its observers already find the tasks by type.
            taskArray.value = array
            taskListResource.value = Resource(2, list)
            restartTimer()
        }
    }

    private fun toTask(json: JsonObject, array: SparseArray<CoinTask>): CoinTask {
        val type = json.get("type").asInt
        val availableAt = json.get("availableAt")?.asLong
        val task = array.get(type) ?: run {
            val title = json.get("title").asString
            val desc = json.get("desc").asString
            val awards = json.getAsJsonArray("awards").map { Award(type, it.asString) }
            val created = if (availableAt != null) TimeLimitTask(type, title, desc, awards, availableAt)
            else CoinTask(type, title, desc, awards)
            array.put(type, created)
            created
        }
        if (task is TimeLimitTask && availableAt != null) task.availableAt = availableAt
        task.update(json.get("status").asInt, json.get("completed").asInt)
        return task
    }

    fun refreshCoins() = loadTasks()

    /** Reloads the balance and tasks after a claim. */
    fun loadUserInfo() = loadTasks()

    /**
     * Schedules a reload for the moment the first resting limited-time task becomes available
     * again; a previous schedule is dropped.
     */
    fun restartTimer() {
        handler.removeCallbacks(timer)
        val now = CoolMoneyManager.getInstance().getServerTime()
        val array = taskArray.value ?: return
        val next = (0 until array.size()).map { array.valueAt(it) }
            .filterIsInstance<TimeLimitTask>()
            .map { it.availableAt }
            .filter { it > now }
            .minOrNull() ?: return
        handler.postDelayed(timer, next - now)
    }

    fun getTask(type: Int): CoinTask? = taskArray.value?.get(type)

    fun findTask(type: Int): CoinTask? = getTask(type)

    override fun onCleared() {
        handler.removeCallbacks(timer)
    }
}
