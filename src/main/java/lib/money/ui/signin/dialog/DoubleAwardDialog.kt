/*
 * The constructor inflates the layout, builds the ad binder on its container and wires the two
 * buttons and the dismiss listener. show(awardCount) fills in the amount and the button text,
 * attaches the ad and opens the dialog. However the dialog goes, the dismiss listener runs,
 * detaching the ad before calling onDialogDismiss.
 */
package lib.money.ui.signin.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.FrameLayout
import android.widget.TextView
import adkit.core.AdController
import com.prisanex.xeffect.R
import com.nordelor.libcoolmoney.ad.adview.CoinDoubleFlowAdView
import lib.money.ui.reward.DialogBannerBinder

/**
 * After a sign-in: shows the coins paid and offers to double them by watching a video
 * (loadDailyDoubleAd), with an ad drawn by the coin-double ad view. text is the offer's wording;
 * onDialogDismiss runs once it is gone.
 */
class DoubleAwardDialog(activity: Activity, adMgr: AdController, val entrance: String) :
    Dialog(activity, R.style.MoneyDialog) {

    var loadDailyDoubleAd: (() -> Unit)? = null
    var onDialogDismiss: (() -> Unit)? = null
    /** Runs on the close button, before the dialog goes. */
    var onCloseClick: (() -> Unit)? = null
    /**
     * onDoubleClick and doubleRewardAction are other names for loadDailyDoubleAd, as onClose is
     * for onDialogDismiss; setting any of them replaces the one shared action.
     */
    var onDoubleClick: (() -> Unit)?
        get() = loadDailyDoubleAd
        set(value) { loadDailyDoubleAd = value }
    var doubleRewardAction: (() -> Unit)?
        get() = loadDailyDoubleAd
        set(value) { loadDailyDoubleAd = value }
    var onClose: (() -> Unit)?
        get() = onDialogDismiss
        set(value) { onDialogDismiss = value }
    var text: String = activity.getString(R.string.money_double_award)
    private val banner: DialogBannerBinder

    init {
        setContentView(R.layout.dialog_money_double_award)
        banner = DialogBannerBinder(adMgr, findViewById(R.id.double_dlg_ad_container)) { CoinDoubleFlowAdView(it) }
        findViewById<TextView>(R.id.double_dlg_btn_double).setOnClickListener {
            // Runs before dismiss, so a tap on the double button calls loadDailyDoubleAd and then
            // onDialogDismiss.
            loadDailyDoubleAd?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.double_dlg_btn_close).setOnClickListener {
            onCloseClick?.invoke()
            dismiss()
        }
        setOnDismissListener {
            banner.detach()
            onDialogDismiss?.invoke()
        }
    }

    /** Words the offer with the coins the video pays on top. */
    fun setDoubleText(amount: String?) {
        // A null amount keeps the current wording. Call this before show(awardCount), which copies
        // text onto the button.
        if (amount != null) text = context.getString(R.string.money_double_award_more, amount)
    }

    fun setContent(amount: String?) = setDoubleText(amount)

    fun show(awardCount: Int) {
        findViewById<TextView>(R.id.double_dlg_tv_amount).text = context.getString(R.string.money_award_amount, awardCount.toString())
        findViewById<TextView>(R.id.double_dlg_btn_double).text = text
        banner.attach()
        // The framework's no-argument show, which actually opens the window.
        show()
    }
}
