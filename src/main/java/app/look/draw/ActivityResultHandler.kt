/*
 * Reacts to an activity result by opening a dialog over the LookActivity, and the dialog finishes
 * the activity when closed. A first award content of exactly "0.00" shows a RedPacketDialog. Any
 * other value, including a null result, shows a ScratchPlayDialog driven by the view model's red
 * packet task manager; the throwable is not read.
 */
package app.look.draw

import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.ui.look.LookActivity
import app.lib.money.ui.common.task.AwardTask
import app.look.dialog.RedPacketDialog
import app.lib.money.ui.common.dialog.ScratchPlayDialog
import quaverix.redpacket.task.ScratchUtils

/**
 * 处理活动结果回调
 */
class ActivityResultHandler(private val activity: LookActivity) :
    (ActivityResult?, Throwable?) -> Unit {
    override fun invoke(activityResult: ActivityResult?, throwable: Throwable?) {
        // Stops here once the activity is finishing, so no dialog is opened on a closing screen.
        if (activity.isFinishing) {
            return
        }
        when (activityResult?.firstAward?.content) {
            "0.00" -> {
                // 没有红包的话
                RedPacketDialog(activity).apply {
                    onClose = { activity.finish() }
                }.show()
                return
            }
            else -> {
                val manager: AwardTask =
                    activity.mLookViewModel.redPackTaskManager as? AwardTask ?: return
                ScratchPlayDialog(
                    activity,
                    manager, activityResult?.firstAward?.content ?: ScratchUtils.getConfig("key_task_watch_video")
                ).apply {
                    onClose = { activity.finish() }
                }.show()
            }
        }
    }
}
