/*
 * Hosts one ad view in a dialog the user cannot cancel. showAd picks a close listener from the ad
 * data's type, builds a CommonAdView, binds the ad into it and puts the view in the
 * dialog_root_view container, replacing anything already there. The close listener given during
 * binding later destroys the ad, empties that container and dismisses the dialog, so the dialog
 * has no other way to close.
 */
package ad.reward.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.prisanex.xeffect.ad.adview.CommonAdView
import com.prisanex.xeffect.R
import app.ViewIds
import com.prisanex.xeffect.ad.adview.BaseAdView
import core.sdk.ads.module.source.ActivityStack
import core.sdk.ads.module.source.AdData
import core.sdk.ads.module.source.AdSource
import core.sdk.ads.module.source.ExpressAdData
import adsdk.core.data.MttAdSource
import core.ad.source.TtAdSource
/**
 * Dialog built from dialog_ad_wrapper; its dialog_root_view frame is the container that showAd
 * fills and the closers empty.
 */
class AdDialog(context: Context) : Dialog(context, R.style.BaseDialog) {
    val layoutRes: Int
    init {
        layoutRes = R.layout.dialog_ad_wrapper
        setContentView(layoutRes)
        // The window takes the width of the ad view it hosts and the height that view gives.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val backFl: FrameLayout = findViewById<FrameLayout>(ViewIds.dialog_root_view)
        // With cancel off, back presses and outside taps do not dismiss the dialog; only the close
        // listener passed to bindAd does.
        setCancelable(false)
    }

    /** Binds [adSource] into this dialog as showAd does; the interstitials' name for it. */
    fun setupAd(tag: String, adSource: AdData, closeAreaPercent: Int): Boolean =
        showAd(this, tag, adSource, closeAreaPercent, act = ownerActivity)

    /**
     * Returns whatever setupAd returns, which is the bind result from showAd.
     */
    fun bind(tag: String, adSource: AdData, closeAreaPercent: Int): Boolean = setupAd(tag, adSource, closeAreaPercent)

    companion object {
        fun showAd(dialog: AdDialog, tag: String, adSource: AdData,
                   closeAreaPercent: Int = 100, layoutParams: FrameLayout.LayoutParams? = null, act: Activity? = null) : Boolean {

            var layoutParams: FrameLayout.LayoutParams? = layoutParams

            // Without caller params the view fills the width, takes its own height and is centred.
            if (layoutParams == null) {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity = Gravity.CENTER
            }

            val view: BaseAdView?
            val succ: Boolean
            // These four types get the activity and the dialog set on the view and a
            // CommonDialogCloser. ActivityStack gets neither setter and an AdDialogCloser. Any
            // other type returns false and leaves the container as it was.
            if (adSource is ExpressAdData || adSource is AdSource || adSource is MttAdSource || adSource is TtAdSource) {
                view = CommonAdView(dialog.getContext())
                if (act != null) {
                    view.setActivity(act)
                }
                view.setDialog(dialog)
                // The view is added below even when bindAd returns false; succ only goes back to
                // the caller.
                succ = view.bindAd(tag, adSource, CommonDialogCloser(adSource, dialog))
                view.setCloseAreaPercent(closeAreaPercent)
                // Clearing first keeps at most one ad view in the container when the dialog is
                // reused.
                dialog.findViewById<FrameLayout>(ViewIds.dialog_root_view).removeAllViews()
                dialog.findViewById<FrameLayout>(ViewIds.dialog_root_view).addView(view, layoutParams)
            } else if (adSource is ActivityStack) {
                view = CommonAdView(dialog.getContext())
                succ = view.bindAd(tag, adSource, AdDialogCloser(adSource, dialog))
                view.setCloseAreaPercent(closeAreaPercent)
                dialog.findViewById<FrameLayout>(ViewIds.dialog_root_view).removeAllViews()
                dialog.findViewById<FrameLayout>(ViewIds.dialog_root_view).addView(view, layoutParams)
            } else {
                succ = false
            }
            return succ
        }
    }
}
