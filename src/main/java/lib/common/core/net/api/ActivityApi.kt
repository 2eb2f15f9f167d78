/*
 * The callback takes the result and the error as two nullable values.
 */
package lib.common.core.net.api

import com.nordelor.libcoolmoney.api.entity.ActivityResult

/** Claims the award of a money task (activityId is the task's id) from the money server. */
interface ActivityApi {
    fun requestReward(activityId: String, callback: (ActivityResult?, Throwable?) -> Unit)
}
