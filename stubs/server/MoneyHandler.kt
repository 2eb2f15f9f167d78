// Stand-in for the maker's coin server (tasks, coin balance, daily sign-in, withdraw, feedback): the money
// endpoints of the loopback server. It keeps one user's state in memory and answers every
// request from that state; day changes and cool-downs follow the local clock.
package server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MoneyHandler(private val clock: () -> Long = System::currentTimeMillis) {

    private class Task(
        val type: Int, val title: String, val desc: String, val award: Int,
        val maxPerDay: Int, val coolDownMs: Long = 0
    ) {
        var status = 1
        var completed = 0
        var availableAt = 0L
    }

    private class Failure(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val signInAwards = listOf(100, 150, 200, 250, 300, 400, 1000)
    private val tasks = linkedMapOf<Int, Task>()
    private var balance = 0.0
    private var day = ""
    private var signedDays = 0
    private var lastSignDay = ""
    private var doubled = false
    private val withdrawals = mutableListOf<Int>()
    private var statistics = 0
    private val feedback = mutableListOf<String>()

    init {
        listOf(
            Task(50, "新人红包", "看一段视频，领取新人红包", 3000, 1),
            Task(53, "看视频赚金币", "看完一段视频即可领取", 200, 5),
            Task(54, "签到翻倍", "看视频让今天的签到奖励翻倍", 0, 1),
            Task(18, "使用特效", "用任意特效拍一张照片", 100, 1),
            Task(22, "设置壁纸", "设置一张动态壁纸", 100, 1),
            Task(70, "保存图片", "保存一张特效图片", 100, 1),
            Task(71, "保存图片翻倍", "看视频让保存图片的奖励翻倍", 100, 1),
            Task(72, "连续签到7天", "连续签到7天，解锁全部特效", 1000, 1),
            Task(67, "限时奖励", "看视频领取", 50, Int.MAX_VALUE, 30 * 60_000L),
            Task(68, "限时奖励", "看视频领取", 80, Int.MAX_VALUE, 60 * 60_000L),
            Task(69, "限时奖励", "看视频领取", 100, Int.MAX_VALUE, 120 * 60_000L)
        ).forEach { tasks[it.type] = it }
        // the money box and the seven-day task are paid once ever; the seven-day one by sign-in
        tasks.getValue(72).status = 0
    }

    /** Answers one request to a /money/... path with its form parameters, as JSON. */
    @Synchronized
    fun handle(path: String, params: Map<String, String>): String = try {
        rollDay()
        gson.toJson(mapOf("code" to 0, "data" to answer(path, params)))
    } catch (e: Failure) {
        gson.toJson(mapOf("code" to e.code, "msg" to e.message))
    }

    /** The loopback server's handler for /money/: form fields of a POST body and the query together. */
    fun serve(ex: HttpExchange) {
        val params = LoopbackServer.query(ex).toMutableMap()
        LoopbackServer.body(ex).split('&').filter { it.isNotEmpty() }.forEach {
            val key = it.substringBefore('=')
            params[URLDecoder.decode(key, "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        LoopbackServer.reply(ex, 200, handle(ex.requestURI.path, params))
    }

    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(clock()))

    private fun yesterday() = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(clock() - 24 * 3600_000L))

    /** A new day resets the daily tasks (not the money box, the seven-day one or cool-downs). */
    private fun rollDay() {
        val today = today()
        if (today == day) return
        day = today
        tasks.values.filter { it.type != 50 && it.type != 72 && it.coolDownMs == 0L }.forEach {
            it.completed = 0
            it.status = 1
        }
    }

    private fun task(params: Map<String, String>): Task =
        tasks[params["type"]?.toIntOrNull()] ?: throw Failure(10001, "no such task")

    private fun taskJson(task: Task): Map<String, Any> {
        if (task.coolDownMs > 0 && task.status == 3 && task.availableAt <= clock()) task.status = 1
        val json = linkedMapOf<String, Any>(
            "type" to task.type, "title" to task.title, "desc" to task.desc,
            "awards" to listOf(task.award.toString()), "status" to maxOf(task.status, 1), "completed" to task.completed
        )
        if (task.coolDownMs > 0) json["availableAt"] = task.availableAt
        return json
    }

    private fun record(): Map<String, Any> = mapOf(
        "signedDays" to signedDays, "signedToday" to (lastSignDay == day),
        "awards" to signInAwards.map { it.toString() }
    )

    private fun answer(path: String, params: Map<String, String>): Any = when (path) {
        "/money/time" -> mapOf("time" to clock())
        "/money/tasks" -> mapOf("balance" to balance, "tasks" to tasks.values.map { taskJson(it) })
        "/money/task/complete" -> {
            val task = task(params)
            if (task.status == 0) throw Failure(10002, "task not open")
            if (task.status == 1 && (task.coolDownMs == 0L || task.availableAt <= clock())) task.status = 2
            taskJson(task)
        }
        "/money/task/claim" -> {
            val task = task(params)
            if (task.status != 2) throw Failure(10014, "nothing to claim")
            balance += task.award
            task.completed++
            task.status = if (task.coolDownMs > 0 || task.completed >= task.maxPerDay) 3 else 1
            if (task.coolDownMs > 0) task.availableAt = clock() + task.coolDownMs
            taskJson(task) + mapOf("awards" to listOf(task.award.toString()), "balance" to balance)
        }
        "/money/signin/record" -> record()
        "/money/signin" -> {
            if (lastSignDay == day) throw Failure(10014, "already signed today")
            if (lastSignDay != yesterday()) signedDays = 0
            signedDays++
            lastSignDay = day
            doubled = false
            val award = signInAwards[minOf(signedDays, 7) - 1]
            balance += award
            val unlock = tasks.getValue(72)
            if (signedDays >= 7 && unlock.status == 0) unlock.status = 2
            mapOf("award" to award.toString(), "balance" to balance, "record" to record())
        }
        "/money/signin/double" -> {
            if (lastSignDay != day || doubled) throw Failure(10014, "nothing to double")
            doubled = true
            val award = signInAwards[minOf(signedDays, 7) - 1]
            balance += award
            mapOf("award" to award.toString(), "balance" to balance)
        }
        "/money/balance" -> mapOf("balance" to balance, "withdrawals" to withdrawals)
        "/money/withdraw" -> {
            // amount in fen; 10000 coins make one yuan
            val amount = params["amount"]?.toIntOrNull() ?: throw Failure(10003, "no amount")
            val coins = amount * 100.0
            if (amount <= 0 || coins > balance) throw Failure(10004, "not enough coins")
            balance -= coins
            withdrawals.add(amount)
            mapOf("balance" to balance, "withdrawals" to withdrawals)
        }
        "/money/feedback" -> {
            feedback.add((params["content"] ?: "") + " / " + (params["contact"] ?: ""))
            mapOf("count" to feedback.size)
        }
        "/money/statistic" -> {
            statistics++
            mapOf("count" to statistics)
        }
        else -> throw Failure(404, "unknown path $path")
    }
}
