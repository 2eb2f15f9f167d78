package lib.money.task

import com.nordelor.libcoolmoney.api.entity.Award
import lib.suite.money.task.CoinTask

/**
 * A limited-time task (types 67-69): after a claim it rests until availableAt (server time),
 * when it can be done again.
 */
class TimeLimitTask(type: Int, title: String, desc: String, awards: List<Award>?, var availableAt: Long) :
    CoinTask(type, title, desc, awards)
