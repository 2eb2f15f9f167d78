/*
 * Shows how much cash is still short in a dialog whose only button dismisses it.
 */
package com.nordelor.libcoolmoney.ui.redpacket.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.prisanex.xeffect.R

/** The cash still missing before the red packets can be redeemed ([diff]); entrance tells where it was asked. */
class RedeemDialog(activity: Activity, diff: Double, val entrance: String) : Dialog(activity, R.style.MoneyDialog) {
    init {
        setContentView(R.layout.quaverix_red_packet_reward_dlg)
        // diff is shown with two decimals in the device locale: 1.234 gives "1.23", or "1,23"
        // where a comma separates decimals.
        findViewById<TextView>(R.id.red_packet_dlg_tv_amount).text = context.getString(R.string.quaverix_red_packet_redeem_short, String.format("%.2f", diff))
        findViewById<View>(R.id.red_packet_dlg_tv_next).visibility = View.GONE
        findViewById<View>(R.id.red_packet_dlg_btn_ok).setOnClickListener { dismiss() }
    }
}
