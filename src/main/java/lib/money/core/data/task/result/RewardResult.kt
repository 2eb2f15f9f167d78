package lib.money.core.data.task.result

import com.nordelor.libcoolmoney.api.entity.Award
import com.nordelor.libcoolmoney.task.AbsTask
import lib.money.ui.reward.CoinRewardInfo

/** The coins a task's award just paid (content), for the award dialog; the entrance is the task's id. */
class RewardResult(val task: AbsTask, content: String, val award: Award) : CoinRewardInfo(task.taskIdString, content)
