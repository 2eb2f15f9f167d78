/*
 * Shows a non-cancelable red-packet reward dialog whose ad flow runs through an optional
 * TaskManager. Callers set closeCallback, then call showReward, which fills the reward and tip
 * texts and calls show. show tries to display an ad, loads one if that fails, and registers the
 * task listener. On success the listener grants the reward and shows the ad again; on failure or
 * close it runs closeCallback and dismisses, and dismiss detaches and drops the listener.
 */
package com.nordelor.libcoolmoney.ui.games.common

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.nordelor.common.app.ui.dialog.DialogBase
import com.nordelor.jz.skeleton.ui.widget.CountingDisplayButton
import com.nordelor.money.R
import com.nordelor.task.core.TaskManager
import com.nordelor.task.core.ad.AdListener
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
import base.sdk.ad.module.listener.TaskListenerBase
class ReceiveRedPacketDialog(
    private val activity: Activity,
    private val taskManager: TaskManager?,
    val taskName: String
) : DialogBase(activity) {

    private val handler = Handler()
    /**
     * Nullable so dismiss can drop it once it has been removed from the task manager.
     */
    private var listener: TaskListenerBase? = object : AdListener() {
        override fun onTaskSuccess(
            taskId: Int,
            task: TaskData,
            cancelable: Boolean,
            config: TaskConfig
        ) {
            onReceiveReward()
            taskManager?.tryShowAd(adContainer(), adConfig())
        }

        override fun onTaskFailed(config: TaskConfig, task: TaskData) {
            closeCallback?.invoke()
            dismiss()
        }

        override fun onTaskClosed(config: TaskConfig, task: TaskData) {
            closeCallback?.invoke()
            dismiss()
        }
    }

    override fun initView(view: View) {
        setCancelable(false)

        findViewById<CountingDisplayButton>(R.id.dialog_close).setOnButtonClick {
            closeCallback?.invoke()
            dismiss()
        }
    }

    override fun layoutId(): Int {
        return R.layout.quaverix_receive_red_packet_dlg
    }

    override fun dismiss() {
        // The listener is removed before it is set to null, since after the next line only null
        // would reach removeListener.
        taskManager?.removeListener(listener)
        listener = null
        handler.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    override fun show() {
        super.show()
        // Load the ad first when it could not be shown yet
        val result = taskManager?.tryShowAd(adContainer(), adConfig())
        // The result is compared with false, so a null result (no task manager) takes the else
        // branch and still calls onReceiveReward.
        if (false == result) {
            taskManager?.loadAd(activity)
        } else {
            onReceiveReward()
        }
        taskManager?.addListener(listener)
    }

    var closeCallback: (() -> Unit)? = null

    fun showReward(
        redPacketReward: Float,
        rewardPercent: Int
    ) {
        // Three decimals in the default locale, so 1.5f becomes "1.500".
        findViewById<TextView>(R.id.receive_coin_dlg_tv_reward)!!.text = context.getString(
            R.string.quaverix_receive_red_packet_reward,
            "%.3f".format(redPacketReward)
        )

        // An exact match with this fixed task name picks the video wording, and any other name
        // picks the play wording; both get taskName and rewardPercent.
        val receiveText = if (taskName == "激励视频") {
            context.getString(
                R.string.quaverix_receive_red_packet_video_text,
                taskName,
                rewardPercent
            )
        } else {
            context.getString(
                R.string.quaverix_receive_red_packet_play_text,
                taskName,
                rewardPercent
            )
        }
        findViewById<TextView>(R.id.receive_coin_dlg_tv_tips).text = receiveText

        show()
    }
}
