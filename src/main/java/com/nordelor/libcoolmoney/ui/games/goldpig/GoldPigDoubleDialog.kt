/*
 * Shows a non-cancelable double or triple reward dialog that hands each button's outcome to a
 * callback set by the caller, and each callback receives the dialog itself. The caller assigns an
 * optional RewardAdListener before show, which registers adListener and starts loading. On task
 * success the dialog grants the reward and shows the ad, and on task close it dismisses itself,
 * which unregisters the listener.
 */
package com.nordelor.libcoolmoney.ui.games.goldpig

import android.app.Activity
import android.view.View
import com.nordelor.base.widget.RippleRelativeLayout
import app.core.common.base.env.AdGlobals
import com.nordelor.common.app.ui.dialog.DialogBase
import com.nordelor.money.R
import com.nordelor.money.ad.video.reward.listener.RewardAdListener
import com.nordelor.task.core.ad.AdListener
import base.sdk.ad.module.config.TaskConfig
import core.sdk.ads.task.data.TaskData
class GoldPigDoubleDialog(activity: Activity) : DialogBase(activity) {

    var onCloseClick: ((GoldPigDoubleDialog) -> Unit)? = null
    var onDoubleClick: ((GoldPigDoubleDialog) -> Unit)? = null
    var onTripleClick: ((GoldPigDoubleDialog) -> Unit)? = null

    var adManager: RewardAdListener? = null
    val adListener = object : AdListener() {
        override fun onTaskSuccess(
            taskId: Int,
            task: TaskData,
            cancelable: Boolean,
            config: TaskConfig
        ) {
            onReceiveReward()
            adManager?.showAd(adContainer(), adConfig())
        }

        override fun onTaskClosed(config: TaskConfig, task: TaskData) {
            dismiss()
        }
    }

    override fun initView(dialogRootView: View) {
        setCancelable(false)
        // Indexes 0 and 1 map to onTripleClick and onDoubleClick in ButtonClickListener, so these
        // two lists must stay in step.
        findViewById<RippleRelativeLayout>(R.id.btn_triple).setOnClickListener(ButtonClickListener(0, this))
        findViewById<RippleRelativeLayout>(R.id.btn_double).setOnClickListener(ButtonClickListener(1, this))

        // The close button does not dismiss the dialog itself; onCloseClick receives the dialog so
        // the caller decides.
        closeButton().setOnButtonClick {
            onCloseClick?.invoke(this)
        }
    }

    override fun layoutId(): Int {
        return R.layout.quaverix_gold_pig_double_dialog
    }

    override fun dismiss() {
        super.dismiss()
        adManager?.unregisterListener(adListener)
    }

    override fun show() {
        // Hide the reward buttons when ads are switched off
        if (!AdGlobals.adSwitchMgr.isAdEnabled()) {
            findViewById<RippleRelativeLayout>(R.id.btn_double).visibility = View.GONE
            findViewById<RippleRelativeLayout>(R.id.btn_triple).visibility = View.GONE
        }
        super.show()
        // The listener is registered before startLoad, so it is already attached when loading
        // begins.
        adManager?.registerListener(adListener)
        adManager?.startLoad()
    }

    private class ButtonClickListener(
        private val index: Int,
        private val dialog: GoldPigDoubleDialog
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    dialog.onTripleClick?.invoke(dialog)
                }
                1 -> {
                    dialog.onDoubleClick?.invoke(dialog)
                }
                else -> throw NullPointerException()
            }
        }
    }
}
