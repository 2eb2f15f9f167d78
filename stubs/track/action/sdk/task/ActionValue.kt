// Stand-in for the maker's action-tracking SDK: runs an upload off the main thread.
package track.action.sdk.task

import android.content.Context

object ActionValue {
    @JvmStatic
    fun run(context: Context, tag: String, task: Runnable) {
        Thread(task, tag).start()
    }
}
