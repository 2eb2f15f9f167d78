/*
 * Shows a non-cancelable unlock prompt with two actions and an ad slot. Each action runs a
 * callback supplied by the caller and reports an UnlockStatistic tagged with the entrance
 * position. show() registers the ad listener, restarts the counting button's countdown and sends
 * an exposure statistic. dismiss() reverses this: it cancels the timer, unregisters the listener
 * and destroys the loader. While resumed is false, a ready ad is only flagged in pendingRefresh,
 * so the owner must set resumed and call showIfReady later.
 */
package com.prisanex.xeffect.ui.effect.entranceunlock

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.prisanex.xeffect.R
import com.nordelor.jz.skeleton.ui.widget.CountingDisplayButton
import app.core.xeffect.ui.ad.AdLoader
import com.prisanex.xeffect.sdk.statistic.StatisticBuilderFactory
import base.dialog.BaseDialog
import app.ui.countdown.ButtonCountDownTimer
import core.app.effect.report.UnlockStatistic
import com.nordelor.task.core.ad.AdListener
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
import base.sdk.ad.module.listener.TaskListenerBase
class EntranceUnlockDlg(context: Context, private val position: String) : BaseDialog(context) {
    private val adLoader = AdLoader(context, 1034, 9911, autoLoad = true).also { it.setAdWidth(280f) }
    /**
     * Nullable so that dismiss can drop the reference after unregistering it from the loader.
     */
    private var adListener: TaskListenerBase? = object : AdListener() {
        override fun onAdReady(
            stage: Int, data: TaskData, needForceLoad: Boolean, configuration: TaskConfig
        ) {
            // While the host is paused, binding is deferred; whoever resumes the dialog clears the
            // flag and calls showIfReady.
            if (!resumed) {
                pendingRefresh = true
                return
            }
            showIfReady()
        }

        // Empties and hides the slot, then resets the loader so a later ready callback can bind
        // again.
        override fun onAdDismissed(configuration: TaskConfig, data: TaskData) {
            adContainer.removeAllViews()
            adContainer.visibility = View.GONE
            adLoader.reset()
        }
    }
    var onButtonClick: (() -> Unit)? = null
    var onUnlockClick: (() -> Unit)? = null
    /**
     * Defaults to true, so an ad that becomes ready before any pause is bound at once.
     */
    var resumed = true
    var pendingRefresh = false

    override fun initView(dialogRootView: View) {
        setCancelable(false)
        findViewById<ImageView>(R.id.dialog_icon).setImageResource(R.drawable.ic_dialog_locked)
        countingButton.setOnButtonClick {
            onButtonClick?.invoke()
            // Code "0" marks the counting-button path and "1" marks the unlock path, both reported
            // with the same position.
            UnlockStatistic.instance.report("0", position)
        }
        findViewById<LinearLayout>(R.id.effect_vip_tv_unlock).setOnClickListener {
            onUnlockClick?.invoke()
            UnlockStatistic.instance.report("1", position)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_effect_entrance_unlock
    }

    override fun dismiss() {
        // The timer is cancelled and the listener removed before the loader is destroyed and
        // super.dismiss runs.
        countingButton.countDownTimer?.cancel()
        adLoader.removeListener(adListener)
        adLoader.destroy()
        adListener = null
        super.dismiss()
    }

    override fun show() {
        // The listener added on each show is the one dismiss removes.
        adLoader.reset()
        adLoader.addListener(adListener)
        super.show()
        findViewById<CountingDisplayButton>(R.id.dialog_close).visibility = View.VISIBLE
        // restart the countdown of the counting button
        val button = countingButton
        button.countDownTimer?.cancel()
        // The duration is in milliseconds: countSeconds 5 gives a 5000 ms timer. Any running timer
        // is cancelled first, so two never tick on the same button.
        button.countDownTimer = ButtonCountDownTimer(button, 1000L * button.countSeconds)
        button.hintView?.visibility = View.INVISIBLE
        if (button.showCountText) {
            button.countTextView?.text = button.countSeconds.toString()
            button.countTextView?.visibility = View.VISIBLE
        }
        button.countDownTimer?.start()
        val builder = StatisticBuilderFactory.create()
        builder.operationId = "home_unlock_f000"
        builder.entrance = position
        builder.build().sendStatistic()
    }

    fun showIfReady() {
        // Nothing happens unless the loader binds an ad. The container is revealed only if it is
        // not already visible, so repeated ready callbacks do not call showAdContainer again.
        if (adLoader.bindAd(adContainer, adConfig)) {
            if (adContainer.visibility != View.VISIBLE) {
                showAdContainer()
            }
        }
    }
}
