package com.nordelor.libcoolmoney.data.repo

import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.api.exception.LotteryApiException
import core.lib.money.data.repo.MoneyRepository
import lib.money.MoneyApi
import shared.cool.money.CoolMoneyViewModel
import shared.cool.money.CoolMoneyViewModelFactory

/** The money server's data, reached through its client. */
class QuaveRixRepo(override val api: MoneyApi) : MoneyRepository {

    /** Claims the award of the app-wide task of that id. */
    override fun requestReward(activityId: String, callback: (ActivityResult?, Throwable?) -> Unit) {
        val task = CoolMoneyViewModelFactory().get(CoolMoneyViewModel::class.java).getTask(activityId.toInt())
        if (task == null) callback(null, LotteryApiException(10001, "no such task")) else task.claimReward(api, callback)
    }
}
