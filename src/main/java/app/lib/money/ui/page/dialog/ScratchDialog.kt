/*
 * A MoneyDialog-styled dialog. When an ad position is given, its banner is attached just before
 * each show and detached on every dismiss. Both buttons dismiss the dialog, and the rule text also
 * calls onRuleClick. The dismiss listener calls onFinish whichever way the dialog closed.
 */
package app.lib.money.ui.page.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.nordelor.libcoolmoney.ad.adview.ReceiveFlowAdView
import app.lib.money.ad.banner.AdPosition
import com.prisanex.xeffect.R
import lib.money.ui.reward.DialogBannerBinder

/**
 * Nothing to take now (no card scratched, or none left), with the dialog's banner: its rule link
 * runs onRuleClick, and onFinish runs once it is gone.
 */
class ScratchDialog(activity: Activity, adPosition: AdPosition?, val type: Int) : Dialog(activity, R.style.MoneyDialog) {
    var onFinish: (() -> Unit)? = null
    var onRuleClick: (() -> Unit)? = null
    private val banner: DialogBannerBinder?

    init {
        setContentView(R.layout.quaverix_scratch_dialog)
        // With no ad position there is no binder, so the later attach and detach calls do nothing.
        banner = adPosition?.let { DialogBannerBinder(it, findViewById(R.id.scratch_dlg_ad_container)) { c -> ReceiveFlowAdView(c) } }
        findViewById<TextView>(R.id.scratch_dlg_btn_ok).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.scratch_dlg_tv_rule).setOnClickListener {
            dismiss()
            onRuleClick?.invoke()
        }
        setOnDismissListener {
            banner?.detach()
            onFinish?.invoke()
        }
    }

    override fun show() {
        banner?.attach()
        super.show()
    }
}
