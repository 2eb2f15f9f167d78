/*
 * Carries the code and task of a watched reward video; id(), type and rewardCount all give the
 * same number, and task is source.
 */
package com.nordelor.libcoolmoney.event

import lib.suite.money.task.CoinTask
import lib.money.core.event.RxEvent

/**
 * Posted when a reward video for a coin task has been watched. rewardCount carries the request
 * code the video was loaded with; id() returns it so listeners can route by code.
 */
class TaskEvent(val rewardCount: Int, val source: CoinTask) : RxEvent {
    override fun id(): Int = rewardCount

    /** The request code, as the game pages route by it (0: the video was closed before its end). */
    val type: Int get() = rewardCount

    /** The task whose video was watched. */
    val task: CoinTask get() = source
}
