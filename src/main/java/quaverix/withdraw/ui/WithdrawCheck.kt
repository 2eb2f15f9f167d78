/*
 * Decides whether a goods item can be withdrawn now. The result is a triple of allowed, message,
 * and a flag that is true only when coins are short. The checks run in order: coins against price,
 * balance/10000 against account_balance, elapsed days against Interval_time, then stored draws
 * against limit_times. The first failure returns.
 */
package quaverix.withdraw.ui

import com.nordelor.libcoolmoney.api.entity.Goods
import cool.base.prefs.PrefsStore
import quaverix.QuaveRixManager

/**
 * 判断此商品当前角标是否可提现
 */
internal fun checkWithdrawable(balance: Double, goods: Goods): Triple<Boolean, String, Boolean> {
    if(balance < goods.price!!.toDouble()) {
        return Triple(false, "金币不足", true)
    }
    val accountRequirement = (goods.extra?.get("account_balance") ?: 0.0) as Double
    // Example: a balance of 25000 gives 2.5, so account_balance 3.0 fails with "3".
    if(balance / 10000f < accountRequirement) {
        val message = "账户余额需满足${accountRequirement.toInt()}元"
        return Triple(false, message, false)
    }
    val minDaysToElapse = ((goods.extra?.get("Interval_time") ?: 0.0) as Double).toInt()

    val sp = PrefsStore.getInstance(QuaveRixManager.getInstance().appContext)
    var firstTriggerTimeMs = sp.getLong("key_interval_time_" + goods.price, 0)
    val fallbackLimitTimes = sp.getInt("key_limit_times_" + goods.price, 0)
    // On the first check the start time is seeded from key_first_enter_money_time and stored, so
    // later calls reuse it.
    if(firstTriggerTimeMs == 0L) {
        // 此提现配置，可能是第一次走到这里来，这里需要拿到本地记录的用户第一次进入的时间
        firstTriggerTimeMs = sp.preferences.getLong("key_first_enter_money_time", 0L)
        sp.putLong("key_interval_time_" + goods.price, firstTriggerTimeMs)
    }
    // Adds a day while no draw is recorded: a start exactly 2 days ago gives 2+1=3.
    val today = if(fallbackLimitTimes == 0) 1 else 0
    val daysElapsed = (
        (QuaveRixManager.getInstance().getServerTime() - firstTriggerTimeMs) / (1000 * 3600  * 24)
            + today
        )
    if(daysElapsed < minDaysToElapse) {
        val message = "还需再登录${minDaysToElapse - daysElapsed}天"
        return Triple(false, message, false)
    }

    val totalTimes = (goods.extra?.get("limit_times") ?: 9999.0) as Double
    val currentDrawTimes = sp.getInt("key_limit_times_" + goods.price, 0)
    if(currentDrawTimes >= totalTimes.toInt()) {
        return Triple(false, "", false)
    }
    return Triple(true, "可提现", false)
}
