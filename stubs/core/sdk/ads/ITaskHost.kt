// Stand-in for the maker's ad mediation SDK: something that holds an ad position's loaded ad
// (AdController is one).
package core.sdk.ads

import core.sdk.ads.task.data.TaskData

interface ITaskHost {
    /** The position's tag, which the app's ad views report under. */
    val adPosition: String
    fun getTaskData(): TaskData?
}
