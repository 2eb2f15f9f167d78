/*
 * Shows a coin amount with an ad banner under it. show(amount) writes the text, attaches the
 * banner and opens the dialog; any dismissal detaches the banner and then runs onDismiss. Use
 * show(amount) rather than the plain show(), or the banner is never attached.
 */
package com.nordelor.ui.dialog.common.award

import android.app.Activity
import android.app.Dialog
import android.widget.FrameLayout
import android.widget.TextView
import adkit.core.AdController
import com.prisanex.xeffect.R
import com.nordelor.libcoolmoney.ad.adview.ReceiveFlowAdView
import lib.money.ui.reward.DialogBannerBinder

/**
 * Tells the coins just received, with an ad below drawn by the receive-coin ad view. entrance names the place that paid them
 * (for statistics); onDismiss runs after the dialog is gone.
 */
class AwardDialog(activity: Activity, adMgr: AdController, val entrance: String) :
    Dialog(activity, R.style.MoneyDialog) {

    /**
     * Runs after the banner has been detached.
     */
    var onDismiss: (() -> Unit)? = null
    private val banner: DialogBannerBinder

    init {
        setContentView(R.layout.dialog_money_award)
        // The binder is given the ad controller, the ad container and a factory that builds a
        // ReceiveFlowAdView for the ad.
        banner = DialogBannerBinder(adMgr, findViewById(R.id.award_dlg_ad_container)) { ReceiveFlowAdView(it) }
        findViewById<TextView>(R.id.award_dlg_btn_ok).setOnClickListener { dismiss() }
        setOnDismissListener {
            // Detached before the callback, so code run by onDismiss does not find the banner
            // still attached.
            banner.detach()
            onDismiss?.invoke()
        }
    }

    fun show(amount: String) {
        findViewById<TextView>(R.id.award_dlg_tv_amount).text = context.getString(R.string.money_award_amount, amount)
        // Attached before the dialog opens.
        banner.attach()
        show()
    }
}
