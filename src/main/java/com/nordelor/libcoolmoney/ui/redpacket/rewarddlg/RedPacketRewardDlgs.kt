/*
 * Two dialogs share one layout and one close rule: the OK button dismisses, and any dismissal
 * (button, back key, outside touch) runs the dialog's callback. RedPacketRewardDlg fills in the
 * amount and the next task's title. RedPacketNoRewardDlg puts a fixed "none" text in the amount
 * and hides the next-task line.
 */
package com.nordelor.libcoolmoney.ui.redpacket.rewarddlg

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.prisanex.xeffect.R
import lib.suite.money.task.CoinTask

/**
 * A red packet just taken: its [amount] (text as the server or the page gives it) and the next task
 * that pays more ([task]); onFinish runs once it is closed.
 */
class RedPacketRewardDlg(activity: Activity, val task: CoinTask, amount: String) : Dialog(activity, R.style.MoneyDialog) {
    var onFinish: (() -> Unit)? = null
    /**
     * Another name for onFinish: setting either one replaces the same callback, so only one of
     * them can be in use at a time.
     */
    var onClose: (() -> Unit)?
        get() = onFinish
        set(value) {
            onFinish = value
        }

    init {
        setContentView(R.layout.quaverix_red_packet_reward_dlg)
        findViewById<TextView>(R.id.red_packet_dlg_tv_amount).text = amount
        findViewById<TextView>(R.id.red_packet_dlg_tv_next).text = context.getString(R.string.quaverix_red_packet_next, task.title)
        findViewById<View>(R.id.red_packet_dlg_btn_ok).setOnClickListener { dismiss() }
        // Hooked to dismissal rather than to the button, so the callback also runs when the dialog
        // is cancelled.
        setOnDismissListener { onFinish?.invoke() }
    }
}

/** No red packet this time (an award of 0.00). */
class RedPacketNoRewardDlg(context: Context) : Dialog(context, R.style.MoneyDialog) {
    var onClose: (() -> Unit)? = null

    init {
        // Registered before the views are filled; this listener only fires on dismissal, so the
        // order changes nothing.
        setOnDismissListener { onClose?.invoke() }
        setContentView(R.layout.quaverix_red_packet_reward_dlg)
        findViewById<TextView>(R.id.red_packet_dlg_tv_amount).setText(R.string.quaverix_red_packet_none)
        findViewById<View>(R.id.red_packet_dlg_tv_next).visibility = View.GONE
        findViewById<View>(R.id.red_packet_dlg_btn_ok).setOnClickListener { dismiss() }
    }
}
