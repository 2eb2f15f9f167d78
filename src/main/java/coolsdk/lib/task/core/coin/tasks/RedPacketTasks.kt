package coolsdk.lib.task.core.coin.tasks

import android.content.Context
import com.nordelor.libcoolmoney.api.entity.ActivityDetail
import lib.suite.money.task.CoinTask

// The red-packet page's tasks (TaskLevels): each pays a red packet of cash once its steps are done.

/** Watch videos in the look feed. */
class WatchVideoTask(appContext: Context, activity: ActivityDetail) : CoinTask(appContext, activity)

/** Watch a reward video through. */
class RewardVideoTask(appContext: Context, activity: ActivityDetail) : CoinTask(appContext, activity)

/** Scratch a red-packet card. */
class ScratchTask(appContext: Context, activity: ActivityDetail) : CoinTask(appContext, activity)

/** Turn a red-packet card. */
class CardTask(appContext: Context, activity: ActivityDetail) : CoinTask(appContext, activity)
