/*
 * Handles clicks on the card task item of RedPacketTaskFragment. Running the card task goes
 * through the view model's quaveRixRepo. When a result reaches a live activity, it shows
 * RedPacketDialog if the first award's content is "0.00", and otherwise ScratchPlayDialog with
 * that amount. A callback with no result, a missing or finishing activity, or an award without
 * content shows nothing.
 */
package quaverix.redpacket.task

import android.content.Intent
import com.nordelor.libcoolmoney.api.entity.ActivityResult
import com.nordelor.libcoolmoney.ui.games.card.CardGameRedPacketActivity
import com.nordelor.libcoolmoney.ui.view.RedPacketTaskItemView
import coolsdk.lib.money.IdRes
import lib.suite.money.task.CoinTask
import app.look.dialog.RedPacketDialog
import app.lib.money.ui.common.dialog.ScratchPlayDialog
/**
 * Click handler for the card task item. Action 1 opens the card game, action 2 runs the card task,
 * and any other value does nothing.
 */
internal class CardClickListener(private val host: RedPacketTaskFragment) :
    Function2<Int, RedPacketTaskItemView?, Unit> {
    override fun invoke(action: Int, itemView: RedPacketTaskItemView?) {
        if (action == 1) {
            // The !! throws if the fragment is not attached to a context.
            val context = host.context!!
            val intent = Intent(context, CardGameRedPacketActivity::class.java)
            context.startActivity(intent)
        } else if (action == 2) {
            // The !! throws if the view or task_card is missing; a null task simply returns.
            val task: CoinTask = host.view?.findViewById<RedPacketTaskItemView>(IdRes.task_card)!!.task ?: return
            task.execute(
                host.getViewModel().quaveRixRepo,
                { result: ActivityResult?, error: Throwable? ->
                    if (result != null) {
                        val activity = host.getActivity() ?: return@execute
                        if (!activity.isFinishing) {
                            val award1 = result.firstAward
                            if (award1 != null) {
                                val amount = award1.content
                                if (amount != null) {
                                    // This is an exact string match, so "0" or "0.0" go to
                                    // ScratchPlayDialog instead.
                                    if (amount == "0.00") {
                                        RedPacketDialog(activity).show()
                                    } else {
                                        // The !! throws if the view model has not yet published a
                                        // watch-video task.
                                        val task = host.getViewModel().watchVideoTaskLiveData.value
                                        ScratchPlayDialog(
                                            activity,
                                            task!!,
                                            amount
                                        ).show()
                                    }
                                }
                            }
                        }
                    }
                }
            )
        }
    }
}
