package core.stat.reward.task

import lib.money.CoolMoneyManager
import shared.cool.money.CoolMoneyViewModel
import shared.cool.money.CoolMoneyViewModelFactory

/** The "watch a reward video" coin task (type 53): complete() reports one full play to the server. */
class RewardTask {
    fun complete() {
        CoolMoneyViewModelFactory().get(CoolMoneyViewModel::class.java).getTask(53)
            ?.complete(CoolMoneyManager.getInstance().api) {}
    }
}
