// Stand-in for the maker's coin server (the money library's /api/v3/ requests): the activity list
// (coin tasks, sign-in days and the library's config), award requests, each user's coins, and the
// sign-in record; also withdraw and feedback, and the reward games: scratch cards (a card drawn per
// play, its double), the red-packet page's tasks (cash) and the carve-up cash draws. Each user (the
// X-User-Id header) keeps coins, cash, the awards taken per activity and day, sign-in days and the
// last card scratched; days and rests follow the server clock.
package server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MoneyHandler(var clock: () -> Long = System::currentTimeMillis) {

    /** One activity of the list: taskId tells the client which task it is; id is what an award request names. */
    class Activity(
        val taskId: Int, val name: String, val desc: String, val coin: Int, val maxPerDay: Int,
        val maxProgress: Int = 1, val restMinutes: Int = 0, val once: Boolean = false,
        /** Cash (yuan) the award pays instead of coins (the red packets). */
        val cash: Double = 0.0, val doubleTaskId: Int = 0
    ) {
        val id get() = 1000 + taskId
    }

    class User {
        var points = 0.0
        var cash = 0.0
        var signDays = 0
        var lastSignDay = ""
        /** Activity id to the times its awards were taken. */
        val taken = HashMap<Int, MutableList<Long>>()
        val withdrawals = mutableListOf<Int>()
        /** The coins of the last scratch card, until its double is paid. */
        var lastScratch = 0
    }

    private class Failure(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val random = java.util.Random()
    /** The coins a scratch card can hold. */
    val scratchPrizes = listOf(10, 20, 50, 100, 200)
    val users = HashMap<String, User>()
    val feedback = mutableListOf<String>()
    val activities: List<Activity> = listOf(
        Activity(50, "新人红包", "看一段视频，领取新人红包", 3000, 1, once = true),
        Activity(53, "看视频赚金币", "看完一段视频即可领取", 200, 5),
        Activity(54, "签到翻倍", "看视频让今天的签到奖励翻倍", 0, 1),
        Activity(18, "刮刮卡", "每天5张卡，刮开即得金币", 200, 5, doubleTaskId = 19),
        Activity(19, "刮刮卡翻倍", "看视频让刮到的金币翻倍", 200, 5),
        Activity(22, "设置壁纸", "设置一张动态壁纸", 100, 1),
        Activity(70, "保存图片", "保存一张特效图片", 100, 1),
        Activity(71, "保存图片翻倍", "看视频让保存图片的奖励翻倍", 100, 1),
        Activity(72, "连续签到7天", "连续签到7天，解锁全部特效", 1000, 1, maxProgress = 7, once = true),
        Activity(67, "限时奖励", "看视频领取", 50, 6, restMinutes = 30),
        Activity(68, "限时奖励", "看视频领取", 80, 6, restMinutes = 60),
        Activity(69, "限时奖励", "看视频领取", 100, 6, restMinutes = 120)
    ) + listOf(
        // the red-packet page's tasks, a level each (the n-th red packet of the day)
        Activity(117, "看视频领红包", "在视频页看3段视频", 0, 1, maxProgress = 3, cash = 0.30),
        Activity(118, "看视频领红包", "在视频页看3段视频", 0, 1, maxProgress = 3, cash = 0.20),
        Activity(119, "看视频领红包", "在视频页看3段视频", 0, 1, maxProgress = 3, cash = 0.10),
        Activity(123, "看激励视频领红包", "看完一段视频", 0, 3, cash = 0.30),
        Activity(124, "看激励视频领红包", "看完一段视频", 0, 3, cash = 0.20),
        Activity(125, "看激励视频领红包", "看完一段视频", 0, 3, cash = 0.10),
        Activity(129, "刮红包", "刮开一张红包卡", 0, 1, cash = 0.50),
        Activity(130, "刮红包", "刮开一张红包卡", 0, 1, cash = 0.30),
        Activity(131, "刮红包", "刮开一张红包卡", 0, 1, cash = 0.10),
        Activity(135, "翻牌领红包", "翻开一张红包牌", 0, 2, cash = 0.40),
        Activity(136, "翻牌领红包", "翻开一张红包牌", 0, 2, cash = 0.20),
        Activity(137, "翻牌领红包", "翻开一张红包牌", 0, 2, cash = 0.10),
        // carve-up cash: the rounds' refresh and sign-up, and their draws (a share of the pot)
        Activity(95, "瓜分现金刷新", "刷新瓜分现金", 0, 1),
        Activity(96, "瓜分现金第二轮", "第二轮开奖", 0, 1),
        Activity(97, "瓜分现金报名", "报名瓜分现金", 0, 1),
        Activity(98, "瓜分现金第一轮", "第一轮开奖", 0, 1)
    ) + listOf(100, 150, 200, 250, 300, 400, 1000, 1000).mapIndexed { i, coin ->
        // 31..37 are the days of a seven-day run, 38 every day after it
        Activity(31 + i, "第${i + 1}天签到", "每日签到领金币", coin, 1)
    }

    /** Answers one request under /api/v3/ of the user [userId], as JSON {code, msg, data}. */
    @Synchronized
    fun handle(path: String, userId: String, params: Map<String, String>): String = try {
        val user = users.getOrPut(userId) { User() }
        gson.toJson(mapOf("code" to 0, "data" to answer(path.removePrefix("/api/v3"), user, params)))
    } catch (e: Failure) {
        gson.toJson(mapOf("code" to e.code, "msg" to e.message))
    }

    /** The loopback server's handler: form fields of a POST body and the query together. */
    fun serve(ex: HttpExchange) {
        val params = LoopbackServer.query(ex).toMutableMap()
        LoopbackServer.body(ex).split('&').filter { it.isNotEmpty() }.forEach {
            params[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val userId = ex.requestHeaders.getFirst("X-User-Id") ?: params["user_id"] ?: ""
        LoopbackServer.reply(ex, 200, handle(ex.requestURI.path, userId, params))
    }

    // The goods (cash amounts) and what each user withdraws and redeems of them.

    /** A good: its price (coins for redeem way 1, the withdraw page's; cash for the others) and its rules. */
    class Good(val id: Int, val name: String, val price: Double, val redeemWay: Int, val extra: Map<String, Int> = emptyMap())

    /** A user's account (the first one bound) and the withdrawals and redeems made, newest last. */
    class Wallet {
        var name = ""
        var account = ""
        var accountType = 0
        val history = mutableListOf<Map<String, String>>()
        /** Good id to the times it was taken. */
        val taken = HashMap<Int, Int>()
    }

    val goods = listOf(
        Good(1, "0.3元", 3000.0, 1, mapOf("limit_times" to 1)),
        Good(2, "1元", 10000.0, 1, mapOf("task_num" to 2)),
        Good(3, "5元", 50000.0, 1, mapOf("Interval_time" to 3)),
        Good(4, "20元", 200000.0, 1, mapOf("account_balance" to 30)),
        // the red packets' cash, redeemed on the red-packet page
        Good(5, "30元", 30.0, 4)
    )
    val wallets = HashMap<User, Wallet>()
    /** Each account to the real name it was first bound with (by any user). */
    val accountNames = HashMap<String, String>()

    /**
     * The goods list, a user's account and history, and a withdrawal or redeem of a good: refused
     * (nothing changes) without an account (10021), when the account is bound to another name
     * (10022), past the good's limit (10023) or without enough coins or cash (10004).
     */
    private fun withdrawAnswer(path: String, u: User, params: Map<String, String>): Any {
        val w = wallets.getOrPut(u) { Wallet() }
        if (path == "/goods") return goods.map { mapOf("id" to it.id, "name" to it.name, "price" to it.price.toBigDecimal().stripTrailingZeros().toPlainString(), "redeem_way" to it.redeemWay, "extra" to it.extra) }
        if (path == "/withdraw/info") return mapOf("name" to w.name, "account" to w.account, "account_type" to w.accountType, "history" to w.history.reversed())
        val good = goods.firstOrNull { it.id.toString() == params["goods_id"] } ?: throw Failure(10001, "no such goods")
        val name = params["name"].orEmpty()
        val account = params["account"].orEmpty()
        if (name.isEmpty() || account.isEmpty()) throw Failure(10021, "请先绑定提现账户")
        if (accountNames[account]?.let { it != name } == true) throw Failure(10022, "实名认证失败：姓名与支付宝账户不符")
        if ((w.taken[good.id] ?: 0) >= (good.extra["limit_times"] ?: Int.MAX_VALUE)) throw Failure(10023, "已达提现次数上限")
        if (good.redeemWay == 1) {
            if (u.points < good.price) throw Failure(10004, "金币不足")
            u.points -= good.price
            u.withdrawals.add((good.price / 100).toInt())
        } else {
            if (u.cash < good.price) throw Failure(10004, "现金不足")
            u.cash -= good.price
        }
        w.taken[good.id] = (w.taken[good.id] ?: 0) + 1
        accountNames[account] = name
        if (w.account.isEmpty()) {
            w.name = name
            w.account = account
            w.accountType = params["account_type"]?.toIntOrNull() ?: 1
        }
        w.history.add(mapOf(
            "mode" to "支付宝", "id" to String.format(Locale.US, "W%s%04d", today(), w.history.size + 1),
            "time" to SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(clock())), "amount" to good.name
        ))
        return mapOf("points" to u.points, "cash" to u.cash)
    }

    private fun day(time: Long) = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(time))

    private fun today() = day(clock())

    private fun activityJson(a: Activity): Map<String, Any> = mapOf(
        "id" to a.id, "name" to a.name, "max_lottery_count_per_day" to a.maxPerDay,
        "awards" to listOf(mapOf("id" to a.id, "content" to content(a), "doubleTaskId" to a.doubleTaskId)),
        "extra" to mapOf(
            "taskId" to a.taskId, "coin" to content(a), "desc" to a.desc,
            "max_progress" to a.maxProgress, "rest_minutes" to a.restMinutes
        )
    )

    private fun content(a: Activity) = if (a.cash > 0) String.format(Locale.US, "%.2f", a.cash) else a.coin.toString()

    /** The entry without a task: the ad ids, settings and withdraw options of the library. */
    private fun configJson(): Map<String, Any> = mapOf(
        "id" to 1, "name" to "config", "max_lottery_count_per_day" to 0,
        "extra" to mapOf(
            "taskId" to 0,
            "ad_ids" to mapOf("reward_video" to 8039, "sign_in_feed" to 9131, "red_packet_video" to 9006),
            "settings" to mapOf("sign_in" to mapOf("days" to "7"), "red_packet" to mapOf("redeem_amount" to "30")),
            "withdraw_config" to mapOf("30" to mapOf("coins" to "3000"), "100" to mapOf("coins" to "10000"), "500" to mapOf("coins" to "50000"))
        )
    )

    private fun userJson(u: User): Map<String, Any> = mapOf("points" to u.points, "cash" to u.cash, "currency" to "元", "withdrawals" to u.withdrawals)

    /** Consecutive days signed, as of today: a run ends when yesterday was not signed. */
    private fun signRecord(u: User): Map<String, Any> {
        val signedToday = u.lastSignDay == today()
        val running = signedToday || u.lastSignDay == day(clock() - 24 * 3600_000L)
        return mapOf("sign_days" to if (running) u.signDays else 0, "signed_today" to signedToday)
    }

    private fun answer(path: String, u: User, params: Map<String, String>): Any = when (path) {
        "/time" -> mapOf("time" to clock())
        "/lottery" -> activities.map { activityJson(it) } + configJson()
        "/user" -> userJson(u)
        "/sign_in" -> signRecord(u)
        "/lottery/award" -> {
            val a = activities.firstOrNull { it.id.toString() == params["activity_id"] }
                ?: throw Failure(10001, "no such activity")
            val paid = award(a, u)
            u.taken.getOrPut(a.id) { mutableListOf() }.add(clock())
            val content = if (paid is Double) {
                u.cash += paid
                String.format(Locale.US, "%.2f", paid)
            } else {
                u.points += paid.toInt()
                paid.toString()
            }
            mapOf("awards" to listOf(mapOf("id" to a.id, "content" to content)))
        }
        "/withdraw" -> {
            withdrawAnswer(path, u, params)
        }
        "/goods", "/withdraw/info", "/redeem" -> withdrawAnswer(path, u, params)
        "/feedback" -> {
            feedback.add((params["content"] ?: "") + " / " + (params["contact"] ?: ""))
            mapOf("count" to feedback.size)
        }
        else -> throw Failure(404, "unknown path $path")
    }

    /**
     * What an award of [a] pays [u] now (coins, or cash as a Double), or the refusal: 10014 when
     * nothing is left to take.
     */
    private fun award(a: Activity, u: User): Number {
        val times = u.taken[a.id].orEmpty()
        val today = times.filter { day(it) == today() }
        if (today.size >= a.maxPerDay || (a.once && times.isNotEmpty())) throw Failure(10014, "already taken")
        if (a.restMinutes > 0 && today.isNotEmpty() && clock() - today.last() < a.restMinutes * 60_000L) {
            throw Failure(10016, "not yet")
        }
        val record = signRecord(u)
        val days = record["sign_days"] as Int
        return when (a.taskId) {
            in 31..38 -> {
                if (record["signed_today"] == true) throw Failure(10014, "already signed today")
                if (a.taskId != 31 + minOf(days, 7)) throw Failure(10015, "not the day to sign")
                u.signDays = days + 1
                u.lastSignDay = today()
                a.coin
            }
            // the double of today's sign-in award
            54 -> if (record["signed_today"] == true) activities.first { it.taskId == 31 + minOf(days, 8) - 1 }.coin
            else throw Failure(10017, "not signed today")
            72 -> if (days >= 7) a.coin else throw Failure(10018, "not seven days yet")
            // a card drawn for this play; its double pays the last card again, once
            18 -> scratchPrizes[random.nextInt(scratchPrizes.size)].also { u.lastScratch = it }
            19 -> if (u.lastScratch > 0) u.lastScratch.also { u.lastScratch = 0 } else throw Failure(10019, "no card to double")
            // a share of the round's pot
            96, 98 -> (10 + random.nextInt(191)) / 100.0
            else -> if (a.cash > 0) a.cash else a.coin
        }
    }
}
