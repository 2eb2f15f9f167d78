/*
 * Maps a task key to the task id to use, based on a per-key obtain count stored in the
 * "red_packet_task" preferences and the level arrays in TaskLevels. getTaskItem looks that id up
 * among the loaded tasks and steps back one level when the chosen task's state is 3. At
 * TASK_MAX_COUNT or more, it uses a fixed id per key instead. setObtainCount writes the count;
 * getText and getConfig both return the stored last-award text.
 */
package quaverix.redpacket.task

import android.util.SparseArray
import cool.base.prefs.PrefsStore
import quaverix.QuaveRixManager
import lib.suite.money.task.CoinTask
import coolsdk.lib.money.task.TaskLevels

object ScratchUtils {
    private const val TASK_LAST_AWARD = "task_last_award_"
    private const val TASK_OBTAIN_COUNT = "task_obtain_count_"
    private const val LAST_AWARD_DEFAULT = "已完成"
    private const val TASK_MAX_COUNT = 30
    /**
     * When nothing is stored, the default text is returned, which is what the !! relies on.
     */
    fun getLastAward(key: String): String {
        return PrefsStore[QuaveRixManager.getInstance().appContext, "red_packet_task"].getString(
            TASK_LAST_AWARD + key,
            LAST_AWARD_DEFAULT
        )!!
    }

    fun getText(key: String): String = getLastAward(key)

    fun getConfig(key: String): String = getLastAward(key)

    /** The task of [key] among the loaded tasks (the money view model's array). */
    @Suppress("UNCHECKED_CAST")
    fun find(items: SparseArray<*>, key: String): CoinTask? = getTaskItem(items as SparseArray<CoinTask>, key)

    fun getObtainCount(key: String): Int {
        return PrefsStore[QuaveRixManager.getInstance().appContext, "red_packet_task"].getInt(
            TASK_OBTAIN_COUNT + key,
            0
        )
    }

    fun getTaskItem(items: SparseArray<CoinTask>, key: String): CoinTask? {
        var obtainCount = getObtainCount(key)
        // A count of 30 or more picks the fixed id; for example, key_task_card at count 30 gives
        // 137. Unknown keys share the watch-video id.
        val taskId: Int = if (obtainCount >= TASK_MAX_COUNT) {
            when (key) {
                "key_task_watch_video" -> 119
                "key_task_watch_reward" -> 125
                "key_task_scratch" -> 131
                "key_task_card" -> 137
                else -> 119
            }
        } else {
            getAwardValue(key, obtainCount)
        }
        // Null when no loaded task has this id.
        var ret: CoinTask? = items[taskId]
        if (obtainCount >= TASK_MAX_COUNT) {
            return ret
        }
        // A chosen task in state 3 makes it look up the previous level's id. Count 5 looks up
        // level 4's id, while count 0 becomes -1, which getAwardValue clamps back to the first id.
        if (ret != null && ret.stateLiveData.value == 3) {
            obtainCount--
            val taskId2: Int = getAwardValue(key, obtainCount)
            ret = items[taskId2]
        }
        return ret
    }

    fun setObtainCount(key: String, value: Int) {
        PrefsStore[QuaveRixManager.getInstance().appContext, "red_packet_task"].putInt(
            TASK_OBTAIN_COUNT + key,
            value,
            false
        )
    }

    fun getAwardValue(key: String, count: Int): Int {
        val array: Array<Int>
        array = when (key) {
            "key_task_scratch" -> {
                TaskLevels.scratch
            }
            "key_task_watch_reward" -> {
                TaskLevels.watchReward
            }
            "key_task_card" -> {
                TaskLevels.card
            }
            "key_task_watch_video" -> {
                TaskLevels.watchVideo
            }
            else -> {
                TaskLevels.watchVideo
            }
        }
        val size = array.size
        // Out-of-range counts are clamped. With 4 levels, count 2 gives array[2], -1 gives the
        // first and 9 gives the last. An empty array makes first() throw NoSuchElementException.
        return when {
            count in 0..(size - 1) -> {
                array[count]
            }
            count < 0 -> {
                array.first()
            }
            else -> {
                array.last()
            }
        }
    }
}
